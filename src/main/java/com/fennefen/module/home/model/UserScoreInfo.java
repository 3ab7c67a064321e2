package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * 个人积分信息
 */
public class UserScoreInfo extends BaseModel{
	
	//积分剩余数
	public int  scoreDate;
	//可到账安卓
	public int androidArrive;
	//已到账安卓
	public int androidInstall;
	//可到账苹果
	public int appleArrive;
	//已到账苹果
	public int appleInstall;
	// 昨日获得新手积分数
	public int yesterdayScore;
	//累计获得新手积分数
	public int expScore;

}
