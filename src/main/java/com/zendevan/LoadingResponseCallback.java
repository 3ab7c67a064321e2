/*
 * Wraps a request with a non-cancelable progress dialog. The dialog is shown before the request
 * and dismissed after it, and the failure toast tells network errors apart from others.
 */
package com.zendevan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.util.ToastUtils;

import java.io.IOException;

import okhttp3.Request;

/**
 * 请求期间显示带 message 的等待框；网络错误时提示。
 */
public class LoadingResponseCallback<T extends Response2345> extends Response2345Callback {

    private final Activity activity;
    private final ProgressDialog dialog;

    public LoadingResponseCallback(Activity activity, String message) {
        this(activity, activity, message);
    }

    /**
     * The dialog is built on context, which may differ from the activity used for the finishing
     * check and for strings.
     */
    public LoadingResponseCallback(Activity activity, Context context, String message) {
        this.activity = activity;
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
    }

    @Override
    public void onBeforeRequest(Request request) {
        super.onBeforeRequest(request);
        // Skips showing the dialog while the activity is finishing, since its window may already
        // be gone.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onAfterRequest() {
        super.onAfterRequest();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(Request request, Exception e) {
        super.onError(request, e);
        // An IOException shows the network-error text, and any other exception shows the
        // request-error text.
        ToastUtils.showShortToast(activity.getString(e instanceof IOException ? R.string.network_exception : R.string.request_exception));
    }
}
