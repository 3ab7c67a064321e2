package com.fennefen.module.person.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.setting.bean.MessageRemindBean;
import com.elrevan.R;

/**
 * Wage mode sent: a "200" answer keeps the new mode and returns it to the reminder screen; any
 * other answer puts the radios back to the saved mode.
 */
public class WageRemindCallback extends HttpCallback<MessageRemindBean> {

    private final WageRemindActivity activity;
    private final String type;
    private final String value;

    public WageRemindCallback(WageRemindActivity activity, Class<MessageRemindBean> clazz, String type, String value) {
        super(clazz);
        this.activity = activity;
        this.type = type;
        this.value = value;
    }

    @Override
    public void onSuccess(MessageRemindBean data) {
        if (data != null && "200".equals(data.status) && RemindSettingActivity.WAGE_TYPE.equals(type)) {
            activity.wageStatus = value;
            activity.wageTipsText.setVisibility(RemindSettingActivity.CLOSE_VALUE.equals(value) ? View.VISIBLE : View.GONE);
            Intent intent = new Intent();
            intent.putExtra(RemindSettingActivity.WAGE_STATUS_INTENT, value);
            activity.setResult(RemindSettingActivity.RESULT_CODE_SUCCESS, intent);
        } else {
            ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "设置失败" : data.tips);
            activity.restoreWageStatus();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        ToastUtils2.show(R.string.network_error_tips);
        activity.restoreWageStatus();
    }
}
