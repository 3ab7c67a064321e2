package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * Address strings for HomeData.urlInfo; any of them stays null unless set.
 */
public class UrlInfo extends BaseModel{
	
	//集分宝地址
	public String jifenUrl;
	//手机技工
	public String bbstUrl;
	//购买礼包地址
	public String giftUrl;
	//应用精选地址
	public String appUrl;
	//签到地址
	public String signUrl;
	//手机保护地址
	public String helpUrl;
	//首页顶部的banner
	public String bannerUrl;
	//bbs详情
	public String bbsDetailUrl;
	//公告地址
	public String annUrl;

}
