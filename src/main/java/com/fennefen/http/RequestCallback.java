package com.fennefen.http;

/**
 * Callback on the parsed model. onFailure's isOnCallback is true when the server answered (error status or an
 * unparsable body), false when the request itself failed.
 */
public abstract class RequestCallback<T> extends HttpCallback<T> {

	public RequestCallback() {
	}

	public RequestCallback(Class<T> clazz) {
		super(clazz);
	}

	@Override
	public abstract void onSuccess(T response);

	public abstract void onFailure(Throwable t, boolean isOnCallback);

	@Override
	public void onFailure(Throwable error, String content) {
		onFailure(error, content != null);
	}
}
