/*
 * Sends form POST requests to the upgrade service through one shared OkHttp client and hands each
 * outcome to a ResponseCallback on the main thread. init builds the client with a proxy selector,
 * 15-second connect and read timeouts, and an interceptor that maps the upgrade host per
 * environment. post builds the client lazily if init has not run. The network work runs on
 * OkHttp's threads, and mainHandler moves every callback onto the main looper.
 */
package com.jaltetor.commonlib.http;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.fennefen.http.ServerRoute;
import com.galdetix.env.network.BaseHostTransformer;
import com.galdetix.env.network.MultiBaseUrlInterceptor;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 升级接口的网络请求。升级服务的域名随环境切换（项目名 upgrade）；结果回到主线程
 */
public class HttpManager {

    /**
     * 升级服务的线上域名
     */
    public static final String UPGRADE_HOST = "update.company.example";

    /**
     * 在环境切换中注册的项目名，与 UpgradeManager.ENV_PROJECT_NAME 一致
     */
    private static final String ENV_PROJECT_NAME = "upgrade";

    /**
     * 网络不通、超时等没有 HTTP 响应的错误
     */
    public static final int CODE_NETWORK_ERROR = 600;

    /**
     * Each outcome of post reaches one of these on the main thread: onSuccess with the raw body
     * text, or onError with an HTTP status or CODE_NETWORK_ERROR.
     */
    public interface ResponseCallback {
        void onSuccess(String body);

        void onError(int code, String msg);
    }

    /**
     * Built once and reused, so all requests share one connection pool and dispatcher. It stays
     * null until init or the first post.
     */
    private static OkHttpClient client;
    /**
     * Bound to the main looper when the class loads, so callbacks run on the main thread whichever
     * thread called post.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The app argument is not read here, which is why post can call init(null).
     */
    public static void init(Application app) {
        client = new OkHttpClient.Builder()
                .proxySelector(new ServerRoute())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new MultiBaseUrlInterceptor<>(new UpgradeHostTransformer(), ENV_PROJECT_NAME))
                .build();
    }

    /**
     * 以表单 POST 请求
     */
    public static void post(String url, Map<String, String> params, final ResponseCallback callback) {
        if (client == null) {
            init(null);
        }
        FormBody.Builder form = new FormBody.Builder();
        // params must not be null. Null values are sent as empty strings, so {"v": null} becomes
        // v=.
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        // The URL passes through ServerRoute.url before the request is built.
        Request request = new Request.Builder().url(ServerRoute.url(url)).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No HTTP response arrived. The exception message is sent, and String.valueOf
                // turns a null message into "null".
                deliverError(callback, CODE_NETWORK_ERROR, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status, for example 404, is passed on with its reason phrase.
                    if (!response.isSuccessful()) {
                        deliverError(callback, response.code(), response.message());
                        return;
                    }
                    // The whole body is read into a string on the background thread, before the
                    // finally block closes the response.
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    deliverError(callback, CODE_NETWORK_ERROR, String.valueOf(e.getMessage()));
                } finally {
                    // Runs on every path, including the early return, so the connection is always
                    // released.
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final ResponseCallback callback, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * 非线上环境时把升级服务的域名换成该环境的域名
     */
    static class UpgradeHostTransformer extends BaseHostTransformer {
        /**
         * Only this host is rewritten; requests to other hosts pass through unchanged.
         */
        @Override
        public List<String> supportHostList() {
            return Collections.singletonList(UPGRADE_HOST);
        }
    }
}
