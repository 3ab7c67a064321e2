/*
 * Builds the JSON payload for a custom push statistics event and hands it to the statistics
 * client. The constructor copies the caller's map into the shared json object and, when that map
 * has entries, adds a timestamp and uid. build then parses an event string, reads its nested
 * sdkdatabox object and adds the fields it finds there. send forwards the result. A parse failure
 * or a missing sdkdatabox sets json to null, which turns later writes into no-ops and makes send
 * upload nothing, so the calls are meant to run as constructor, build, send.
 */
package com.galdetix.push.common.statistic.parser;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.push.common.log.PushLogger;
import com.galdetix.push.common.statistic.IEventParser;
import com.galdetix.push.common.statistic.WlbClientProvider;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbInfoUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 推送SDK自定义事件解析类
 */
public class CustomEventParser implements IEventParser {

    private final Context context;
    /**
     * Shared by every step; null marks the event as discarded, after which putValue writes nothing
     * and send skips the upload.
     */
    private JSONObject json;

    public CustomEventParser(Context context, Map<String, String> params) {
        this.context = context;
        json = new JSONObject();
        putMapParams(params);
    }

    @Override
    public void send() {
        // Without a context the statistics client can't be obtained, so nothing is sent.
        if (context == null) {
            return;
        }

        IWlbClient wlbClient = WlbClientProvider.getWlbClient(context);

        PushLogger.log("CustomEventParser, mJsonObject:" + (json != null ? json.toString() : ""));

        // Skipped when no client is available or when build left json null.
        if (wlbClient != null && json != null) {
            wlbClient.onCustomEvent(json);
        }
    }

    /**
     * 自定义事件解析
     *
     * @param event 自定义事件JSON字符串
     * @return 当前解析器
     */
    @Override
    public IEventParser build(String event) {
        PushLogger.log("CustomEventParser, event:" + event);

        try {
            // A malformed or null event throws here and is caught below, which discards the whole
            // payload, map fields included.
            JSONObject jsonObject = new JSONObject(event);
            // The value is read as text and parsed again below as its own JSON object, so the real
            // event fields sit one level down.
            String sdkDataBox = getJsonString(jsonObject, "sdkdatabox");
            PushLogger.log("CustomEventParser, sdkDataBoxExtra:" + sdkDataBox);

            // With no sdkdatabox the event is dropped entirely rather than sent with only the
            // constructor's fields.
            if (!TextUtils.isEmpty(sdkDataBox)) {
                jsonObject = new JSONObject(sdkDataBox);

                String type = getJsonString(jsonObject, "type");
                PushLogger.log("CustomEventParser, type:" + type);

                String relationId = getJsonString(jsonObject, "relationid");
                PushLogger.log("CustomEventParser, relationId:" + relationId);

                String groupId = getJsonString(jsonObject, "groupid");
                PushLogger.log("CustomEventParser, groupId:" + groupId);

                String contentKey = "";

                // contentkey is read only for "recommend" events; for any other type it stays
                // empty and putValue skips it. For example, type "recommend" with contentkey "abc"
                // adds contentkey:"abc".
                if (TextUtils.equals(type, "recommend")) {
                    contentKey = getJsonString(jsonObject, "contentkey");
                    PushLogger.log("CustomEventParser, contentKey:" + contentKey);
                }

                //拼接
                putValue("type", type);
                putValue("relationid", relationId);
                putValue("groupid", groupId);
                putValue("contentkey", contentKey);
                // The raw sdkdatabox text is sent as well, next to the fields extracted from it.
                putValue("sdkdatabox", sdkDataBox);
            } else {
                json = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }

        return this;
    }

    @Override
    public IEventParser build(String event, String type, String key, String value, Map<String, String> params) {
        // This overload builds nothing and returns null rather than the parser.
        return null;
    }

    /**
     * 设置扩展字段
     */
    private void putValue(String key, String value) {
        // Null or empty values are never written, so absent fields are left out instead of being
        // sent as empty strings.
        if (json == null || TextUtils.isEmpty(value)) {
            return;
        }

        try {
            json.put(key, value);
        } catch (Exception e) {
            PushLogger.log("CustomEventParser, add error: " + e.toString());
        }
    }

    /**
     * 安全获取json字段值方法
     */
    private String getJsonString(JSONObject jsonObject, String key) {
        // A missing key makes getString throw; the error is logged and turned into "", so callers
        // only need an emptiness check.
        try {
            return jsonObject.getString(key);
        } catch (Exception e) {
            PushLogger.log("CustomEventParser, getString error: " + e.toString());
        }

        return "";
    }

    private void putMapParams(Map<String, String> params) {
        // With a null or empty map, the time and uid fields are not added either.
        if (json == null || params == null || params.size() <= 0) {
            return;
        }

        for (Map.Entry<String, String> item : params.entrySet()) {
            if (item == null) {
                continue;
            }

            String key = item.getKey();
            String value = item.getValue();

            // Entries with an empty key or value are skipped; the rest may overwrite earlier keys
            // of the same name.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                PushLogger.log("CustomEventParser, " + key + ":" + value);

                putValue(key, value);
            }
        }

        // Epoch milliseconds taken when the parser is constructed, not when send runs.
        String time = String.valueOf(System.currentTimeMillis());
        PushLogger.log("CustomEventParser, time:" + time);

        String uid = String.valueOf(WlbInfoUtils.getWlbUid(context, ""));
        PushLogger.log("CustomEventParser, uid:" + uid);

        putValue("time", time);
        putValue("uid", uid);
    }
}
