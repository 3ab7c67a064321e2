/*
 * Serves a resource from CacheStore when an entry exists for the chain's url and path; otherwise
 * it passes the request to the next interceptor.
 */
package com.galdetix.fasth5.internal.intercept;

import android.webkit.WebResourceResponse;

import com.galdetix.fasth5.internal.WebSource;
import com.galdetix.fasth5.internal.cache.CacheStore;

public class CacheInterceptor implements Interceptor2{

    @Override
    public WebResourceResponse intercept(InterceptChain chain) {
        if(chain == null){
            return null;
        }

        if(CacheStore.hasCache(chain.getUrl(), chain.getPath())){
            WebSource webSource = CacheStore.getCache(chain.getUrl(), chain.getPath());
            // An entry can be reported as present and still come back null, and then the request
            // falls through to proceed().
            if (webSource != null){
                return webSource.toWebResourceResponse();
            }
        }
        return chain.proceed();
    }
}
