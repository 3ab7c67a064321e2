package com.fennefen.http;

/**
 * Callback on the parsed model with the HTTP status code; a failure arrives as onSuccess(status, null).
 */
public abstract class AbsHttpModelResponseData<T> extends HttpCallback<T> {

	public AbsHttpModelResponseData(Class<T> clazz) {
		super(clazz);
	}

	@Override
	public abstract void onSuccess(int statusCode, T data);

	@Override
	public void onFailure(Throwable error, String content) {
		onSuccess(0, null);
	}
}
