/*
 * Sends requests through one OkHttpClient whose proxy choice comes from ServerRoute and whose
 * cookies come from HttpSessionManager. get and post build the request with ServerRoute.url
 * applied to the URL, and send enqueues it. deliver then posts the outcome to the main looper,
 * where HttpCallback.handle parses it and picks onSuccess or onFailure. request and requestPost
 * are aliases for get and post.
 */
package com.fennefen.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client on OkHttp: GET and POST (form, or multipart when files are put), callbacks on the main looper.
 */
public class HttpManager {

	private static HttpManager instance;

	private final OkHttpClient client = new OkHttpClient.Builder()
			.proxySelector(new ServerRoute())
			.cookieJar(HttpSessionManager.getInstance())
			.build();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	public void get(String url, RequestParams params, HttpCallback callback) {
		get(url, params, callback, null);
	}

	public void get(String url, RequestParams params, HttpCallback callback, Header[] headers) {
		// HttpUrl.get throws on a malformed URL on the caller's thread, before anything is
		// enqueued. Only text parameters become query parameters; files are ignored for GET.
		HttpUrl.Builder urlBuilder = HttpUrl.get(ServerRoute.url(url)).newBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.strings.entrySet()) {
				urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		Request.Builder builder = new Request.Builder().url(urlBuilder.build());
		if (headers != null) {
			for (Header header : headers) {
				// header replaces an earlier value of the same name, so with duplicate names in
				// the array the last one wins.
				builder.header(header.name, header.value);
			}
		}
		send(builder.build(), callback);
	}

	public void post(String url, RequestParams params, HttpCallback callback) {
		// A null params object is sent as an empty form body.
		RequestParams body = params == null ? new RequestParams() : params;
		send(new Request.Builder().url(ServerRoute.url(url)).post(body.toBody()).build(), callback);
	}

	/** GET, as opposed to requestPost. */
	public void request(String url, RequestParams params, HttpCallback callback) {
		get(url, params, callback);
	}

	public void requestPost(String url, RequestParams params, HttpCallback callback) {
		post(url, params, callback);
	}

	private void send(Request request, final HttpCallback callback) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliver(callback, 0, null, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					String body = response.body().string();
					// A non-2xx status keeps its body but carries an error, so handle routes it to
					// onFailure with the text; for example, status 500 with a JSON body reaches
					// onFailure(IOException "HTTP 500", body).
					deliver(callback, response.code(), body,
							response.isSuccessful() ? null : new IOException("HTTP " + response.code()));
				} catch (IOException e) {
					deliver(callback, response.code(), null, e);
				} finally {
					response.close();
				}
			}
		});
	}

	private void deliver(final HttpCallback callback, final int statusCode, final String body, final Throwable error) {
		// Without a callback the result is dropped.
		if (callback == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.handle(statusCode, body, error);
			}
		});
	}
}
