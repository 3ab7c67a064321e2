/*
 * Handles the answer to setting a nickname. The answer is stored on the activity. A "200" status
 * puts activity.nickname under the profile page's nickname extra with RESULT_CODE_SUCCESS and
 * closes; any other answer toasts the server's tips or a default text. A network failure shows the
 * shared error text.
 */
package com.fennefen.module.person.personInfo;

import android.content.Intent;
import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.NicknameBean;
import com.elrevan.R;

/**
 * Nickname answer: status "200" hands the new nickname back to the profile page and closes;
 * otherwise the server's tips are shown.
 */
public class NicknameResponseHandler extends HttpCallback<NicknameBean> {

    private final SetNickNameActivity activity;

    public NicknameResponseHandler(SetNickNameActivity activity, Class<NicknameBean> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(NicknameBean data) {
        activity.nicknameBean = data;
        if (data != null && "200".equals(data.status)) {
            ToastUtils2.show(TextUtils.isEmpty(data.tips) ? "昵称设置成功" : data.tips);
            Intent intent = new Intent();
            // The nickname returned comes from the activity, not from the answer, so the profile
            // page gets what was sent.
            intent.putExtra(PersonInfoActivity.INTENT_MODIFY_NICKNAME, activity.nickname);
            activity.setResult(PersonInfoActivity.RESULT_CODE_SUCCESS, intent);
            activity.finish();
        } else {
            ToastUtils2.show(data == null || TextUtils.isEmpty(data.tips) ? "昵称设置失败" : data.tips);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        ToastUtils2.show(R.string.network_error_tips);
    }
}
