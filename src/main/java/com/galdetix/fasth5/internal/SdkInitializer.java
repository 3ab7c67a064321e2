/*
 * Sets up the SDK in two phases. On the calling thread it checks the inputs, stores the config,
 * sets logging and fills the WebView pool. It then hands the cache store setup, the unpacking of
 * asset offline packages and a cache refresh to a background task. Failures in either phase set
 * hasException instead of propagating to the caller.
 */
package com.galdetix.fasth5.internal;

import android.content.Context;

import com.galdetix.fasth5.FastH5Config;
import com.galdetix.fasth5.internal.cache.CacheStore;
import com.galdetix.fasth5.internal.cloud.CacheController;
import com.galdetix.fasth5.internal.config.SDKConfig;
import com.galdetix.fasth5.internal.offline.OfflineResourceManager;
import com.galdetix.fasth5.internal.task.TaskExecutor;
import com.galdetix.fasth5.internal.utils.EventReporter;
import com.galdetix.fasth5.internal.utils.Logger;

import java.util.concurrent.CountDownLatch;

public class SdkInitializer {

    public static CountDownLatch initLatch = new CountDownLatch(1);

    public static volatile boolean initialized = false;

    public static volatile boolean hasException = false;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 初始化一些耗时且不太需要很快使用的数据
     * @param context 上下文，建议使用ApplicationContext
     * @param fastH5Config 配置信息
     */
    public static void init(final Context context, FastH5Config fastH5Config){

        // Missing arguments only log and report an event; nothing is stored or started, and
        // hasException stays false.
        if (context == null || fastH5Config == null){
            Logger.warn("SDKInit context or fastH5Config may be null");
            EventReporter.report("sdkinit_params_null");
            return;
        }
        // Catches what is thrown on the calling thread, such as the pool's
        // IllegalArgumentException for a thread count above 12; errors raised later inside the
        // background task never reach this catch.
        try {

            SDKConfig.init(fastH5Config);

            // Logging follows the cache-enabled flag of the config that was just stored, so
            // SDKConfig.init must run first.
            Logger.setEnabled(SDKConfig.getInstance().isCacheEnabled());
            // 初始化WebView复用池
            WebViewPool.getInstance().init(context);

            // Queued only after the pool exists. A CacheStore.init failure is recorded but not
            // returned on, so asset unpacking and the refresh still run without a ready cache.
            TaskExecutor.executeAsync(() -> {
                try {
                    CacheStore.init(context);
                } catch (Throwable e) {
                    e.printStackTrace();
                    hasException = true;
                    Logger.debug("SDKInit", "SDKInit init has exception initHasException");
                }

                // 加载assets里的离线包
                OfflineResourceManager.loadAssets(context);

                CacheController.refresh();
            });
        } catch (Throwable e) {
            e.printStackTrace();
            hasException = true;
            Logger.debug("SDKInit", "SDKInit init has exception initHasException");
        }
    }
}
