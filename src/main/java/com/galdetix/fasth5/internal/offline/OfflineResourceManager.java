/*
 * Turns the offline packages bundled in assets into cache entries. For each configured asset
 * folder it reads md5 and config.json and stores the parsed CloudConfig in cacheMap. Only when the
 * package md5 is not in the list saved in files/assetMd5s does it unzip dist.zip into a temp
 * folder. It then writes routers and resources to CacheStore, keyed by their md5, and appends the
 * package md5 to that list. SdkInitializer calls loadAssets from its background task after
 * CacheStore.init.
 */
package com.galdetix.fasth5.internal.offline;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.galdetix.fasth5.ContextHolder;
import com.galdetix.fasth5.internal.WebSource;
import com.galdetix.fasth5.internal.cache.CacheInputStream;
import com.galdetix.fasth5.internal.cache.CacheStore;
import com.galdetix.fasth5.internal.cloud.CloudConfig;
import com.galdetix.fasth5.internal.config.SDKConfig;
import com.galdetix.fasth5.internal.utils.Logger;
import com.galdetix.fasth5.internal.utils.Md5Utils;
import com.galdetix.fasth5.internal.utils.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OfflineResourceManager {
    /**
     * Keyed by asset folder name. It is filled whenever config.json parses, even when the package
     * is skipped as already unpacked.
     */
    public static Map<String, CloudConfig> cacheMap = new HashMap<>();

    public OfflineResourceManager() {
    }

    /**
     * A null list means no offline packages are configured.
     */
    public static void loadAssets(Context context) {
        List<String> offlineUrls = SDKConfig.getInstance().getOfflineUrls();
        if (offlineUrls == null) {
            return;
        }
        try {
            // A Throwable that escapes unpackAsset ends this loop, so later packages in the list
            // are not processed.
            for (String str : offlineUrls) {
                unpackAsset(context, str);
            }
        } catch (Throwable e) {
            Logger.info("离线包解压出现异常" + e);
        }

    }

    /**
     * 把assets配置的离线包解压到内部存储区，并且关联url到CloudConfig
     */
    public static void unpackAsset(Context context, String key) {
        String unzipTempPath;
        InputStream inputStream;
        if (context != null && !TextUtils.isEmpty(key)) {
            AssetManager assets = context.getAssets();
            Logger.info("AssetsManager", "start deal =>" + key);

            // For key "home" this is the app's files directory followed by /fast_h5/temp/home/.
            unzipTempPath = context.getFilesDir().getPath() + "/fast_h5/temp/" + key + "/";

            String[] entries;
            try {
                // An empty or null listing means the folder is missing or empty, which is only
                // logged below.
                entries = assets.list(key);
            } catch (IOException e) {
                return;
            }

            if (entries != null && entries.length != 0) {
                try {
                    // If md5 is missing the method returns before the try with the finally block,
                    // so no temp cleanup runs, and none is needed because nothing was unzipped.
                    inputStream = assets.open(key + "/md5");
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    InputStream inputStreamConfig = assets.open(key + "/config.json");
                    //把config.json的inputStream转String
                    String join = Md5Utils.readString(inputStreamConfig, false);
                    // An empty config returns through the finally block, which closes the md5
                    // stream and deletes the temp path.
                    if (TextUtils.isEmpty(join)) {
                        Logger.info("AssetsManager", "==========================");
                        Logger.info("AssetsManager", "=离线资源配置信息有误，请检查config.json>" + key + "<===========");
                        Logger.info("AssetsManager", "==========================");
                        return;
                    }

                    CloudConfig cloudConfig = CloudConfig.parse(new JSONObject(join));
                    cacheMap.put(key, cloudConfig);
                    String inputStreamThreadMd5 = Md5Utils.readString(inputStream, true);
                    String configMD5Content = getSavedMd5s();
                    // Skipped packages are found by substring search in the comma-joined saved
                    // list: saved "a1,b2," with package md5 "b2" skips unpacking. An empty package
                    // md5 also skips it.
                    if (!TextUtils.isEmpty(inputStreamThreadMd5) && !configMD5Content.contains(inputStreamThreadMd5)) {
                        Logger.info("AssetsManager", "离线包解压开始 =>" + cloudConfig.toString());
                        InputStream zipInputStream = assets.open(key + "/dist.zip");
                        boolean success = ZipUtils.unzip(zipInputStream, unzipTempPath);
                        // The md5 is not saved on failure, so the package is tried again the next
                        // time loadAssets runs.
                        if (!success) {
                            Logger.info("AssetsManager", "==========================");
                            Logger.info("AssetsManager", "=离线资源解压失败>" + key + "<===========");
                            Logger.info("AssetsManager", "==========================");
                            return;
                        }

                        List<CloudConfig.Router> routers = cloudConfig.getRouters();
                        for (CloudConfig.Router routerBean : routers) {
                            // Routers with absolute http or https URLs are skipped. Relative ones
                            // are stored under baseUrl plus url joined with no separator, using
                            // inline content when it is present and the unzipped file otherwise.
                            if (!routerBean.getUrl().startsWith("http://") && !routerBean.getUrl().startsWith("https://")) {
                                if (!TextUtils.isEmpty(routerBean.getContent())) {
                                    saveToCacheUseContent(cloudConfig.getBaseUrl() + routerBean.getUrl(), routerBean.getMd5(), routerBean.getContent(), cloudConfig.getCharset());
                                } else {
                                    saveToCache(cloudConfig.getBaseUrl() + routerBean.getUrl(), routerBean.getMd5(), unzipTempPath + routerBean.getUrl(), cloudConfig.getCharset());
                                }
                            }
                        }

                        List<CloudConfig.Resource> resources = cloudConfig.getResources();
                        for (CloudConfig.Resource resource : resources) {
                            // Every resource is read from the unzipped folder, whatever its URL
                            // form.
                            saveToCache(cloudConfig.getBaseUrl() + resource.getUrl(), resource.getMd5(), unzipTempPath + resource.getUrl(), cloudConfig.getCharset());
                        }

                        Logger.info("AssetsManager", "==========================");
                        Logger.info("AssetsManager", "=离线资源解压成功>" + key + "<===========");
                        Logger.info("AssetsManager", "==========================");
                        // Failed writes inside saveToCache are only logged, so the package is
                        // marked done even if some entries were not cached.
                        saveMd5s(configMD5Content + inputStreamThreadMd5 + ",");
                    } else {
                        Logger.info("AssetsManager", "该预置包已经解压过了，无需解压 path =>" + key);
                    }

                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                    // The temp folder is removed whether the package was processed, skipped or
                    // failed after config.json reading began.
                    ZipUtils.deleteFiles(unzipTempPath);
                }

            } else {
                Logger.info("AssetsManager", "==========================");
                Logger.info("AssetsManager", "=离线资源包内容为空，请添加离线包或去除配置 path=>" + key + "<===========");
                Logger.info("AssetsManager", "==========================");
            }
        }
    }

    /**
     * 保存解压成功的离线包信息
     *
     * @param s 离线包信息
     */
    public static void saveMd5s(String s) {
        // The file is overwritten, not appended, so callers pass the full old list plus the new
        // entry.
        try {
            if (ContextHolder.getContext() == null) {
                return;
            }
            // Without a context holder nothing is saved, and the package unpacks again the next
            // time.
            File file = new File(ContextHolder.getContext().getFilesDir() + "/assetMd5s");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(file);

            try {
                outputStream.write(s.getBytes());
                outputStream.flush();
            } catch (Throwable e) {
                // Closes the stream and then rethrows the write error, keeping any close failure
                // as a suppressed exception.
                try {
                    outputStream.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }

                throw e;
            }

            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取解压过的md5值
     *
     * @return 解压过的md5值 是用“,”分割
     */
    public static String getSavedMd5s() {
        // Creates an empty file on first use. It returns "" when there is no context or reading
        // fails, and then every package counts as new.
        try {
            if (ContextHolder.getContext() != null) {
                File file = new File(ContextHolder.getContext().getFilesDir() + "/assetMd5s");
                if (!file.exists()) {
                    file.createNewFile();
                }

                return Md5Utils.readString(new FileInputStream(file), false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 把本地文件写入缓存
     *
     * @param url             内容的原文链接
     * @param webResourceMD5  内容的MD5
     * @param sourcePathName  本地文件路径
     * @param cloudConfigName 字符集编码 根据config设置
     */
    public static void saveToCache(String url, String webResourceMD5, String sourcePathName, String cloudConfigName) {
        Logger.info("AssetsManager", "save2Cache => " + url + "md5=>" + webResourceMD5);
        try {
            // For a file stream, available() gives the remaining file size, which becomes
            // byteCount.
            FileInputStream fileInputStream = new FileInputStream(sourcePathName);
            WebSource webSource = new WebSource();
            webSource.setByteCount(fileInputStream.available());
            // The stream is wrapped with its URL; the md5, not the URL, is the key passed to
            // CacheStore.put.
            webSource.setInputStream(new CacheInputStream(fileInputStream, url));
            webSource.setEncoding(cloudConfigName);
            webSource.setMd5(webResourceMD5);
            long pass = CacheStore.put(webResourceMD5, webSource, false);
            Logger.info("离线资源写入缓存 结果" + pass + url);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("资源写入缓存失败：" + url);
        }

    }
    /**
     * 把文本内容写入缓存
     *
     * @param url             内容的原文链接
     * @param webResourceMD5  内容的MD5
     * @param content         content
     * @param cloudConfigName 字符集编码 根据config设置
     */
    public static void saveToCacheUseContent(String url, String webResourceMD5, String content, String cloudConfigName) {
        Logger.info("AssetsManager", "save2CacheUseContent => " + url + "md5=>" + webResourceMD5);
        try {
            // The text is encoded with the config charset. An unknown charset name throws, and the
            // catch below logs that entry as not cached.
            ByteArrayInputStream content1 = new ByteArrayInputStream(content.getBytes(cloudConfigName));
            WebSource webSource = new WebSource();
            webSource.setByteCount(content1.available());
            webSource.setInputStream(new CacheInputStream(content1, url));
            webSource.setEncoding(cloudConfigName);
            webSource.setMd5(webResourceMD5);
            long pass = CacheStore.put(webResourceMD5, webSource, false);
            Logger.info("离线资源写入缓存 结果" + pass + url);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("资源写入缓存失败：" + url);
        }

    }
}
