package com.fennefen.module.person.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fennefen.common.utils.ToastUtils2;

/**
 * Shows the outcome of an upgrade check on the about page: the new-version mark and a toast.
 */
public class AboutHandler extends Handler {

    static final int MSG_NEW_VERSION = 1;
    static final int MSG_NO_NEW_VERSION = 2;

    private final AboutActivity activity;

    public AboutHandler(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing() || activity.newVersionIcon == null) {
            return;
        }
        switch (msg.what) {
            case MSG_NEW_VERSION:
                activity.newVersionIcon.setVisibility(View.VISIBLE);
                ToastUtils2.show("发现新版本" + (msg.obj == null ? "" : msg.obj) + "，正在下载");
                break;
            case MSG_NO_NEW_VERSION:
                activity.newVersionIcon.setVisibility(View.GONE);
                ToastUtils2.show("当前已是最新版本");
                break;
            default:
                break;
        }
    }
}
