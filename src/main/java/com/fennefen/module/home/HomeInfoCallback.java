/*
 * Handles one home request for the site given by isAlliance, and parse keeps the raw body for
 * caching. A matching response is cached, merged into the fragment's HomeInfo and drives the list,
 * sign button and validate dialog. A server choice of the other site goes to handleChoice, and
 * anything else, like a network failure, goes through showFailure.
 */
package com.fennefen.module.home;

import com.fennefen.common.AppConfig;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.home.model.HomeInfo;

/**
 * Result of a home request. A response for the site now shown is cached as received and shown;
 * one for the other site follows the server's choice of site; a response to a request of the
 * site that is no longer shown is dropped.
 */
public class HomeInfoCallback extends HttpCallback<HomeInfo> {

    private final HomeFragment fragment;
    private final boolean isAlliance;
    /**
     * Set in parse before onSuccess runs, so the cache receives the exact text the server sent.
     */
    private String json;

    public HomeInfoCallback(HomeFragment fragment, Class<HomeInfo> clazz, boolean isAlliance) {
        super(clazz);
        this.fragment = fragment;
        this.isAlliance = isAlliance;
    }

    @Override
    protected HomeInfo parse(String body) {
        // 缓存原始数据
        json = body;
        return super.parse(body);
    }

    @Override
    public void onSuccess(HomeInfo info) {
        if (isAlliance != AppConfig.isShoujiSite) {
            // 已切换站点，丢弃旧请求的结果
            return;
        }
        if (info == null || info.data == null) {
            showFailure();
            return;
        }
        if (fragment.isChannelMatched(info)) {
            fragment.saveHomeInfoCache(json);
            // Replacing the reference instead of copying would leave the adapter reading the old
            // object.
            if (fragment.homeInfo == null) {
                fragment.homeInfo = info;
            } else {
                // 适配器持有同一个对象
                fragment.homeInfo.copyValue(info);
            }
            if (isAlliance) {
                fragment.allianceLoaded = true;
            } else {
                fragment.jifenLoaded = true;
            }
            if (info.data.isSign == 1) {
                fragment.saveSignDate();
            }
            fragment.updateListView();
            fragment.updateSignButton();
            if (fragment.activity != null && !fragment.activity.isFinishing()) {
                fragment.showValidateDialog(info);
            }
        } else if ((info.data.choice == 2 && !isAlliance) || (info.data.choice == 1 && isAlliance)) {
            // 服务器选择了另一个站点
            fragment.handleChoice(info);
        } else {
            showFailure();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        if (isAlliance != AppConfig.isShoujiSite) {
            return;
        }
        showFailure();
    }

    @Override
    public void onFinish() {
        // Ends the list's pull-to-refresh indicator; the null check covers a fragment whose list
        // does not exist.
        if (fragment.listView != null) {
            fragment.listView.onRefreshComplete();
        }
    }

    private void showFailure() {
        fragment.setLoadingVisible(false);
        // The empty view appears only if no home data is shown yet; existing data stays on screen
        // after a failed refresh.
        if (fragment.homeInfo == null || fragment.homeInfo.data == null) {
            fragment.setEmptyViewVisible(true);
        }
        // 用户下拉刷新失败时提示
        if (!fragment.forceRefresh) {
            // The notice shows once, and then forceRefresh is set so that later failures stay
            // silent until it is cleared again.
            fragment.showUpdateNotice(false);
            fragment.forceRefresh = true;
        }
    }
}
