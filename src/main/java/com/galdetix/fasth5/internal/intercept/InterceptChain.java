/*
 * Runs a list of interceptors in order for one url and path. Each proceed() call advances the
 * shared index and asks the next interceptor, which either answers or calls proceed() again.
 */
package com.galdetix.fasth5.internal.intercept;

import android.webkit.WebResourceResponse;

import java.util.List;

public class InterceptChain {
    public String url;
    public String path;
    public List<Interceptor2> interceptors;
    /**
     * Starts at -1 so that the first proceed() pre-increments it to 0. The index is never reset,
     * so a chain makes only one pass.
     */
    public int index = - 1;
    public InterceptChain(String url, String path, List<Interceptor2> interceptors){
        this.url = url;
        this.interceptors = interceptors;
        this.path = path;
    }

    public WebResourceResponse proceed(){
        if(interceptors != null && ++index < interceptors.size()){
            return interceptors.get(index).intercept(this);
        }
        // Reached when the list is null or every interceptor has passed the request on, and null
        // means no response.
        return null;
    }

    public String getUrl(){
        return  url;
    }

    public String getPath(){
        return path;
    }
}
