/*
 * Base callback for requests that return Response2345. Every hook is empty, so a subclass
 * overrides only the ones it needs.
 */
package com.zendevan.library1.network.callback;

import com.zendevan.library1.model.Response2345;

import okhttp3.Request;

/**
 * 用户中心请求的回调，都在主线程：code 200 走 onResponse，其余 code 走 onResultFailed，网络或解析错误走 onError。
 */
public class Response2345Callback {

    /**
     * Runs on the thread that calls execute, before sending. onAfterRequest runs on the main
     * thread before whichever of the other three follows.
     */
    public void onBeforeRequest(Request request) {
    }

    public void onAfterRequest() {
    }

    public void onError(Request request, Exception e) {
    }

    public void onResponse(Response2345 response) {
    }

    public void onResultFailed(Request request, Response2345 response) {
    }
}
