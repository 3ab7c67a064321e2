/*
 * Handles messages for the question screen; message 0 shows the toast saying that no more images
 * can be chosen.
 */
package com.fennefen.module.home;

import android.os.Handler;
import android.os.Message;

import com.fennefen.common.utils.ToastUtils2;
import com.elrevan.R;

import java.lang.ref.WeakReference;

/**
 * Message 0: five images are already chosen, so no more can be added.
 */
public class ActivityHandler extends Handler {

    /**
     * Held weakly so that a queued message does not keep the activity reachable; a cleared
     * reference or a finishing activity skips the toast.
     */
    private final WeakReference<AskQuestionActivity> mActivity;

    public ActivityHandler(AskQuestionActivity activity) {
        mActivity = new WeakReference<AskQuestionActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AskQuestionActivity activity = mActivity.get();
        if (msg.what == 0 && activity != null && !activity.isFinishing()) {
            ToastUtils2.show(R.string.question_max_image_str);
        }
    }
}
