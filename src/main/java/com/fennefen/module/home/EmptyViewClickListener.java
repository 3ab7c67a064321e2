/*
 * Retry handler of the home screen's error view: it hides the view, shows loading and requests
 * home data for the current site again.
 */
package com.fennefen.module.home;

import android.text.TextUtils;
import android.view.View;

import com.fennefen.common.AppConfig;

/**
 * Retry from the error view: shows loading and requests the home data again.
 */
public class EmptyViewClickListener implements View.OnClickListener {

    private final HomeFragment fragment;

    public EmptyViewClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.setEmptyViewVisible(false);
        fragment.setLoadingVisible(true);
        // Mode is 0 when no cached home data exists and 1 when some does; setting forceRefresh
        // keeps a failed retry from showing the update notice.
        fragment.refreshMode = TextUtils.isEmpty(fragment.getCachedInfo()) ? 0 : 1;
        fragment.forceRefresh = true;
        fragment.requestHomeInfo(AppConfig.isShoujiSite);
    }
}
