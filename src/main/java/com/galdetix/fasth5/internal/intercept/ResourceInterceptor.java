/*
 * Decides whether a WebView resource request is taken over. After waiting for SDK setup, it looks
 * up a cache path for the url and, when one exists, runs a cache lookup followed by a network
 * download. A null result leaves the loading to the WebView.
 */
package com.galdetix.fasth5.internal.intercept;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.galdetix.fasth5.internal.SdkInitializer;
import com.galdetix.fasth5.internal.cloud.CacheController;
import com.galdetix.fasth5.internal.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ResourceInterceptor {
    public static WebResourceResponse shouldIntercept(WebView view, String url){
        try {
            // If this wait is interrupted, the checks below still reject an SDK that has not
            // initialized or has failed.
            SdkInitializer.initLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(!SdkInitializer.isInitialized() || SdkInitializer.hasException){
            return null;
        }
        String path = CacheController.findCache(url);
        // An empty path means the url is not in the cache configuration, so the request is not
        // intercepted.
        if(TextUtils.isEmpty(path)){
            return null;
        }

        Logger.info("资源在缓存配置中，开始进行拦截请求"+url);
        List<Interceptor2> interceptors = new ArrayList<>();
        // The cache is tried first, and the download runs only when the cache gives no usable
        // entry.
        interceptors.add(new CacheInterceptor());
        interceptors.add(new NetworkInterceptor());
        InterceptChain chain = new InterceptChain(url, path, interceptors);
        return chain.proceed();
    }
}
