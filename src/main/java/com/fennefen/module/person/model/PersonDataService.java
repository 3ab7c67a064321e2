/*
 * Static request helpers for the personal center: box binding and activation, profile and account
 * data, password and nickname changes, phone binding, invitation codes, deposits, box wifi setup
 * and identity certification. Each method takes its URL from ApiUrls, then either passes the
 * caller's RequestParams through or builds its own, and sends a GET or POST through the shared
 * HttpManager instance, which hands the result to the given HttpCallback. The class keeps no
 * state, and no call here depends on another having run first.
 */
package com.fennefen.module.person.model;

import android.content.Context;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.http.Header;
import com.fennefen.http.RequestParams;
import com.fennefen.http.HttpCallback;
import com.fennefen.http.HttpManager;

/**
 * 提供"我的"首页数据请求,扫码绑定，设置wifi，手机绑定接口请求
 */
public class PersonDataService {
	private static final String PERSON_INFO_URL = "http://app.example/app/profileNew/indexV2";
	private static final String MY_INFO_URL = "http://app.example/app/apiV2/myinfo";
	private static final String CHANGE_PWD_URL = "http://app.example/app/profileNew/editpassword";
	private static final String SET_NICKNAME_URL = "http://app.example/app/profileNew/editnickname";
	private static final String BIND_PHONE_URL = "http://app.example/app/profileNew/bindphone";
	private static final String CHANGE_BIND_PHONE_URL = "http://app.example/app/profileNew/editphone";
	private static final String SELECT_BIND_PHONE = "http://app.example/app/profileNew/phoneV2";

	private static final String INVITATION_CODE_URL = "http://app.example/app/profileNew/invcode";

	/**
	 * 充值宝扫码绑定
	 *
	 * @param context
	 * @param httpCallback
	 */
	public static void bindBox(Context context, RequestParams params, HttpCallback httpCallback) {
		// Posts the caller's params unchanged, so every field the server needs must already be in
		// params.
		HttpManager.getInstance().post(ApiUrls.getBindBoxUrl(), params, httpCallback);
	}

	/**
	 * 充值宝申请激活
	 *
	 * @param context
	 * @param httpCallback
	 */
	public static void applyBox(Context context, RequestParams params, HttpCallback httpCallback) {
		// As with bindBox, the request body is whatever the caller put in params.
		HttpManager.getInstance().post(ApiUrls.getApplyBoxUrl(), params, httpCallback);
	}

	/**
	 * 获取用户信息
	 *
	 * @param mContext
	 * @param mHttpCallback
	 */
	public static void getPersonDataFromNet(Context mContext, HttpCallback mHttpCallback) {
		RequestParams requestParams = new RequestParams();
		// channel is "1" when AppConfig.isShoujiSite is true and "2" otherwise;
		// getPersonInfoFromNet and getAccountAndSecrityFromNet use the same rule, so a change to
		// it belongs in all three.
		requestParams.put("channel", String.valueOf(AppConfig.isShoujiSite ? 1 : 2));
		HttpManager.getInstance().get(ApiUrls.getPersonDataUrl(), requestParams, mHttpCallback);
	}

	/**
	 * 获取个人资料
	 *
	 * @param mContext
	 * @param mHttpCallback
	 */
	public static void getPersonInfoFromNet(Context mContext, HttpCallback mHttpCallback) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("channel", String.valueOf(AppConfig.isShoujiSite ? 1 : 2));
		HttpManager.getInstance().get(ApiUrls.getPersonInfoUrl(), requestParams, mHttpCallback);
	}

	/**
	 * 查询用户存钱信息
	 *
	 * @param context
	 * @param callback
	 */
	public static void checkUserDepositInfo(Context context, HttpCallback callback) {
		RequestParams params = new RequestParams();
		// depositPeriod is fixed at "1" here and in deliverDepositInInfoToServer, so the query and
		// the deposit send the same period.
		params.put("depositPeriod", "1");
		HttpManager.getInstance().get(ApiUrls.getCheckUserDepositInfoUrl(), params, callback);
	}

	public static void deliverDepositInInfoToServer(Context context, String expasswd,
	                                                float score, HttpCallback callback) {
		RequestParams params = new RequestParams();
		params.put("depositPeriod", "1");// 存钱周期默认是1
		params.put("expasswd", expasswd);
		// score becomes text by string concatenation, so 12.5f is sent as "12.5" and 10f as
		// "10.0", in the decimal form Java prints for a float.
		params.put("score", "" + score);
		HttpManager.getInstance().post(ApiUrls.getDepositInUrl(), params, callback);
	}

	public static void getDepositInfo(Context context, HttpCallback callback) {
		RequestParams params = new RequestParams();
		// Sends no parameters of its own, only an empty RequestParams.
		HttpManager.getInstance().get(ApiUrls.getDepositInfoUrl(), params, callback);
	}

	public static void deliverDepositOutInfoToServer(Context context, String id,
	                                                 String expasswd, HttpCallback callback) {
		RequestParams params = new RequestParams();
		// Both values are put exactly as given; nothing here checks them for null or empty.
		params.put("id", id);
		params.put("expasswd", expasswd);
		HttpManager.getInstance().post(ApiUrls.getDepositOutUrl(), params, callback);
	}

	/**
	 * 获取充值宝状态
	 *
	 * @param mContext
	 * @param mHttpCallback
	 */
	public static void getPackingBoxFromNet(Context mContext, HttpCallback mHttpCallback) {
		RequestParams requestParams = new RequestParams();
		// version is the app's version code read through AllianceApplication.appContext, not
		// through mContext, and sent as its decimal string, so a code of 57 goes out as "57".
		requestParams.put("version", String.valueOf(CommonUtils.getVersionCode(AllianceApplication.appContext)));
		HttpManager.getInstance().get(ApiUrls.getPackingBoxUrl(), requestParams, mHttpCallback);
	}

	/**
	 * 修改当前登录密码
	 *
	 * @param context
	 * @param userRequestPamras
	 * @param mPwdCallback
	 */
	public static void changePwd(Context context, RequestParams userRequestPamras,
	                             HttpCallback mPwdCallback) {
		HttpManager.getInstance().post(ApiUrls.getChangePwdUrl(), userRequestPamras, mPwdCallback);
	}

	/**
	 * 设置密码
	 *
	 * @param context
	 * @param userRequestPamras
	 * @param mPwdCallback
	 */
	public static void setPwd(Context context, RequestParams userRequestPamras, HttpCallback mPwdCallback) {
		// Same shape as changePwd, but posts to the set-password URL; the caller builds the params
		// for each.
		HttpManager.getInstance().post(ApiUrls.getSetPwdUrl(), userRequestPamras, mPwdCallback);
	}

	/**
	 * 设置昵称
	 *
	 * @param context
	 * @param userRequestPamras
	 * @param mPwdCallback
	 */
	public static void setNickname(Context context, RequestParams userRequestPamras, HttpCallback mPwdCallback) {
		HttpManager.getInstance().post(ApiUrls.getSetNicknameUrl(), userRequestPamras, mPwdCallback);
	}

	/**
	 * 绑定手机获取验证码
	 *
	 * @param context
	 * @param userRequestPamras
	 * @param mPwdCallback
	 */
	public static void getSecurityCode(Context context, RequestParams userRequestPamras,
	                                   HttpCallback mPwdCallback) {
		// Only the URL differs from changePhone, so which fields each request needs is left to the
		// caller's params.
		HttpManager.getInstance().post(ApiUrls.getSecurityCodeUrl(), userRequestPamras, mPwdCallback);
	}

	/**
	 * 绑定手机
	 *
	 * @param context
	 * @param userRequestPamras
	 * @param mPwdCallback
	 */
	public static void changePhone(Context context, RequestParams userRequestPamras,
	                               HttpCallback mPwdCallback) {
		HttpManager.getInstance().post(ApiUrls.getChangePhoneUrl(), userRequestPamras, mPwdCallback);
	}

	/**
	 * 填写邀请码
	 *
	 * @param context
	 * @param userRequestPamras
	 * @param mPwdCallback
	 */
	public static void setInvitationCode(Context context, RequestParams userRequestPamras,
	                                     HttpCallback mPwdCallback) {
		HttpManager.getInstance().post(ApiUrls.getInvitationCodeUrl(), userRequestPamras, mPwdCallback);
	}

	/**
	 * 从服务器获取用户绑定手机、邮箱等信息
	 *
	 * @param mContext
	 * @param mHttpCallback
	 */
	public static void getAccountAndSecrityFromNet(Context mContext, HttpCallback mHttpCallback) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("channel", String.valueOf(AppConfig.isShoujiSite ? 1 : 2));
		HttpManager.getInstance().get(ApiUrls.getAccountAndSecurityUrl(), requestParams, mHttpCallback);
	}

	/**
	 * 获取wifi列表
	 *
	 * @param mContext
	 * @param requstPamras
	 * @param mHttpCallback
	 */
	public static void getWifiList(Context mContext, RequestParams requstPamras, HttpCallback mHttpCallback) {
		// The wifi list is requested by POST, not GET, with the caller's params.
		HttpManager.getInstance().post(ApiUrls.getWifiListUrl(), requstPamras, mHttpCallback);
	}

	public static void changePackingBoxCombo(Context mContext, String sw_imei, int soft_type,
	                                         HttpCallback mHttpCallback) {
		RequestParams requstPamras = new RequestParams();
		// imei is put exactly as given and soft is the int turned into text, so a soft_type of 3
		// is sent as "3".
		requstPamras.put("imei", (sw_imei));
		requstPamras.put("soft", soft_type + "");
		HttpManager.getInstance().post(ApiUrls.getChangePackingBoxComboUrl(), requstPamras, mHttpCallback);
	}

	//配置充值宝内官方Wifi
	public static void sendWifiToBoxFromPhone(Context mContext, RequestParams requstPamras,
	                                          HttpCallback mHttpCallback) {
		// Unlike every other request here, this GET carries a fixed Basic Authorization header,
		// passed through the get overload that takes a header array.
		Header[] headers = {new Header("Authorization", "Basic cm9vdDphZG1pbg==")};
		HttpManager.getInstance().get(ApiUrls.getSendWifiFromPhoneUrl(), requstPamras, mHttpCallback, headers);
	}

	public static void sendWifiToBoxFromBox(Context mContext, RequestParams requstPamras,
	                                        HttpCallback mHttpCallback) {
		// Sends the box-side wifi setup as a POST with the caller's params and no extra header,
		// unlike sendWifiToBoxFromPhone.
		HttpManager.getInstance().post(ApiUrls.getSendWifiFromBoxUrl(), requstPamras, mHttpCallback);
	}

	public static void successCertification(Context context, HttpCallback callback) {
		RequestParams requestParams = new RequestParams();
		// Sends no parameters of its own, only an empty RequestParams, as unpassCertification
		// does.
		HttpManager.getInstance().get(ApiUrls.getSuccessCertificationUrl(), requestParams, callback);
	}

	public static void unpassCertification(Context context, HttpCallback callback) {
		RequestParams requestParams = new RequestParams();
		HttpManager.getInstance().get(ApiUrls.getUnpassCertificationUrl(), requestParams, callback);
	}

	public static void certificationInfo(Context context, RequestParams requestParams, HttpCallback callback) {
		HttpManager.getInstance().post(ApiUrls.getCertificationInfoUrl(), requestParams, callback);
	}

	public static void certificationIDCardImg(Context context, RequestParams requestParams, HttpCallback callback) {
		// Certification details and the ID card image are both posted with caller-built params;
		// only the URL differs.
		HttpManager.getInstance().post(ApiUrls.getCertificationIDCardImgUrl(), requestParams, callback);
	}
}
