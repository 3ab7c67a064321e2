/*
 * Wraps one shared Gson instance for converting between objects and JSON, and builds flat String
 * maps from an object's top-level JSON fields. objectToMap and objectToFlatMap serialize with
 * Gson, then parse the text with org.json and keep only non-empty values that pass a bracket
 * filter. The two differ only in which nested values they drop.
 */
package com.elrevan.flutter_wangpai.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static final Gson gson = new GsonBuilder().create();

    /**
     * jsonからOBJECTに変換
     */
    public static <T> T fromJson(String json, Class<T> cls) throws RuntimeException {
        // Malformed JSON surfaces as Gson's unchecked JsonSyntaxException; a null or empty string
        // yields null.
        return gson.fromJson(json, cls);
    }

    public static <T> T fromJsonType(String json, Type cls) throws RuntimeException {
        return gson.fromJson(json, cls);
    }


    /**
     * OBJECTをjson経由で指定タイプに変換
     *
     * @param type       変換後タイプ
     */
    public static <T> T convert(Object jsonObject, Type type) throws RuntimeException {
        // Round-trips through JSON text, e.g. turning a Map into a bean with matching field names;
        // keys the target lacks are ignored.
        String json = gson.toJson(jsonObject);
        T t = gson.fromJson(json, type);
        return t;
    }

    public static String toJson(Object src) throws RuntimeException {
        return gson.toJson(src);
    }

    public static Map<String, String> objectToMap(Object obj) {
        Map<String, String> hashMap = new HashMap<>();
        try {
            String json = gson.toJson(obj);
            // Only OutOfMemoryError is swallowed, leaving the empty map; Gson runtime exceptions
            // still propagate.
            hashMap = parseStringMap(json);
        } catch (OutOfMemoryError e) {
        }
        return hashMap;
    }

    public static Map<String, String> objectToFlatMap(Object obj) {
        Map<String, String> hashMap = new HashMap<String, String>();
        try {
            String json = gson.toJson(obj);
            hashMap = parseValuesMap(json);
        } catch (OutOfMemoryError e) {
        }
        return hashMap;
    }


    public static HashMap<String, String> parseStringMap(String json) {
        HashMap<String, String> hashMap = new HashMap<>();

        if (TextUtils.isEmpty(json)) {
            return hashMap;
        }
        try {
            // Text that is not a JSON object throws here and the method returns the empty map.
            JSONObject e = new JSONObject(json);
            // Only top-level keys are visited; getString renders numbers and booleans as text,
            // e.g. 3 becomes "3".
            for (Iterator iter = e.keys(); iter.hasNext(); ) {
                String key = (String) iter.next();
                String value = e.getString(key);
                //去除json字符串 防止操作jsmap 操作时，出现混乱
                if (!TextUtils.isEmpty(value) && !value.contains("{") && !value.contains("}") && !value.contains("[") && !value.contains("]")) {
                    hashMap.put(key, value);
                }
            }
        } catch (JSONException e) {
        }
        return hashMap;
    }

    /**
     * 筛选map ,去除带{}的数据，避免map解析报错
     */


    public static HashMap<String, String> parseValuesMap(String json) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(json)) {
            return hashMap;
        }
        try {
            JSONObject e = new JSONObject(json);
            for (Iterator iter = e.keys(); iter.hasNext(); ) {
                String key = (String) iter.next();
                String value = e.getString(key);
                //去除json字符串 防止操作jsmap 操作时，出现混乱
                if (!TextUtils.isEmpty(value) && !value.contains("{") && !value.contains("}")) {
                    hashMap.put(key, value);
                }
            }
        } catch (JSONException e) {
        }
        return hashMap;
    }

    /**
     * 将json递归展开为扁平的String map
     */
    @Deprecated
    private static void flattenInto(String key, String mapData, Map<String, String> result) {
        try {
            // Recurses into any value containing a brace and stores leaves under their innermost
            // key only, so {"x":{"k":"1"},"y":{"k":"2"}} keeps one k, whichever is visited last;
            // an unparseable value is skipped silently.
            if (mapData.contains("{") || mapData.contains("}")) {
                JSONObject jsonObject = new JSONObject(mapData);
                for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                    String subKey = (String) iter.next();
                    String value = jsonObject.getString(subKey);
                    flattenInto(subKey, value, result);
                }
            } else {

                if (!TextUtils.isEmpty(mapData)) {
                    result.put(key, mapData);
                }
            }
        } catch (JSONException e) {
        }
    }
}
