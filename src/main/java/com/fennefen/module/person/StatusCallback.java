package com.fennefen.module.person;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.pay.bean.StatusResponse;

/**
 * Pay password status on entry: a "200" answer shows the bound phone the code goes to and hides the
 * loading bar; anything else shows the tap-to-retry notice.
 */
public class StatusCallback extends HttpCallback<StatusResponse> {

    private final CheckPwdActivity activity;

    public StatusCallback(CheckPwdActivity activity, Class<StatusResponse> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(StatusResponse data) {
        if (activity.isFinishing()) {
            return;
        }
        if (data != null && "200".equals(data.status) && data.data != null) {
            activity.statusResponse = data;
            activity.phoneNumText.setText(data.data.phone);
            activity.setLoadingState(2);
        } else {
            activity.setLoadingState(0);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (!activity.isFinishing()) {
            activity.setLoadingState(0);
        }
    }
}
