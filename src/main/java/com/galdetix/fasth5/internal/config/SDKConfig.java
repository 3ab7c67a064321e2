/*
 * Gives process-wide access to the FastH5Config passed to init, with fixed fallbacks when none has
 * been set. getInstance lazily creates one shared instance using double-checked locking on a
 * volatile field. Because configuration is static, every getter reads the latest config regardless
 * of instance. The fallbacks are a 12 MB cache, 4 threads, empty URL lists and caching off.
 */
package com.galdetix.fasth5.internal.config;

import com.galdetix.fasth5.FastH5Config;
import com.galdetix.fasth5.FastWebViewCreator;
import com.galdetix.fasth5.internal.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SDKConfig {
    public static volatile SDKConfig instance;
    public static volatile FastH5Config configuration;

    public static SDKConfig getInstance() {
        if (instance == null) {
            synchronized (SDKConfig.class) {
                if (instance == null) {
                    instance = new SDKConfig();
                }
            }
        }
        return instance;
    }

    /**
     * A null argument is logged and ignored, so any earlier configuration stays in effect.
     */
    public static void init(FastH5Config fastH5Config) {
        if (fastH5Config != null) {
            configuration = fastH5Config;
        } else {
            Logger.debug("SDKConfig init fastH5Config is null");
        }
    }

    public FastWebViewCreator getCreator() {
        if (configuration != null) {
            return configuration.getCreator();
        }
        return null;
    }

    public int getCacheSize() {
        // 默认 12M
        if (configuration != null && configuration.getCacheSize() > 0) {
            return configuration.getCacheSize();
        }
        return 12 * 1024 * 1024;
    }

    public int getThreadCount() {
        // 默认 4
        if (configuration != null && configuration.getThreadCount() > 0) {
            return configuration.getThreadCount();
        }
        return 4;
    }

    /**
     * Without a configuration an empty list is returned, so loadAll fetches nothing yet still
     * releases initLatch.
     */
    public List<String> getPreloadUrls() {
        if (configuration != null) {
            return configuration.getPreloadUrls();
        }
        return new ArrayList<>();
    }

    public boolean isCacheEnabled() {
        // 默认 false
        if (configuration != null) {
            return configuration.isCacheEnabled();
        }
        return false;
    }

    public List<String> getOfflineUrls() {
        if (configuration == null) {
            return new ArrayList<>();
        } else {
            return configuration.getOfflineUrls();
        }
    }

}
