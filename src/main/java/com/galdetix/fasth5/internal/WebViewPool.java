/*
 * Keeps a bounded queue of pre-built WebViews, each built on a MutableContextWrapper so its base
 * context can be swapped. init fills the queue once. obtain takes a view, or builds one when the
 * queue is empty, points it at the caller's context and records it in activeViews. recycle accepts
 * only recorded views: it detaches and resets each one, rebinds it to the application context and
 * requeues it if there is room. Before init, obtain returns null and recycle does nothing;
 * activeViews is a plain HashMap with no locking.
 */
package com.galdetix.fasth5.internal;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galdetix.fasth5.FastWebViewCreator;
import com.galdetix.fasth5.internal.config.SDKConfig;
import com.galdetix.fasth5.internal.utils.Logger;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class WebViewPool {
    public FastWebViewCreator creator;
    /**
     * The queue capacity, also checked by recycle; it equals the configured thread count.
     */
    public int maxSize;
    public LinkedBlockingQueue<WebView> webViewQueue;
    /**
     * Views handed out by obtain and not yet recycled; the values only mark membership.
     */
    public HashMap<WebView, Object> activeViews = new HashMap<>();

    public static volatile WebViewPool instance;

    /**
     * Double-checked locking; the volatile field makes the second check see a fully built
     * instance.
     */
    public static WebViewPool getInstance() {
        if (instance == null) {
            synchronized (WebViewPool.class) {
                if (instance == null) {
                    instance = new WebViewPool();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {

        int threadCount = SDKConfig.getInstance().getThreadCount();
        FastWebViewCreator creator = SDKConfig.getInstance().getCreator();

        // Checked before the null checks, so an oversized count always throws; a count of zero or
        // less makes the LinkedBlockingQueue constructor throw as well.
        if (threadCount > 12) {
            throw new IllegalArgumentException("init poolMaxSize over limit size");
        }

        if (context == null || creator == null) {
            Logger.debug("WebViewPool", "init context or fastWebViewCreator may be null");
            return;
        }
        // A non-null queue marks the pool as ready, so a second init is ignored.
        if (webViewQueue != null) {
            Logger.warn("WebViewPool has init");
            return;
        }
        this.maxSize = threadCount;
        this.creator = creator;

        MutableContextWrapper contextWrapper = new MutableContextWrapper(context);

        //初始化预热个数
        webViewQueue = new LinkedBlockingQueue<>(threadCount);
        for (int i = 0; i < threadCount; i++) {
            // Each view gets its own wrapper around the init context, which lets obtain later cast
            // getContext() and rebind it.
            WebView webView = this.creator.create(new MutableContextWrapper(context));
            webViewQueue.add(webView);
        }
    }

    public void recycle(WebView webView) {
        if (webView == null) {
            Logger.debug("WebViewPool", "removeWebView webView is null");
            return;
        }
        // Rejects views that obtain never gave out, as well as a second recycle of the same view.
        if (!activeViews.containsKey(webView)) {
            Logger.debug("WebViewPool", "removeWebView not contains webView");
            return;
        }
        if (webViewQueue == null) {
            Logger.debug("WebViewPool", "removeWebView mWebViewQueue is null");
            return;
        }
        activeViews.remove(webView);
        //去掉原有父控件
        final ViewParent parent = webView.getParent();
        // Detaching lets the view be added to a new layout after it is obtained again.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        //重置浏览器
        resetWebView(webView);

        //重新绑定全局Context
        if (webView.getContext() instanceof MutableContextWrapper) {
            MutableContextWrapper wrapper = ((MutableContextWrapper) webView.getContext());
            // Swapping the base to the application context drops the reference to the previous
            // caller's context.
            wrapper.setBaseContext(wrapper.getApplicationContext());
            // When the queue is already full the view is not requeued and no pool structure keeps
            // it.
            if (webViewQueue.size() < maxSize) {
                webViewQueue.offer(webView);
            }
            Logger.debug("WebViewPool", "remove! " + webViewQueue.size() + " mMaxSize:" + maxSize);
        }

        // A view built directly on an Activity was already removed from activeViews above and is
        // only logged here, never queued.
        if (webView.getContext() instanceof Activity) {
            Logger.debug("WebViewPool", "Abandon this webview  ， It will cause leak if enqueue !");
        }
    }

    public WebView obtain(Context context) {
        if (context == null) {
            Logger.debug("WebViewPool", "getWebView context is null");
            return null;
        }
        if (webViewQueue == null) {
            Logger.debug("WebViewPool", "removeWebView mWebViewQueue is null");
            return null;
        }
        // poll does not block and returns null when the queue is empty.
        WebView webView = webViewQueue.poll();
        if (webView != null) {
            // The cast assumes the creator built the view directly on the wrapper it was given;
            // views put back by recycle have been checked to have such a context.
            MutableContextWrapper contextWrapper = (MutableContextWrapper) webView.getContext();
            contextWrapper.setBaseContext(context);
            Logger.debug("WebViewPool", "poll from queue：" + webViewQueue.size());
        } else {
            // A view built here is not counted against maxSize; it can join the queue on recycle
            // only if there is room.
            MutableContextWrapper contextWrapper = new MutableContextWrapper(context);
            webView = creator.create(contextWrapper);
            Logger.debug("WebViewPool", "recreate WebView：" + webViewQueue.size());
        }
        activeViews.put(webView, true);

        return webView;
    }

    public final void resetWebView(WebView webView) {
        if (webView == null) {
            Logger.debug("WebViewPool", "resetWebView webView is null");
            return;
        }

        // Stops the current page, drops the clients, clears the cache including disk files and
        // clears the history, so nothing from the previous user carries over.
        webView.loadUrl("");
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.clearCache(true);
        webView.clearHistory();

        WebSettings settings = webView.getSettings();
        // 设置与 JS 交互权限
        webView.getSettings().setJavaScriptEnabled(true);
        // Settings go back to fixed values whatever the previous user changed.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLoadWithOverviewMode(false);

        settings.setTextZoom(100);
        // Ends on a blank page so the next obtain starts from an empty document.
        webView.loadUrl("about:blank");
    }
}
