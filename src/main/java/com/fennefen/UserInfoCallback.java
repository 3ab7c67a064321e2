/*
 * Handles the user info request. On status "200" it copies name, id and password status from data
 * into AppConfig and stamps today's date; any other answer or a failure is only logged.
 */
package com.fennefen;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.common.AppConfig;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.common.utils.LogUtils;
import com.fennefen.http.HttpCallback;

import java.util.Date;

/**
 * 每天第一次进入首页时更新用户信息：status "200" 时保存用户名、用户id和登录密码状态，并记下今天的日期，
 * 当天不再请求；失败时下次进入首页再请求
 */
public class UserInfoCallback extends HttpCallback<JSONObject> {

	private MainActivity activity;

	public UserInfoCallback(MainActivity activity, Class<JSONObject> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		// Returning before the date is written leaves the request due again on the next visit.
		if (response == null || !"200".equals(response.getString("status"))) {
			LogUtils.debug(AllianceApplication.TAG, "user info refused: " + response);
			return;
		}
		JSONObject data = response.getJSONObject("data");
		if (data != null) {
			AppConfig config = AppConfig.getInstance(AllianceApplication.appContext);
			// setUserInfo skips null fields, so a missing username or uid keeps the stored value.
			config.setUserInfo(data.getString("username"), data.getString("uid"));
			String passwordStatus = data.getString("passwordStatus");
			if (passwordStatus != null) {
				config.setPasswordStatus(passwordStatus);
			}
		}
		// The date is written for any "200" answer, even one without data.
		BoxBindUtils.putString("is_update_user_cookie", activity.dateFormatUtils(new Date()));
	}

	@Override
	public void onFailure(Throwable error, String content) {
		LogUtils.debug(AllianceApplication.TAG, "user info failed: " + error);
	}
}
