package com.fennefen.http;

import com.alibaba.fastjson.JSON;

/**
 * Result of an HttpManager request, on the main looper: the body parsed into the model class with fastjson (the raw
 * text when there is none or it is String), then onSuccess; a failed request, an error status or an unparsable body
 * go to onFailure. onFinish follows either.
 */
public abstract class HttpCallback<T> {

	protected Class<T> clazz;

	public HttpCallback() {
	}

	public HttpCallback(Class<T> clazz) {
		this.clazz = clazz;
	}

	void handle(int statusCode, String body, Throwable error) {
		try {
			if (error != null) {
				onFailure(error, body);
				return;
			}
			T data;
			try {
				data = parse(body);
			} catch (RuntimeException e) {
				onFailure(e, body);
				return;
			}
			onSuccess(statusCode, data);
		} finally {
			onFinish();
		}
	}

	@SuppressWarnings("unchecked")
	protected T parse(String body) {
		if (clazz == null || clazz == String.class) {
			return (T) body;
		}
		return JSON.parseObject(body, clazz);
	}

	public void onSuccess(int statusCode, T data) {
		onSuccess(data);
	}

	public void onSuccess(T data) {
	}

	public void onFailure(Throwable error, String content) {
	}

	public void onFinish() {
	}
}
