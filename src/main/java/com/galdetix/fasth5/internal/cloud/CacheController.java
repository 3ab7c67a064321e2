/*
 * Loads remote cache configurations, maps a requested URL to the md5 of a cached copy, and
 * pre-fetches the files those configurations list. loadAll fetches each preload URL through
 * ConfigLoader and parses it into a CloudConfig. It stores the result in the shared static
 * cacheMap keyed by that URL, then queues cacheConfig on TaskExecutor to write inline content or
 * start downloads. findCache searches cacheMap first, then OfflineResourceManager.cacheMap, and
 * both searches go through matchCache. stripScheme makes http and https forms of a URL compare
 * equal throughout.
 */
package com.galdetix.fasth5.internal.cloud;

import android.text.TextUtils;

import com.galdetix.fasth5.internal.SdkInitializer;
import com.galdetix.fasth5.internal.WebSource;
import com.galdetix.fasth5.internal.cache.CacheStore;
import com.galdetix.fasth5.internal.offline.OfflineResourceManager;
import com.galdetix.fasth5.internal.config.SDKConfig;
import com.galdetix.fasth5.internal.loader.ConfigLoader;
import com.galdetix.fasth5.internal.util.EventReporter;
import com.galdetix.fasth5.internal.util.Logger;
import com.galdetix.fasth5.internal.net.DownloadListener;
import com.galdetix.fasth5.internal.net.Downloader;
import com.galdetix.fasth5.internal.net.TaskExecutor;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CacheController {
    /**
     * Keyed by the preload URL the config came from; findCache and loadAll read and write it only
     * while holding its own monitor.
     */
    public static final Map<String, CloudConfig> cacheMap = new HashMap<>();
    /**
     * Set to the number of preload URLs and decremented once per URL; while it is nonzero a
     * further loadAll call returns at once.
     */
    public static int pendingLoads = 0;

    /**
     * Returns the md5 of the matching cache entry, or null for an empty url, no match, or any
     * Throwable raised during the search.
     */
    public static String findCache(String url) {
        try {
            synchronized (cacheMap) {
                if (TextUtils.isEmpty(url)) {
                    return null;
                }
                //优先使用online配置匹配的缓存
                List<String> urls = new ArrayList<>();
                for (CloudConfig config : cacheMap.values()) {
                    urls.add(config.getBaseUrl());
                    String tmp = matchCache(url, config);
                    if (!TextUtils.isEmpty(tmp)) {
                        return tmp;
                    }
                }
                for (CloudConfig config : OfflineResourceManager.cacheMap.values()) {
                    if (urls.contains(config.getBaseUrl())) {
                        continue;
                    }
                    String tmp = matchCache(url, config);
                    if (!TextUtils.isEmpty(tmp)) {
                        Logger.log("在离线资源配置中查找到缓存：" + url);
                        return tmp;
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * A config applies only when the URL, without its scheme, starts with its base URL or one of
     * its CDN URLs; exact resource matches are then tried before router patterns, and the first
     * hit wins.
     */
    public static String matchCache(String url, CloudConfig config) {
        if (TextUtils.isEmpty(config.getBaseUrl())) {
            return null;
        }
        boolean match = stripScheme(url).startsWith(stripScheme(config.getBaseUrl()));
        if (config.getCdnUrls() != null) {
            for (String cdnUrl : config.getCdnUrls()) {
                if (stripScheme(url).startsWith(stripScheme(cdnUrl))) {
                    match = true;
                }
            }
        }
        if (match) {
            for (CloudConfig.Resource resource : config.getResources()) {
                String resourceUrl;
                // Absolute resource URLs are used as written; relative ones get the CDN base at
                // cdnIndex, or the base URL when cdnIndex is -1.
                if (resource.url.startsWith("http://") || resource.url.startsWith("https://")) {
                    resourceUrl = resource.url;
                } else {
                    if (resource.cdnIndex >= 0) {
                        resourceUrl = config.getCdnUrls().get(resource.cdnIndex) + resource.url;
                    } else {
                        resourceUrl = config.getBaseUrl() + resource.url;
                    }
                }
                if (stripScheme(url).equals(stripScheme(resourceUrl))) {
                    Logger.log("资源可使用缓存:" + url + " md5:" + resource.md5);
                    return resource.md5;
                }
            }

            for (CloudConfig.Router router : config.getRouters()) {
                if (TextUtils.isEmpty(router.getRegx())
                    || TextUtils.isEmpty(router.md5)) {
                    continue;
                }
                String urlRegx = "^";
                String baseUrl;
                if (router.cdnIndex >= 0) {
                    baseUrl = config.getCdnUrls().get(router.cdnIndex);
                } else {
                    baseUrl = config.getBaseUrl();
                }
                String regx = urlRegx + stripScheme(baseUrl) + router.getRegx();
                if (Pattern.matches(regx, stripScheme(url))) {
                    Logger.log("路由可使用缓存:" + url + " md5:" + router.md5);
                    return router.md5;
                }
            }
        }
        return null;

    }

    /**
     * Runs each fetch one after another on the calling thread. A failure is reported and the loop
     * moves on to the next URL.
     */
    public static void loadAll() {
        if (SdkInitializer.hasException) {
            return;
        }
        if (pendingLoads != 0) {
            return;
        }
        List<String> preloadUrls = SDKConfig.getInstance().getPreloadUrls();
        pendingLoads = preloadUrls.size();
        for (final String url : preloadUrls) {
            try {
                JSONObject json = ConfigLoader.fetchJson(url);
                final CloudConfig config = CloudConfig.parse(json);
                synchronized (cacheMap) {
                    if (config != null) {
                        cacheMap.put(url, config);
                    }
                }
                // Downloads run on TaskExecutor, so this loop does not wait for them before moving
                // to the next URL.
                TaskExecutor.execute(() -> cacheConfig(config));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                EventReporter.report("cloud_config_error");
            }
            // Reached after both success and a caught exception, so the counter always returns to
            // zero.
            pendingLoads--;
        }
        // Marked initialized and the latch released after every URL has been tried, even if all
        // failed, so threads waiting on initLatch resume.
        SdkInitializer.initialized = true;
        SdkInitializer.initLatch.countDown();
    }

    /**
     * Routers come first, then resources. An entry without an md5 or URL is skipped, and an entry
     * whose copy is already cached is not fetched again.
     */
    public static void cacheConfig(CloudConfig config) {
        if (config == null || TextUtils.isEmpty(config.getBaseUrl())) {
            return;
        }

        if (config.getRouters() != null) {
            for (CloudConfig.Router router : config.getRouters()) {
                if (TextUtils.isEmpty(router.getMd5())
                    || TextUtils.isEmpty((router.getUrl()))) {
                    continue;
                }
                final String url;
                if (router.cdnIndex >= 0) {
                    url = config.getCdnUrls().get(router.cdnIndex) + router.url;
                } else {
                    url = config.getBaseUrl() + router.url;
                }
                if (CacheStore.hasCache(url, router.getMd5())) {
                    //本地已有本文件缓存，不重复下载
                    continue;
                }

                if (!TextUtils.isEmpty(router.getContent())) {
                    WebSource webSource = new WebSource();
                    try {
                        // An unknown charset name makes getBytes throw; only this router is
                        // skipped and the loop goes on.
                        webSource.setInputStream(new ByteArrayInputStream(router.getContent().getBytes(config.getCharset())));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        continue;
                    }
                    webSource.setMd5(router.getMd5());
                    webSource.setEncoding(config.getCharset());
                    webSource.setMimeType("text/html");
                    // Inline router content is stored directly as text/html under the router's
                    // md5, with no network request.
                    boolean result = CacheStore.saveCache(router.getMd5(), webSource, false);
                    Logger.log("配置资源 content 写入缓存 结果" + result + "url:" + config.getBaseUrl() + router.url);
                } else {
                    // The listener only logs and reports the outcome; storage of the downloaded
                    // file is left to Downloader.
                    Downloader.getInstance().download(router.md5, url, new DownloadListener() {
                        @Override
                        public void onSuccess(WebSource webSource) {
                            Logger.logWithTag("FASTH5-CloudController", "downloadSuccess:" + url);
                            EventReporter.report("config_dl_success");
                        }

                        @Override
                        public void onFailure() {
                            Logger.logWithTag("FASTH5-CloudController", "downloadFail:" + url);
                            EventReporter.report("config_dl_fail");
                        }
                    }, false, false);
                }
            }
        }
        if (config.getResources() != null) {
            for (CloudConfig.Resource resource : config.getResources()) {
                if (TextUtils.isEmpty(resource.getMd5())
                    || TextUtils.isEmpty((resource.getUrl()))) {
                    continue;
                }
                // The cache lookup key is always the base URL plus the resource URL, even when the
                // download URL below is absolute or on a CDN.
                String tmp = config.getBaseUrl() + resource.url;
                WebSource webSource = CacheStore.getCache(tmp, resource.getMd5());
                // Downloads when there is no cached copy, it has no md5, or its md5 differs from
                // the config's.
                if (webSource == null || webSource.getMd5() == null || !resource.getMd5().equals(webSource.getMd5())) {
                    final String url;
                    if (resource.url.startsWith("http://") || resource.url.startsWith("https://")) {
                        url = resource.url;
                    } else {
                        if (resource.cdnIndex >= 0) {
                            url = config.getCdnUrls().get(resource.cdnIndex) + resource.url;
                        } else {
                            url = config.getBaseUrl() + resource.url;
                        }
                    }

                    Downloader.getInstance().download(resource.md5, url, new DownloadListener() {
                        @Override
                        public void onSuccess(WebSource webSource) {
                            Logger.logWithTag("FASTH5-CloudController", "downloadSuccess:" + url);
                        }

                        @Override
                        public void onFailure() {
                            Logger.logWithTag("FASTH5-CloudController", "downloadFail:" + url);
                        }
                    }, false, false);
                }
            }
        }
    }

    public static String stripScheme(String url) {
        return url.replaceFirst("http://", "").replaceFirst("https://", "");
    }
}
