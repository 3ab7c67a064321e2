/*
 * Declares constant string key names for stored values such as refresh and sign-in dates, push
 * switches, splash data, user mode, cookie refresh and address parts; as interface fields they are
 * implicitly public static final and are read by name.
 */
package com.fennefen.common.utils;

/*
 * 文件名称：SharedPreferenceKey.java
 * 所属模块：公用
 * 功能说明：SharedPreferenceKey
 */
public interface SharedPreferenceKey {

	/** 刷新的时间 **/
	String REFRESH_DATE = "alliance_refresh_date";

	/** 加盟签到的时间 **/
	String ALLIANCE_SIGN_DATE = "alliance_sign_date";

	/** 积分签到的时间 **/
	String JIFEN_SIGN_DATE = "jifen_sign_date";

	String HASREFRESH = "has_refresh";

	/**
	 * Unlike most keys here, this value and the three push keys below use spaces instead of
	 * underscores, so callers must use the exact string.
	 */
	String SIGN_URL = "sign url";
	/** 论坛推送 */
	String FORUM_PUSH = "forum push";
	/** 软件公告推送 */
	String ANNOUNCEMENT_PUSH = "announcement push";
	/** 工资发放推送 */
	String WAGE_PUSH = "wage push";

	/** 启动图 */
	String SPLASH_VERSION_CODE = "splash_version_code";
	String SPLASH_INFO = "splash_info";

	/** 用户模式选择 */
	String USER_SELECT_MODE = "user_select_mode";

	/** 用户cookie有效性，是否需要更新 */
	String IS_UPDATE_USER_COOKIE = "is_update_user_cookie";

	/* ================新增地址信息================== */
	/** 省 */
	String ADDRESS_PROVINCE = "address_province";
	/** 市 */
	String ADDRESS_CITY = "address_city";
	/** 区 */
	String ADDRESS_AREA = "address_area";
	/** 某某镇 */
	String ADDRESS_TOWN = "address_town";
	/** 银行卡 */
	String ADDRESS_BANK = "address_bank";
	/** 首次使用推广赚标记 */
	String POPULARIZE_GUIDE = "popularize_guide"; 
}
