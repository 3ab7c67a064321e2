/*
 * Does the two network jobs of an upgrade: a POST to CHECK_URL asking whether a newer build
 * exists, and fetching the full or diff package into ApkFileUtils.getDownloadDir. The check
 * gathers app identity, version, device ids and OS details into form params. It then parses the
 * body into a CommonResponse with fastjson and passes that to UpdateCallBack, while HTTP errors
 * pass through as a code and a message. Downloads are named after the package md5 and report
 * through the given FileDownloadListener.
 */
package com.jaltetor.upgradecore.update;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jaltetor.commonlib.http.HttpManager;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.upgradecore.bean.CommonResponse;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.interfacz.FileDownloadListener;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.utils.ApkFileUtils;
import com.jaltetor.upgradecore.utils.ChannelUtils;
import com.jaltetor.upgradecore.utils.DeviceIdCache;
import com.jaltetor.upgradecore.utils.HarmonyHelper;
import com.lzy.okserver.b_2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 升级接口请求与安装包下载
 */
public class UpdateNetHelper {

    private static final String TAG = "UpdateNetHelper";
    /**
     * The host comes from HttpManager.UPGRADE_HOST and is fixed once the class loads.
     */
    static final String CHECK_URL = "https://" + HttpManager.UPGRADE_HOST + "/api/v1/upgrade/check";

    public interface UpdateCallBack {
        /**
         * @param obj 解析出的 CommonResponse，返回内容无法解析时为 null
         */
        void onSuccess(Object obj);

        void onError(int code, String msg);
    }

    /**
     * 向升级服务询问本应用（appkey、渠道、版本）是否有新版本；结果在主线程回调
     */
    public static void requestUpdate(Context context, boolean manual, final UpdateCallBack callBack) {
        UpgradeConfig config = UpgradeManager.getUpgradeConfig();
        // LinkedHashMap keeps the params in the order they are put.
        Map<String, String> params = new LinkedHashMap<String, String>();
        // A null config does not stop the request; it goes out with an empty appkey.
        params.put("appkey", config == null ? "" : config.getAppkey());
        params.put("channel", ChannelUtils.getChannel(context, ""));
        params.put("package_name", context.getPackageName());
        params.put("version_code", String.valueOf(PackageUtil.getVersionCode()));
        params.put("version_name", PackageUtil.getVersionName());
        // 1 marks a manual check and 0 a passive one.
        params.put("manual", manual ? "1" : "0");
        params.put("imei", DeviceIdCache.getImei(context));
        params.put("imsi", DeviceIdCache.getImsi(context));
        params.put("mac", DeviceIdCache.getMac(context));
        params.put("android_id", DeviceIdCache.getAndroidId(context));
        params.put("os_name", HarmonyHelper.getHarmonyOsName());
        params.put("os_version", HarmonyHelper.getPlatformVersion());
        params.put("pure_mode", String.valueOf(HarmonyHelper.getPureModeState(context)));
        HttpManager.post(CHECK_URL, params, new HttpManager.ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                CommonResponse response = null;
                // A parse failure is logged and swallowed, so onSuccess still fires, with null,
                // and the caller must check for that.
                try {
                    response = JSON.parseObject(body, CommonResponse.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, "parse update response failed: " + e);
                }
                // When callBack is null the result is dropped.
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callBack != null) {
                    callBack.onError(code, msg);
                }
            }
        });
    }

    /**
     * 下载全量包到下载目录，文件名为其 md5
     */
    public static void downloadFullFile(String url, String md5, FileDownloadListener listener) {
        // For example, md5 abc is saved as abc.apk, while downloadDiffFile with the same md5 gives
        // abc.patch.
        download(url, md5, md5 + ".apk", listener);
    }

    /**
     * 下载增量包到下载目录，文件名为其 md5
     */
    public static void downloadDiffFile(String url, String md5, FileDownloadListener listener) {
        download(url, md5, md5 + ".patch", listener);
    }

    private static void download(String url, String md5, String fileName, FileDownloadListener listener) {
        b_2.request(md5, url)
                .folder(ApkFileUtils.getDownloadDir().getAbsolutePath())
                .fileName(fileName)
                .register(listener)
                .start();
    }
}
