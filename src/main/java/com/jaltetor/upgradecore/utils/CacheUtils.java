/*
 * Splits version-list strings into trimmed entries and caches the result per input string in a
 * static map. Cached lists are unmodifiable, so one caller cannot change what another gets back.
 * The map is created lazily, and clearCache or clear empties it. Parsing through the cache and all
 * cache access are synchronized on the class.
 */
package com.jaltetor.upgradecore.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 版本列表（如 need_update："101,102,103"）的解析，解析结果缓存在内存中
 */
public class CacheUtils {

    private static Map<String, List<String>> versionListCache;

    public static synchronized void initCache() {
        versionListCache = new HashMap<String, List<String>>();
    }

    public static synchronized void clearCache() {
        if (versionListCache != null) {
            versionListCache.clear();
        }
    }

    public static void clear() {
        clearCache();
    }

    /**
     * 同 splitVersions，结果按原串缓存
     */
    public static synchronized List<String> parseVersionList(String versions) {
        if (versionListCache == null) {
            initCache();
        }
        // null and the empty string share one cache entry, and both give an empty list.
        String key = versions == null ? "" : versions;
        List<String> list = versionListCache.get(key);
        if (list == null) {
            list = Collections.unmodifiableList(splitVersions(versions));
            versionListCache.put(key, list);
        }
        return list;
    }

    /**
     * 按逗号（中英文）、分号、竖线或空白拆分，去掉空项
     */
    public static List<String> splitVersions(String versions) {
        List<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(versions)) {
            return list;
        }
        // A run of separators counts as one, so "101, 102;;103" gives 101, 102 and 103; a leading
        // separator gives an empty first item, which the check below drops.
        for (String version : versions.split("[,，;|\\s]+")) {
            if (version.trim().length() > 0) {
                list.add(version.trim());
            }
        }
        return list;
    }

    public static boolean containsVersion(List<String> versions, String version) {
        // Only the looked-up value is trimmed; entries from splitVersions are already trimmed.
        return versions != null && version != null && versions.contains(version.trim());
    }
}
