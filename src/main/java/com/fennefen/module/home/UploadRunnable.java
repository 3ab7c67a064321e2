/*
 * Sends the question built into params: run() posts it through HttpManager to
 * ApiUrls.getAskQuestionUrl(), and the callback parses an IssuesInfo. Both callbacks dismiss the
 * progress dialog first, then show a toast chosen by the reply. The activity finishes only when
 * msg is "ok".
 */
package com.fennefen.module.home;

import android.text.TextUtils;

import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestCallback;
import com.fennefen.http.RequestParams;
import com.fennefen.module.home.model.IssuesInfo;
import com.elrevan.R;

/**
 * Posts the question (type, content, pic_1..pic_5) on the UI thread. msg "ok" is success: the
 * screen closes. Otherwise the server's error text, or a network error, is shown.
 */
public class UploadRunnable implements Runnable {

    private final AskQuestionActivity activity;
    private final RequestParams params;

    public UploadRunnable(AskQuestionActivity activity, RequestParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        HttpManager.getInstance().post(ApiUrls.getAskQuestionUrl(), params, new RequestCallback<IssuesInfo>(IssuesInfo.class) {
            @Override
            public void onSuccess(IssuesInfo response) {
                // Dismissed before any branch, so the progress dialog closes whatever the outcome.
                activity.dismissProgressDialog();
                if (response != null && "ok".equals(response.msg)) {
                    ToastUtils2.show(R.string.question_submit_success_str);
                    activity.finish();
                } else if (response != null && response.error != null && !TextUtils.isEmpty(response.error.getMsg())) {
                    // Reached only when msg is not "ok" and the error text is non-empty. A null
                    // reply or empty error text falls through to the generic network message.
                    ToastUtils2.show(response.error.getMsg());
                } else {
                    ToastUtils2.show(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Throwable t, boolean isOnCallback) {
                // A transport failure shows the same message as an unusable reply.
                activity.dismissProgressDialog();
                ToastUtils2.show(R.string.network_error);
            }
        });
    }
}
