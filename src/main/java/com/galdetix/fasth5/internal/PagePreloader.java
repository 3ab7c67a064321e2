package com.galdetix.fasth5.internal;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.galdetix.fasth5.internal.utils.EventReporter;
import com.galdetix.fasth5.internal.utils.Logger;

public class PagePreloader {

    /**
     * 预加载 url
     */
    public static void preload(Context context, String url) {
        if (null == context || TextUtils.isEmpty(url)) {
            Logger.warn("preload url or fastH5Config may be null");
        } else {
            // Takes a WebView from the shared pool and registers it as active. It keeps the
            // preloaded page, so it is bound to the application context, not the caller's.
            WebView webView = WebViewPool.getInstance().obtain(context.getApplicationContext());
            if (null == webView) {
                Logger.warn("preload webView may be null");
                return;
            }
            webView.loadUrl(url);
            EventReporter.report("preload_page");
        }
    }
}
