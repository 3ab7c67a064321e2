/*
 * Declares a single conversion step that turns an OkHttp Response into a value of type T.
 */
package com.fennefen.http;

import okhttp3.Response;

public interface Parser<T> {
	
	public T parse(Response response);
}
