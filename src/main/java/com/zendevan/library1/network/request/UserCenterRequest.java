/*
 * Describes one user-center HTTP call and carries it out. build turns the stored method flag, URL,
 * ordered parameters, optional file and cookie into an OkHttp request. send enqueues it, rejects
 * non-2xx replies and runs the chosen Result's parse on OkHttp's worker thread. post then moves to
 * the main thread, where done or failed passes the outcome to the caller's callback. The three
 * execute overloads differ only in their Result: a Response2345 envelope, a decoded Bitmap, or an
 * object of the JSON callback's type.
 */
package com.zendevan.library1.network.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.http.ServerRoute;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.ImageCallback;
import com.zendevan.library1.network.callback.JsonCallback;
import com.zendevan.library1.network.callback.Response2345Callback;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 一次用户中心请求（由 UserCenter2345Manager 构造）。execute 在后台发出，回调都回到主线程。
 */
public class UserCenterRequest {

    /**
     * Bound to the main looper, so every done and failed call runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private final boolean get;
    private final String url;
    private final Map<String, String> params;
    private final String cookie;
    /**
     * tag, imageView, placeholder, fileName and file are set by the chained methods and read when
     * execute runs, so they must be set before execute.
     */
    private String tag;
    private ImageView imageView;
    private int placeholder;
    private String fileName;
    private File file;

    public UserCenterRequest(OkHttpClient client, boolean get, String url, Map<String, String> params, String cookie) {
        this.client = client;
        this.get = get;
        this.url = url;
        this.params = params;
        this.cookie = cookie;
    }

    /** 图片请求：结果显示到 imageView，请求期间显示 placeholder */
    public UserCenterRequest into(ImageView imageView, int placeholder) {
        this.imageView = imageView;
        this.placeholder = placeholder;
        return this;
    }

    /** 随 POST 上传的文件（请求体改为 multipart） */
    public UserCenterRequest file(String name, File file) {
        this.fileName = name;
        this.file = file;
        return this;
    }

    public void setRequestTag(String tag) {
        this.tag = tag;
    }

    public void execute(final Response2345Callback callback) {
        final Request request = build();
        // Runs on the caller's thread, before the request is enqueued.
        callback.onBeforeRequest(request);
        send(request, new Result() {
            @Override
            Object parse(Response response) throws Exception {
                // A body that parses to null, such as an empty string, is treated as an error
                // rather than as a result with code 0.
                JSONObject json = JSON.parseObject(response.body().string());
                if (json == null) {
                    throw new IOException("empty response");
                }
                Response2345 result = new Response2345();
                // getIntValue gives 0 when code is missing, and that reply then goes to
                // onResultFailed.
                result.code = json.getIntValue("code");
                result.msg = json.getString("msg");
                result.data = json.getString("data");
                result.cookie = json.getString("cookie");
                String setCookie = response.header("Set-Cookie");
                // Only the first name=value pair is kept: "a=1; Path=/" gives "a=1", ready to send
                // back as a Cookie header.
                result.Set_Cookie = setCookie == null ? null : setCookie.split(";")[0];
                return result;
            }

            @Override
            void done(Object result) {
                // onAfterRequest comes first on every path, so a subclass can end its progress
                // display before handling the outcome.
                callback.onAfterRequest();
                Response2345 response = (Response2345) result;
                // Only 200 counts as success. For example, code 201 from isEnableShowCaptcha goes
                // to onResultFailed, not onResponse.
                if (response.code == 200) {
                    callback.onResponse(response);
                } else {
                    callback.onResultFailed(request, response);
                }
            }

            @Override
            void failed(Exception e) {
                callback.onAfterRequest();
                callback.onError(request, e);
            }
        });
    }

    public void execute(final ImageCallback callback) {
        final Request request = build();
        // Runs on the calling thread before sending, so this overload must be called on the main
        // thread, and into must already have set imageView.
        imageView.setImageResource(placeholder);
        send(request, new Result() {
            @Override
            Object parse(Response response) throws Exception {
                byte[] bytes = response.body().bytes();
                // decodeByteArray returns null for bytes it cannot decode; that is raised as an
                // error, so the placeholder stays.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    throw new IOException("not an image");
                }
                return bitmap;
            }

            @Override
            void done(Object result) {
                callback.onResponse(imageView, (Bitmap) result);
            }

            @Override
            void failed(Exception e) {
                callback.onError(request, e);
            }
        });
    }

    public <T> void execute(final JsonCallback<T> callback) {
        send(build(), new Result() {
            @Override
            Object parse(Response response) throws Exception {
                // The target type comes from the callback's generic superclass and falls back to
                // Object.class when no concrete type argument is given.
                return JSON.parseObject(response.body().string(), callback.getType());
            }

            @SuppressWarnings("unchecked")
            @Override
            void done(Object result) {
                callback.onResponse((T) result);
            }

            @Override
            void failed(Exception e) {
                callback.onError(e);
            }
        });
    }

    private Request build() {
        // The tag is captured here, so a setRequestTag made after execute is not seen by
        // cancelRequest.
        Request.Builder builder = new Request.Builder().tag(tag);
        if (get) {
            // GET puts the parameters in the query string; captcha is the only caller that uses
            // it.
            HttpUrl.Builder query = HttpUrl.get(ServerRoute.url(url)).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(query.build());
        } else if (file != null) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            multipart.addFormDataPart(fileName, file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
            builder.url(ServerRoute.url(url)).post(multipart.build());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            builder.url(ServerRoute.url(url)).post(form.build());
        }
        // A null or empty cookie sends no Cookie header at all.
        if (!TextUtils.isEmpty(cookie)) {
            builder.header("Cookie", cookie);
        }
        return builder.build();
    }

    private void send(Request request, final Result result) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(result, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // Any non-2xx status becomes an exception, so parse only ever sees
                        // successful replies and the callback's failure path receives, for
                        // example, "HTTP 500".
                        throw new IOException("HTTP " + response.code());
                    }
                    // parse runs here on OkHttp's background thread, so work such as bitmap
                    // decoding stays off the UI thread.
                    post(result, result.parse(response), null);
                } catch (Exception e) {
                    post(result, null, e);
                } finally {
                    // The response is closed on every path, including when parse throws.
                    response.close();
                }
            }
        });
    }

    private static void post(final Result result, final Object value, final Exception error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // A non-null error always routes to failed; otherwise value is delivered to done.
                if (error == null) {
                    result.done(value);
                } else {
                    result.failed(error);
                }
            }
        });
    }

    /** 一种回调的解析与分发 */
    private abstract static class Result {
        /**
         * May throw, and any exception it throws turns into a call to failed.
         */
        abstract Object parse(Response response) throws Exception;

        abstract void done(Object result);

        abstract void failed(Exception e);
    }
}
