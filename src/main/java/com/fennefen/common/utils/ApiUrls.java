package com.fennefen.common.utils;

import com.fennefen.common.AppConfig;

/**
 * Server addresses. Pages and data of the two sites (alliance "shouji", points "jifen") are picked
 * by AppConfig.isShoujiSite; the profile server (app.example) and the help server serve both.
 */
public class ApiUrls {

	private static final String SHOUJI_PORTAL = "http://shouji.portal.example";
	private static final String JIFEN_PORTAL = "http://jifen.portal.example";
	private static final String PROFILE_HOST = "http://app.example";
	private static final String HELP_HOST = "http://help.example";
	private static final String SHOUJI_SHOP = "https://shop.example";
	private static final String JIFEN_SHOP = "https://points.example";

	/** popularize tab of the alliance site, for visitors and after the guide */
	public static final String ALLIANCE_HOME_URL = SHOUJI_PORTAL + "/appv3/popularize/index";
	/** popularize tab of the alliance site for a member who has not finished its guide */
	public static final String ALLIANCE_LOGGED_IN_URL = SHOUJI_PORTAL + "/appv3/popularize/guide";
	/** popularize tab of the points site */
	public static final String ALLIANCE_POPULARIZE_URL = JIFEN_PORTAL + "/appv3/popularize/index";

	private static String portal() {
		return AppConfig.isShoujiSite ? SHOUJI_PORTAL : JIFEN_PORTAL;
	}

	private static String shop() {
		return AppConfig.isShoujiSite ? SHOUJI_SHOP : JIFEN_SHOP;
	}

	// ---- main screen and home tab
	public static String getUserInfoUrl() {
		return portal() + "/appv3/user/info";
	}

	public static String getHomeInfoUrl() {
		return portal() + "/appv3/index/index";
	}

	// ---- splash pictures (per site)
	public static String getSplashUrl() {
		return portal() + "/appv3/splash/index";
	}

	// ---- questions to the service desk
	public static String getAskQuestionUrl() {
		return HELP_HOST + "/app/question/ask";
	}

	public static String getQuestionHomeUrl() {
		return HELP_HOST + "/app/question/index";
	}

	public static String getQuestionDetailUrl() {
		return HELP_HOST + "/app/question/detail";
	}

	public static String getQuestionCloselyUrl() {
		return HELP_HOST + "/app/question/zhuiwen";
	}

	public static String getMyQuestionsUrl() {
		return HELP_HOST + "/app/question/my";
	}

	public static String getDeleteQuestionsUrl() {
		return HELP_HOST + "/app/question/delete";
	}

	// ---- help
	public static String getHelpQuestionUrl() {
		return HELP_HOST + "/app/help/index";
	}

	public static String getHelpQuestionListUrl() {
		return HELP_HOST + "/app/help/search";
	}

	// ---- person page and profile
	public static String getPersonDataUrl() {
		return PROFILE_HOST + "/app/apiV2/myinfo";
	}

	public static String getPersonInfoUrl() {
		return PROFILE_HOST + "/app/profileNew/indexV2";
	}

	public static String getAccountAndSecurityUrl() {
		return PROFILE_HOST + "/app/profileNew/phoneV2";
	}

	public static String getChangePwdUrl() {
		return PROFILE_HOST + "/app/profileNew/editpassword";
	}

	public static String getSetPwdUrl() {
		return PROFILE_HOST + "/app/profileNew/setpassword";
	}

	public static String getSetNicknameUrl() {
		return PROFILE_HOST + "/app/profileNew/editnickname";
	}

	/** codes and steps of changing the bound phone */
	public static String getSecurityCodeUrl() {
		return PROFILE_HOST + "/app/profileNew/editphone";
	}

	/** codes and binding of a first phone */
	public static String getChangePhoneUrl() {
		return PROFILE_HOST + "/app/profileNew/bindphone";
	}

	public static String getInvitationCodeUrl() {
		return PROFILE_HOST + "/app/profileNew/invcode";
	}

	/** the sign-in, letter and wage reminder switches */
	public static String getRemindSettingUrl() {
		return PROFILE_HOST + "/app/profileNew/remind";
	}

	public static String getUpdateRemindSettingUrl() {
		return PROFILE_HOST + "/app/profileNew/editremind";
	}

	public static String getSuccessCertificationUrl() {
		return PROFILE_HOST + "/app/profileNew/certsuccess";
	}

	public static String getUnpassCertificationUrl() {
		return PROFILE_HOST + "/app/profileNew/certunpass";
	}

	public static String getCertificationInfoUrl() {
		return PROFILE_HOST + "/app/profileNew/certinfo";
	}

	public static String getCertificationIDCardImgUrl() {
		return PROFILE_HOST + "/app/profileNew/certidcard";
	}

	// ---- deposits (points)
	public static String getCheckUserDepositInfoUrl() {
		return JIFEN_SHOP + "/appv3/deposit/check";
	}

	public static String getDepositInfoUrl() {
		return JIFEN_SHOP + "/appv3/deposit/index";
	}

	public static String getDepositInUrl() {
		return JIFEN_SHOP + "/appv3/deposit/in";
	}

	public static String getDepositOutUrl() {
		return JIFEN_SHOP + "/appv3/deposit/out";
	}

	// ---- packing boxes
	public static String getPackingBoxUrl() {
		return PROFILE_HOST + "/app/box/index";
	}

	public static String getBindBoxUrl() {
		return PROFILE_HOST + "/app/box/bind";
	}

	public static String getApplyBoxUrl() {
		return PROFILE_HOST + "/app/box/apply";
	}

	public static String getWifiListUrl() {
		return PROFILE_HOST + "/app/box/wifilist";
	}

	public static String getChangePackingBoxComboUrl() {
		return PROFILE_HOST + "/app/box/combo";
	}

	public static String getSendWifiFromBoxUrl() {
		return PROFILE_HOST + "/app/box/setwifi";
	}

	/** the box's own web admin, reached over the box's Wi-Fi */
	public static String getSendWifiFromPhoneUrl() {
		return "http://box.example/cgi-bin/setwifi";
	}

	// ---- delivery addresses and bank cards: one set of receiving-info endpoints, "type" tells them apart
	public static String getAddressListUrl() {
		return PROFILE_HOST + "/app/receiveInfo/addresses";
	}

	public static String getSaveAddressUrl() {
		return PROFILE_HOST + "/app/receiveInfo/save";
	}

	public static String getBankListUrl() {
		return PROFILE_HOST + "/app/receiveInfo/banks";
	}

	public static String bankListUrl() {
		return getBankListUrl();
	}

	/** deletes an address or a bank card */
	public static String deleteBankUrl() {
		return PROFILE_HOST + "/app/receiveInfo/delete";
	}

	public static String addBankUrl() {
		return PROFILE_HOST + "/app/receiveInfo/add";
	}

	public static String editBankUrl() {
		return PROFILE_HOST + "/app/receiveInfo/edit";
	}

	public static String bankAddressUrl() {
		return PROFILE_HOST + "/app/bank/address";
	}

	// ---- gift exchange (orders of the current site)
	public static String getExchangeUrl() {
		return shop() + "/appv3/giftConfirm/exchange";
	}

	// ---- forum boards
	public static int getTechnologyFid() {
		return AppConfig.isShoujiSite ? 23 : 12;
	}

	public static int getTeaFid() {
		return AppConfig.isShoujiSite ? 15 : 13;
	}

	public static int getDownloadFid() {
		return AppConfig.isShoujiSite ? 28 : 24;
	}

	/** where a post goes when no board was chosen: the site's chat board */
	public static int getDefaultFid() {
		return getTeaFid();
	}
}
