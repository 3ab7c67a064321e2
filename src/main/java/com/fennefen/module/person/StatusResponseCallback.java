package com.fennefen.module.person;

import android.text.TextUtils;

import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.pay.bean.StatusResponse;
import com.elrevan.R;

/**
 * Answer of the code and login password check: "200" goes on to setting the pay password with the
 * token it carries; anything else shows the server's tips.
 */
public class StatusResponseCallback extends HttpCallback<StatusResponse> {

    private final CheckPwdActivity activity;

    public StatusResponseCallback(CheckPwdActivity activity, Class<StatusResponse> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(StatusResponse data) {
        if (activity.isFinishing()) {
            return;
        }
        activity.lastStatusResponse = data;
        if (data != null && "200".equals(data.status)) {
            activity.navigateToSetPayPwd(data.data == null ? null : data.data.token);
        } else if (data != null && !TextUtils.isEmpty(data.tips)) {
            ToastUtils2.show(data.tips);
        } else {
            ToastUtils2.show(R.string.network_error);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (!activity.isFinishing()) {
            ToastUtils2.show(R.string.network_error);
        }
    }
}
