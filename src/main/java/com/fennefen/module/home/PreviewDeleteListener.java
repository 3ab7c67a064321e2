/*
 * Forwards a click on a thumbnail's delete icon to AskQuestionActivity.deleteImage together with
 * the clicked view. It does nothing once the weakly held activity has been collected.
 */
package com.fennefen.module.home;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * The delete icon on a thumbnail removes that image.
 */
public class PreviewDeleteListener implements View.OnClickListener {

    private final WeakReference<AskQuestionActivity> mActivity;

    public PreviewDeleteListener(AskQuestionActivity activity) {
        mActivity = new WeakReference<AskQuestionActivity>(activity);
    }

    @Override
    public void onClick(View v) {
        AskQuestionActivity activity = mActivity.get();
        if (activity != null) {
            AskQuestionActivity.deleteImage(activity, v);
        }
    }
}
