package com.fennefen.http;

/**
 * Callback on the response text: onSuccess(String), onFailure(Throwable, String), onFinish().
 */
public class AsyncHttpResponseHandler extends HttpCallback<String> {

	public AsyncHttpResponseHandler() {
		super(String.class);
	}
}
