/*
 * Fetches a configuration JSON by URL using a conditional request, and keeps the last body and
 * Last-Modified value in Prefs. Each URL gets its own pair of keys, built from the md5 of the URL.
 * On a 304 or a failed request it parses the stored body instead, so an earlier successful fetch
 * keeps working offline. Parse or I/O errors propagate to the caller.
 */
package com.galdetix.fasth5.internal.loader;

import com.galdetix.fasth5.ContextHolder;
import com.galdetix.fasth5.internal.util.EventReporter;
import com.galdetix.fasth5.internal.util.Logger;
import com.galdetix.fasth5.internal.util.Prefs;
import com.galdetix.fasth5.internal.net.HttpRequester;
import com.galdetix.fasth5.internal.net.HttpResponse;
import com.statistic2345.util.encrypt.WlbMd5Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件拉取，fasth5配置文件，支持http的304缓存机制
 */
public class ConfigLoader {


    public static JSONObject fetchJson(String url) throws IOException, JSONException {
        // Hashing the URL gives each config URL its own stored entries.
        String md5 = WlbMd5Utils.md5String(url);
        String lastModified = Prefs.getString(ContextHolder.getContext(), "HTTP_LAST_MODIFIED" + md5);

        HttpRequester httpRequester = new HttpRequester();
        HttpResponse response = httpRequester.request(url, lastModified, 1500);
        // isSuccessful must cover 304, since the 304 branch sits inside this check.
        if (response != null && response.isSuccessful()) {
            EventReporter.report("config_dl_success");
            if (response.getCode() == 304) {
                //读取缓存
                String json = Prefs.getString(ContextHolder.getContext(), "HTTP_REQUEST" + md5);
                Logger.debug("[url]=>" + url + "\n[response 304]=>" + json);
                return new JSONObject(json);
            } else {
                InputStream inputStream = response.getInputStream();
                StringBuilder result = new StringBuilder();
                try {
                    // readLine drops line terminators, so the body is joined without newlines
                    // before parsing.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, response.getCharset()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                } finally {
                    // Closed in finally so the stream is released even when reading fails.
                    inputStream.close();
                }
                String json = result.toString();
                // Both values are stored before parsing, so the next request sends this
                // Last-Modified value.
                Prefs.putString(ContextHolder.getContext(), "HTTP_LAST_MODIFIED" + md5, response.getLastModified());
                Prefs.putString(ContextHolder.getContext(), "HTTP_REQUEST" + md5, json);
                Logger.debug("[url]=>" + url + "\n[response]=>" + json);
                return new JSONObject(json);
            }
        } else {
            Logger.debug("[url]=>" + url + "\n[response =>" + response);
            EventReporter.report("config_dl_fail");
            //read cache and return 如果http请求失败，根据md5读取本地缓存，解析为json
            String json = Prefs.getString(ContextHolder.getContext(), "HTTP_REQUEST" + md5);

            Logger.log("线上配置链接请求失败，使用缓存配置json:" + json);

            // If the stored body cannot be parsed, the JSONException reaches loadAll, which
            // reports it and skips this URL.
            return new JSONObject(json);
        }
    }
}
