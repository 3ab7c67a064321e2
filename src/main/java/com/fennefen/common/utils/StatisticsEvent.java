/*
 * Collects string constants used as event labels, grouped by screen area under the accompanying
 * comments. The interface has no methods; its fields are implicitly public static final
 * compile-time constants, so the string values, not the field names, are what callers pass on.
 * Several groups follow an item-index pattern, and a few values end in an underscore.
 */
package com.fennefen.common.utils;

/**
 * 用于统计的事件标签存储
 */
public interface StatisticsEvent {

	/** 推广页面点击 */
	String TAB_POPULARIZED = "tuiguang";

	/** 公告页面点击 */
	String NOTICE_MORE = "shouye_GongGao_more";	
	
	/**
	 * NOTICE_1 to NOTICE_4 differ only in the trailing item index, 1 to 4.
	 */
	String NOTICE_1 = "shouye_GongGao_item1";
	
	String NOTICE_2 = "shouye_GongGao_item2";
	
	String NOTICE_3 = "shouye_GongGao_item3";
	
	String NOTICE_4 = "shouye_GongGao_item4";
	
	/** 软件点击*/
	String SOFTWARE_MORE = "shouye_RuanJian_all";
	
	/**
	 * The software group has three indexed entries, plus the separate SOFTWARE_MORE label above.
	 */
	String SOFTWARE1 =  "shouye_RuanJian_item1";
	
	String SOFTWARE2 ="shouye_RuanJian_item2";
	
	String SOFTWARE3 = "shouye_RuanJian_item3";
	
	/** 精华点击 */
	String RECOMMEND_ALL = "shouye_JingHuaTie_all";
	/**
	 * RECOMMEND1 to RECOMMEND10 map index n straight to the suffix itemn, so the tenth ends in
	 * item10 with no zero padding.
	 */
	String RECOMMEND1 = "shouye_JingHuaTie_item1";
	String RECOMMEND2 = "shouye_JingHuaTie_item2";
	String RECOMMEND3 = "shouye_JingHuaTie_item3";
	String RECOMMEND4 = "shouye_JingHuaTie_item4";
	String RECOMMEND5 = "shouye_JingHuaTie_item5";
	String RECOMMEND6 = "shouye_JingHuaTie_item6";
	String RECOMMEND7 = "shouye_JingHuaTie_item7";
	String RECOMMEND8 = "shouye_JingHuaTie_item8";
	String RECOMMEND9 = "shouye_JingHuaTie_item9";
	String RECOMMEND10 = "shouye_JingHuaTie_item10";
	
	/**
	 * Forum labels come in pairs: a *_POST field whose value ends in _FaTie, and a base field for
	 * the same section without that suffix.
	 */
	String COMMUNICATE_POST = "luntan_ShouJiJiaoLiu_FaTie";
	
	String COMMUNICATION = "luntan_ShouJiJiaoLiu";
	
	String PC_COMMUNICATE_POST = "luntan_jishuJiaoLiu_FaTie";
	
	String PC_COMMUNICATION = "luntan_jishuJiaoLiu";
	
	String EXACT_POST = "luntan_LianMeng_FaTie";
	
	String EXACT_ALLIANCE = "luntan_LianMeng";
	
	String PC_EXACT_POST = "luntan_LianMengchaguang_FaTie";
	
	String PC_EXACT_ALLIANCE = "luntan_LianMengchaguang";
	
	/**
	 * Despite the _POST name, this value ends in _more, not _FaTie.
	 */
	String LATEST_POST = "luntan_JingHuaTie_more";
	/** 礼品点击 */
	String GIFT_DEFAULT = "lipin_default";
	
	/**
	 * These gift labels start with lipin_ and lack the shouye_ prefix that GIFT_ALL and GIFT1 to
	 * GIFT3 carry.
	 */
	String GIFT_DUIHUAN = "lipin_DuiHuanLiang";
	
	String GIFT_CODE = "lipin_JiFenShu";
	
	String GIFT_ALL = "shouye_lipin_all";
	
	String GIFT1 = "shouye_lipin_item1";
	String GIFT2 = "shouye_lipin_item2";
	String GIFT3 = "shouye_lipin_item3";
	
	/**
	 * GIFT_CLASSIFY is the bare prefix that the four classify values below extend.
	 */
	String GIFT_CLASSIFY = "lipin_classify";
	
	String GIFT_CLASSIFY_ALL = "lipin_classify_all";
	
	String GIFT_SPECIAL = "lipin_classify_TeSe";

	String GIFT_RECHARGE = "lipin_classify_ChongZhi";
	
	String GIFT_CASH = "lipin_classify_XianJin";
	
	/**
	 * GIFT_SEARCH and ET_SEARCH differ only by a trailing _search, so the two must not be swapped.
	 */
	String GIFT_SEARCH = "lipin_search_search";
	
	String ET_SEARCH = "lipin_search";
	
	String GIFT_CANDO = "lipin_WoNengDuiHuan";
	
	/** 帮助中心点击 */
	
	String HELP_SEARCH = "help_search";
	
	String HELP_IMMEDIATLY_QUESTION = "help_Immediatlyquestion";
	
	String HELP_FORUM_POST = "help_forumpost";
	
	String VISITOR_LOGIN = "visitor_login";
	
	/**
	 * FORUM_EDIT is the generic post label, separate from the section-specific *_POST values
	 * above.
	 */
	String FORUM_EDIT = "luntan_FaTie";
	
	/** 个人中心登录点击 */
	String LOGIN = "shoujiapp_login";
	/** 手机登录 */
	String PHONELOGIN = "phoneLogin";
	/** 手机登录登录 */
	String PHONELOGIN_LOGIN = "phoneLogin_login";
	/** 账号登陆 */
	String ACCOUNTlOGIN = "accountLogin";
	/** 账号登陆登录 */
	String ACCOUNTlOGIN_LOGIN = "accountLogin_login";
	/** 取消登陆 */
	String CANCLE_LOGIN = "cancelLogin";
	
	/** 礼品点击 */
	String GIFT_CLICK = "shoujiapp_lipin";
	/** 首页点击 */
	String HOME_CLICK = "shoujiapp_shouye";
	/** 注册点击 */
	String REGISTER = "shoujiapp_register";
	/** 个人中心点击 */
	String PERSON_CLICK = "shoujiapp_wode";
	/** 论坛点击 */
	String FORUM_CLICK = "shoujiapp_luntan";
	
	/** 推广模块 */
	String PROMOTE_SHOUJI = "promoteShouji";
	/**
	 * Shares the group comment above PROMOTE_SHOUJI.
	 */
	String PROMOTE_JIFEN = "promoteJifen";
	/** 推广模块 */
	String PROMOTIONURL = "PD_promotionURL";
	/** 反馈 */
	String FEED_BACK = "shouye_FanKui";
	/** 我的游戏 */
	String MY_GAME = "wode_DaTi";
	/** 我的宝箱 */
	String MY_BOX = "wode_Box";
	/** 我的账户 */
	String MY_ACCOUNT = "wode_PersonalData";
	/** 设置 */
	String MY_SETTING = "wode_Set";
	/** 收入明细 */
	String INCOM_DETAIL = "shouye_MingXi";
	/** 点击昵称 */
	String HOME_NICKNAME = "shouye_NiChen";
	/** 个人资料 */
	String MY_INFO = "wode_info";
	/** 个人昵称 */
	String MY_NICKNAME = "PD_nickname";
	/** 签名 */
	String MY_SIGNATURE = "wode_Signature";
	/** 声望 */
	String MY_HONOR = "PD_reputation";
	/** 我的帖子 */
	String MY_POST = "wode_TieZi";
	/** 信息通知 */
	String MY_NOTICE = "wode_set_TiXing";
	/** 彩金抽奖 */
	String LOTTERYTICKET = "wode_LotteryTicket";
	/** 联盟助手 */
	String MY_HELP = "wode_Helper";
	/** 联盟助手_意见反馈 */
	String MY_FEEDBACK = "wode_helper_feedback";
	/** 绑定信息(地址) */
	String PD_ADDRESS = "PD_address";
	/** 绑定信息(银行) */
	String PD_BANK = "PD_bank";
	/** 邀请码 */
	String PD_INVITECODE = "PD_InviteCode";
	/** 安全设定 */
	String PD_SECURITYSET = "PD_SecuritySet";
	/** 修改登陆密码 */
	String SS_LOGINPWD = "SS_LoginPwd";
	/** 修改支付密码 */
	String SS_BUYPWD = "SS_BuyPwd";
	/** 修改手机 */
	String SS_PHONE = "SS_Phone";
	/** 身份认证 */
	String SS_IDENTITYCARD = "SS_IdentityCard";
	/** 我的订单 */
	String MY_ORDER = "wode_DingDan";
	/** 我的集分宝 */
	String WODE_SAVE = "wode_save";
	/** 二级签到 */
	String SIGN_IN_REMIND_OPEN = "signInRemindOpen";
	/**
	 * Each *_OPEN value here has a *_CLOSE twin, so a toggle picks its label from the new state.
	 */
	String SIGN_IN_REMIND_CLOSE = "signInRemindClose";
	/** 二级信息提醒 */
	String LETTER_REMIND_OPEN = "letterRemindOpen";
	String LETTER_REMIND_CLOSE = "letterRemindClose";
	/** 二级信息提醒 */
	String ACCEPT_NEW_MESSAGE_OPEN = "acceptNewMassageOpen";
	String ACCEPT_NEW_MESSAGE_CLOSE = "acceptNewMassageClose";
	/** 二级支付提醒 */
	String PAY_REMIND = "payRemind";
	/**
	 * Three variants extend the PAY_REMIND value with an underscore and a suffix.
	 */
	String PAY_REMIND_CLOSE = "payRemind_close";
	String PAY_REMIND_SHOW_MONEY = "payRemind_showMoney";
	String PAY_REMIND_JUST_REMAND = "payRemind_justRemand";
	/** 二级新消息通知 */
	String SET_NEW_MESSAGE = "set_NewMassage";
	/** 集分宝 */
	String SAVE_CIRCLE  = "save_circle";
	/**
	 * Every value in this group starts with save_ followed by the action.
	 */
	String SAVE_LIST = "save_list";
	String SAVE_CANCEL = "save_cancel";
	String SAVE_IMMEDIATLY_DEPOSIT = "save_ImmediatlyDeposit";
	String SAVE_AFFIRM_DEPOSIT = "save_AffirmDeposit";
	String SAVE_AFFIRM_TAKE_OUT = "save_AffirmTakeOut";
	String SAVE_ADVANCE_TAKE_OUT = "save_AdvanceTakeOut";
	/** 我的工资 */
	String SALARYDETAIL = "wode_SalaryDetail";
	String WODE_OA = "wode_OA";
	/** 加盟签到*/
	String HOME_SIGN_PC = "shouye_QianDaodiannao";
	/**
	 * Paired with HOME_SIGN_PC; the two values differ only in their last word.
	 */
	String HOME_SIGN_PHONE = "shouye_QianDaoshouji";
	/**
	 * PC_PAY_SHARE and SHARE_POST pair a base label with the same value plus a lowercase _fatie.
	 */
	String PC_PAY_SHARE = "luntan_fufeiziliao";
	String SHARE_POST = "luntan_fufeiziliao_fatie";
	/** 安卓rom*/
	String ROM_SHARE = "luntan_ROM";
	String ROM_POST = "luntan_ROM_FaTie";
	
	String DONATE_PAY = "donate_pay";
	/** 捐步 对胜利进行点赞*/
	String DONATE_DONATELOGS = "donate_donateLogs_";
	/** 捐步 支付邀请*/
	String DONATE_FINISH = "donate_finish";
	/** 捐步 查看捐步明细*/
	String MY_DONATE = "my_donate";
	
	/** 技术之星 */
	String HOME_SJ_TECHSTAR_ALL = "home_SJ_techStar_all";
	/**
	 * These two values end in an underscore, so each forms a complete label only once a caller
	 * appends to it, while the *_ALL forms are complete as they stand.
	 */
	String HOME_SJ_TECHSTAR_ = "home_SJ_techStar_";
	String HOME_JF_TECHSTAR_ALL = "home_JF_techStar_all";
	String HOME_JF_TECHSTAR_ = "home_JF_techStar_";
	
	/**
	 * Unlike the screen-grouped labels, this one has no group comment.
	 */
	String JSON_PARSE_EXCEPTION = "json_parse_exception";

	/**
	 * Both values end in an underscore like the tech-star prefixes; the _POSITION in the field
	 * names is not part of the value.
	 */
	String FORUM_JF_PITHLIST_POSITION = "forum_JF_pithList_";
	String FORUM_SJ_PITHLIST_POSITION = "forum_SJ_pithList_";

	// 联盟首页选择限制领取宝箱
	String FIRST_ASK_FOR_BOX = "first_ask_for_box";// 第一帐号
	/**
	 * These four share the group comment above; the last two use an HZ_applyBox_ prefix unlike the
	 * first two.
	 */
	String AGAIN_ASK_FOR_BOX = "again_ask_for_box";// 另一帐号
	String OK_APPLY_BOX = "HZ_applyBox_OK";// 确定
	String CANCEL_APPLY_BOX = "HZ_applyBox_cancel";// 取消
	// 首页banner宣传
	String JIFEN_BANNER_LOGIN = "jifenBannerLogin";// 积分
	/**
	 * Both banner values end in BannerLogin and differ only in the leading word.
	 */
	String SHOUJI_BANNER_LOGIN = "shoujiBannerLogin";// 手机

	String BIND_IMMEDIATELY = "bind_immediately";
	String GO_AND_SEE = "goAndSee";

	/**
	 * FORUM_MESSAGE carries a wode_ value despite its FORUM_ name, while FORUM_CANCEL_COLLECT
	 * keeps the forum_ prefix.
	 */
	String FORUM_MESSAGE = "wode_Letter";
	String FORUM_CANCEL_COLLECT = "forum_cancleCollect";// 取消收藏

}
