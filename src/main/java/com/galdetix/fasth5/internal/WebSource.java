/*
 * Carries one resource stream together with its md5, encoding, mime type and byte count, and turns
 * it into a WebResourceResponse for a WebView. OfflineResourceManager fills these values and hands
 * the object to CacheStore under its md5.
 */
package com.galdetix.fasth5.internal;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 等同于InputStream，但是多了几个自定义数据
 */
public class WebSource {

    /**
     * OfflineResourceManager passes this same value to CacheStore.put as the cache key.
     */
    public String md5;

    public InputStream inputStream;

    public String encoding;

    public String mimeType;

    /**
     * Callers set this from the stream's available() at creation time.
     */
    public int byteCount;

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setByteCount(int byteCount) {
        this.byteCount = byteCount;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }


    public void setEncoding(String encoding) {
        // A null or empty value leaves the previous encoding in place, so it cannot be erased by a
        // blank config value.
        if (TextUtils.isEmpty(encoding)) {
            return;
        }
        this.encoding = encoding;
    }

    public String getEncoding() {
        return encoding;
    }


    public void setMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return;
        }
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public WebResourceResponse toWebResourceResponse(){
        WebResourceResponse webResourceResponse = null;
        try {
            // available() serves as the emptiness test: a null stream, a stream reporting zero
            // bytes, or one that throws all give null rather than an empty response.
            if (this.getInputStream() == null || this.getInputStream().available() <= 0){
                return null;
            }
        } catch (IOException e) {
            return null;
        }

        // The constructor that takes a status and headers exists only from API 21. Newer devices
        // get a 200 OK answer with headers that allow any origin; older ones get only mime type,
        // encoding and stream.
        if (Build.VERSION.SDK_INT >= 21){
            //构建WebResourceResponse，并且放行跨域访问
            Map<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Access-Control-Allow-Headers", "Content-Type");
            webResourceResponse = new WebResourceResponse(
                    this.getMimeType(),
                    this.getEncoding(),
                    200,
                    "OK",
                    headers,
                    this.getInputStream()
            );
        } else {
            webResourceResponse = new WebResourceResponse(
                    this.getMimeType(),
                    this.getEncoding(),
                    this.getInputStream()
            );
        }
        return webResourceResponse;
    }

    @Override
    public String toString() {
        return "WebSource{" +
                "md5='" + md5 + '\'' +
                ", inputStream=" + inputStream +
                ", encoding='" + encoding + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", byteCount=" + byteCount +
                '}';
    }

}
