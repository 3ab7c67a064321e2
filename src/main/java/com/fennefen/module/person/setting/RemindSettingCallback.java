package com.fennefen.module.person.setting;

import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.setting.bean.MessageRemindBean;
import com.elrevan.R;

/**
 * A sign-in or letter switch sent: only a "200" answer flips its check box to the value sent.
 */
public class RemindSettingCallback extends HttpCallback<MessageRemindBean> {

    private final RemindSettingActivity activity;
    private final String type;
    private final String value;

    public RemindSettingCallback(RemindSettingActivity activity, Class<MessageRemindBean> clazz, String type, String value) {
        super(clazz);
        this.activity = activity;
        this.type = type;
        this.value = value;
    }

    @Override
    public void onSuccess(MessageRemindBean data) {
        if (data != null && "200".equals(data.status)) {
            boolean checked = RemindSettingActivity.OPEN_VALUE.equals(value);
            if (RemindSettingActivity.SIGN_TYPE.equals(type)) {
                activity.signCheckBox.setChecked(checked);
            } else if (RemindSettingActivity.LETTER_TYPE.equals(type)) {
                activity.letterCheckBox.setChecked(checked);
            }
        } else {
            ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "设置失败" : data.tips);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        ToastUtils2.show(R.string.network_error_tips);
    }
}
