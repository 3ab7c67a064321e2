/*
 * OkHttp interceptor that sends each request to the environment-specific host for one project. The
 * environment is read from EnvSwitcher on every request, so a switch takes effect on the next call
 * without rebuilding the client. Only the host is replaced, while the path, query, scheme and port
 * are kept.
 */
package com.galdetix.env.network;

import envsdk.internal.core.util.Logger;

import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp拦截器，用于切换host,逻辑是先获取Request中的HttpUrl，再通过urlSwitcher转换其host，取得新host后进行替换
 */
public class MultiBaseUrlInterceptor<T extends IHostTransform> implements Interceptor {

    public static final String TAG = "MultiBaseUrlInterceptor";
    public T urlSwitcher;
    public String mProjectName;

    public MultiBaseUrlInterceptor(T urlSwitcher, String projectName) {
        this.urlSwitcher = urlSwitcher;
        this.mProjectName = projectName;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String env = EnvSwitcher.getProjectEnv(mProjectName);
        // Requests pass through untouched when no project name is set, when the project is online,
        // or when no transformer was supplied.
        if (TextUtils.isEmpty(mProjectName) || EnvSwitcher.isOnline(env)
                || urlSwitcher == null) {
            return chain.proceed(chain.request());
        }

        Request originalRequest = chain.request();
        if (originalRequest == null) {
            return null;
        }
        HttpUrl oldHttpUrl = originalRequest.url();
        //获取request的创建者builder
        Request.Builder builder = originalRequest.newBuilder();
        Logger.logWithTag(TAG, "oldUrl:" + (oldHttpUrl != null ? oldHttpUrl.toString() : "oldHttpUrl is null"));
        if (oldHttpUrl != null) {
            // Scheme and port are copied from the old URL, so the only change is the host returned
            // by convertHost.
            HttpUrl newHttpUrl = oldHttpUrl
                    .newBuilder()
                    .scheme(oldHttpUrl.scheme())
                    .host(urlSwitcher.convertHost(oldHttpUrl.host(), env))
                    .port(oldHttpUrl.port())
                    .build();
            Logger.logWithTag(TAG, "newHttpUrl:" + newHttpUrl.toString());
            Request newRequest = builder.url(newHttpUrl).build();
            return chain.proceed(newRequest);
        }
        return null;
    }
}
