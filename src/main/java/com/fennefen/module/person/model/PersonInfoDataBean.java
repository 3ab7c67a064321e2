package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * 获取个人信息data bean
 */
public class PersonInfoDataBean extends BaseModel{
	//用户名
	public String username;
	//昵称
	public String nickname;
	//用户头像的url
	public String avatar;
	//tg联盟授权链接url
	public String tglinkUrl;
	//信用积分的url
	public String creditUrl;
	//游戏下载返利  邀请码数据
	public String invcode;
}
