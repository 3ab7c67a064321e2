/*
 * Sends push statistics to the host's statistics client from WlbClientProvider, returning quietly
 * when there is no client or the event name is empty. Custom events are flattened into one JSON
 * object whose values are all strings.
 */
package com.galdetix.push.common.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.push.common.log.PushLogger;
import com.galdetix.push.common.sdk.PushSdk;
import com.statistic2345.IWlbClient;

import java.util.Map;

import org.json.JSONObject;

/**
 * 推送统计：计数事件和带字段的自定义事件都交给宿主的统计客户端
 */
public class PushStatistics {

    /**
     * 计数事件
     */
    public static void record(Context context, String event) {
        IWlbClient wlbClient = WlbClientProvider.getWlbClient(context);
        if (wlbClient == null || TextUtils.isEmpty(event)) {
            return;
        }
        PushLogger.log("PushStatistics, event:" + event);
        wlbClient.onEvent(event);
    }

    public static void record(Context context, String event, Map<String, String> params) {
        // Delegates with no type or key, so the JSON holds only the event, the params and passid.
        record(context, event, null, null, null, params);
    }

    /**
     * 自定义事件：event、type、key=value 和 params 写进同一个 JSON，附上 passid
     */
    public static void record(Context context, String event, String type, String key, String value,
            Map<String, String> params) {
        IWlbClient wlbClient = WlbClientProvider.getWlbClient(context);
        if (wlbClient == null || TextUtils.isEmpty(event)) {
            return;
        }
        JSONObject json = new JSONObject();
        put(json, "event", event);
        put(json, "type", type);
        // A pair with an empty key is dropped; key "id" with value "7" adds "id":"7".
        if (!TextUtils.isEmpty(key)) {
            put(json, key, value);
        }
        if (params != null) {
            for (Map.Entry<String, String> item : params.entrySet()) {
                // Params are written after the named fields, so a param with the same key, such as
                // event, overwrites them.
                if (!TextUtils.isEmpty(item.getKey())) {
                    put(json, item.getKey(), item.getValue());
                }
            }
        }
        // Written last, so a non-empty passid replaces any param with that name.
        put(json, "passid", PushSdk.getInstance().getPassId());
        PushLogger.log("PushStatistics, custom event:" + json.toString());
        wlbClient.onCustomEvent(json);
    }

    private static void put(JSONObject json, String key, String value) {
        // Empty or null values are never written, so unset fields are absent rather than empty
        // strings.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            json.put(key, value);
        } catch (Exception e) {
            PushLogger.log("PushStatistics, put error: " + e.toString());
        }
    }
}
