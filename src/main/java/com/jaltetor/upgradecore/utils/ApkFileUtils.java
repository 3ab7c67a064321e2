/*
 * Finds upgrade packages on disk: the download folder under the app's files directory, the package
 * for a given response, and whether that package is ready to install. Package paths are looked up
 * in SPUtil by md5, the full package's md5 first and then the diff md5. Cleanup compares the
 * installed version code with the stored lastVersionCode.
 */
package com.jaltetor.upgradecore.utils;

import android.text.TextUtils;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.FileUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.commonlib.utils.TypeConversionUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

import java.io.File;

/**
 * 升级安装包的存放与查找。下载并校验好的安装包路径由 DownloadEngine 存在 SPUtil 中，
 * 全量包以其 md5 为键，增量合成的包以增量包的 md5 为键
 */
public class ApkFileUtils {

    private static final String TAG = "ApkFileUtils";
    private static final String DIR_NAME = "upgrade";
    // DownloadEngine 记下的最近一次下载的目标版本号
    private static final String LAST_VERSION_CODE_KEY = "lastVersionCode";

    /**
     * 下载目录（FileProvider 的 update2345_file_paths 覆盖此目录）
     */
    public static File getDownloadDir() {
        // The folder is created on demand, so callers get an existing directory unless mkdirs
        // fails.
        File dir = new File(CommonUtil.getContext().getFilesDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 已装上的版本不低于最近一次下载的目标版本时，下载目录里的包都已过时，删除
     */
    public static void deleteOldApkFiles() {
        // Defaults to 0 when nothing is stored, so with no record every file is deleted whenever
        // the installed version code is 0 or more.
        int lastVersionCode = SPUtil.getValue(LAST_VERSION_CODE_KEY, 0);
        if (PackageUtil.getVersionCode() >= lastVersionCode) {
            File[] files = getDownloadDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    FileUtil.deleteFile(file);
                }
            }
            LogUtils.d(TAG, "delete old apk files, lastVersionCode " + lastVersionCode);
        }
    }

    /**
     * 本次升级的安装包，不存在时返回一个不存在的文件（不为 null）
     */
    public static File getApkFile(UnityUpdateResponse response) {
        // Order matters: a stored path under the full md5 is preferred over one under the diff
        // md5. The response must not be null, which is why isApkReady checks it first.
        String[] keys = {response.getMd5(), response.getDiff_file_md5()};
        for (String key : keys) {
            if (!TextUtils.isEmpty(key)) {
                String path = SPUtil.getValue(key);
                // A stored path whose file is gone is skipped, so the next key or the fallback is
                // tried.
                if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                    return new File(path);
                }
            }
        }
        return new File(getDownloadDir(), String.valueOf(response.getMd5()));
    }

    public static boolean isApkReady(UnityUpdateResponse response) {
        return response != null && getApkFile(response).isFile();
    }

    /**
     * 安装包就绪，且它的版本比已安装的新
     */
    public static boolean isInstallFileReady(UnityUpdateResponse response) {
        // The target version must be strictly greater: response version 105 against installed 105
        // is not ready.
        return isApkReady(response) && TypeConversionUtil.parseInt(response.getVersion()) > PackageUtil.getVersionCode();
    }
}
