/*
 * Hands a post-list reply to the fragment's handleResult, or null on failure; onFinish then clears
 * the refreshing flag and stops the pull-to-refresh.
 */
package com.fennefen.module.forum;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.forum.model.ForumListBean;

/**
 * Reply of a post-list page. handleResult treats null as a failed request; the pull-down spinner
 * stops either way.
 */
public class ForumListFragmentCallback extends HttpCallback<ForumListBean> {

    private final ForumListFragment fragment;

    public ForumListFragmentCallback(ForumListFragment fragment, Class<ForumListBean> clazz) {
        super(clazz);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ForumListBean data) {
        // A null listView means the fragment's views are gone, so the result is dropped.
        if (fragment.listView != null) {
            fragment.handleResult(data);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (fragment.listView != null) {
            fragment.handleResult(null);
        }
    }

    @Override
    public void onFinish() {
        // This is reset in onFinish so that success and failure both clear it.
        fragment.refreshing = false;
        if (fragment.refreshList != null) {
            fragment.refreshList.onRefreshComplete();
        }
    }
}
