package com.fennefen.module.forum;

import android.view.View;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.forum.model.ForumListBean;

/**
 * Reply of the board's first page: only its tags are used, to build one tab per tag. A failed
 * request shows the no-result view.
 */
public class ForumListActivityCallback extends HttpCallback<ForumListBean> {

    private final ForumListActivity activity;

    public ForumListActivityCallback(ForumListActivity activity, Class<ForumListBean> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ForumListBean data) {
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingLayout.setVisibility(View.GONE);
        activity.showForumTags(data);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (activity.isFinishing()) {
            return;
        }
        activity.loadingLayout.setVisibility(View.GONE);
        activity.showForumTags(null);
    }
}
