// Stand-in for the pull-to-refresh widget library (not served): pull-to-refresh around the app's BaseWebView
// (callers cast getRefreshableView() to it).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.fennefen.widget.base.BaseWebView;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new BaseWebView(context, attrs);
    }
}
