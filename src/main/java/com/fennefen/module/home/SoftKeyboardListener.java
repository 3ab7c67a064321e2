package com.fennefen.module.home;

import android.view.View;

import com.fennefen.common.utils.SoftKeyboardStateHelper;

import java.lang.ref.WeakReference;

/**
 * Shows the bar with the image button above the keyboard while the keyboard is open.
 */
public class SoftKeyboardListener implements SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private final WeakReference<AskQuestionActivity> mActivity;

    public SoftKeyboardListener(AskQuestionActivity activity) {
        mActivity = new WeakReference<AskQuestionActivity>(activity);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        AskQuestionActivity activity = mActivity.get();
        if (activity != null && activity.emojiBar != null) {
            activity.emojiBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSoftKeyboardClosed() {
        // The bar stays after the keyboard closes, so images can still be added.
    }
}
