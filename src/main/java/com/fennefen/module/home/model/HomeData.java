/*
 * Gathers the home payload: user info, integer flags, URLs, a notice, announcements, technician
 * stars, an update pack, score info, gifts, apps and bbs entries.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.List;

public class HomeData extends BaseModel{

	public int isLogin;
	public UserBaseInfo baseInfo;
	public int choice;
	public int questionUnread;
	public int isSign;
	public int activeProtect;
	public UrlInfo urlInfo;
	public Notice notice;
	public List<AnnouncementInfo> announcement;
	public TechnicianStar techStar;
	public int channel;
	public Pack pack;
	public UserScoreInfo scoreInfo;
	public List<HomeGiftInfo> giftList;
	public List<AppInfo> appList;
	/**
	 * Held apart from appList, so it need not equal appList.size().
	 */
	public int appCount;
	public List<BBS> bbs;
	
}
