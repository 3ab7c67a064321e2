/*
 * Builds an installable upgrade APK from either a downloaded diff package or a full package,
 * sending a statistics event at each step. mergeAsync runs mergeDiffPackage on a ThreadPool task
 * and posts the outcome to the main looper, where the MergeListener gets onMergeSuccess or
 * onMergeFailed. The diff route prepares remove_channel_base.apk from the installed APK and hands
 * it, with the diff, to ApkPatcher. It accepts the output only if the MD5 matches, then runs the
 * channel step and the APK_FROM_KEY step with DIFF_KEY. writeChannelToFullPackage runs the same
 * two steps with FULL_KEY. Both routes return null on failure.
 */
package com.jaltetor.upgradecore.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.FileUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.commonlib.utils.ThreadPool;
import com.jaltetor.upgradecore.archive.ApkPatcher;
import com.jaltetor.upgradecore.archive.IPatch;
import com.jaltetor.upgradecore.statistics.StatisticsHelper;

import java.io.File;
import java.util.HashMap;

public class MergeEngine {

    /**
     * Passed with APK_FROM_KEY at the update-info step: DIFF_KEY for a merged diff and FULL_KEY
     * for a full package.
     */
    public static final String FULL_KEY = "full";
    public static final String DIFF_KEY = "diff";
    public static final String APK_FROM_KEY = "apk_from";
    /**
     * Work files sit in the diff file's folder. remove_channel_base.apk is the patch input and
     * upgrade_base.apk is the patch output, and both are deleted once the merge succeeds.
     */
    private static final String REMOVE_CHANNEL_PREFIX = "remove_channel_";
    private static final String UPGRADE_PREFIX = "upgrade_";
    private static final String BASE_APK_NAME = "base.apk";
    private static final String TAG = MergeEngine.class.getSimpleName();
    /**
     * Bound to the main looper when the class loads, so every MergeListener call from mergeAsync
     * runs on the main thread, whichever thread called mergeAsync.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 异步合并方法
     */
    public static void mergeAsync(final File diffFile, final String fullApkMd5,final String channel, final MergeListener listener) {
        // The start events are sent on the calling thread before the task is queued. The merge
        // itself, with its file I/O and hashing, runs on the pool.
        final Context context = CommonUtil.getContext();
        StatisticsHelper.onEvent(context, "app_upgrade_merge_start");

        HashMap<String, String> params = new HashMap<>();
        params.put("result", "start");
        StatisticsHelper.onEventWithParams(context, "merge", "", params);

        ThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // A null result stands for a failure at any step. The pool thread is held for the
                // whole merge.
                final File file = mergeDiffPackage(diffFile, fullApkMd5,channel);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, String> params = new HashMap<>();
                        // A returned file that no longer exists also counts as failure. The
                        // "merge" event with result success or failure is sent only after the
                        // listener returns.
                        if (file == null || !file.exists()) {
                            params.put("result", "failure");
                            StatisticsHelper.onEvent(context, "app_upgrade_merge_failure");
                            // A null listener is allowed, and the outcome then reaches statistics
                            // only.
                            if (listener != null) {
                                listener.onMergeFailed();
                            }
                        } else {
                            params.put("result", "success");
                            StatisticsHelper.onEvent(context, "app_upgrade_merge_success");
                            if (listener != null) {
                                listener.onMergeSuccess(file);
                            }
                        }

                        StatisticsHelper.onEventWithParams(context, "merge", "", params);
                    }
                });
            }
        });
    }

    /**
     * 合并差分包
     *
     * @param diffFile   差分包
     * @param fullApkMd5 全量包的md5
     * @param channel    渠道号，为空时使用已安装包的渠道号
     * @return 升级包
     */
    private static File mergeDiffPackage(File diffFile, String fullApkMd5,String channel) {
        // Checked before any file work. The diff must exist and the expected MD5 must be
        // non-empty, because the patched file is later accepted only if its MD5 equals this value.
        if (diffFile == null || !diffFile.exists()) {
            LogUtils.e(TAG, diffFile + " not exists");
            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_diff_file_not_exist");
            return null;
        }

        if (TextUtils.isEmpty(fullApkMd5)) {
            LogUtils.e(TAG, diffFile + "fullApkMd5 is null");
            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_full_file_md5_null");
            return null;
        }

        LogUtils.d(TAG, "diffFile : " + diffFile.getAbsolutePath());
        LogUtils.d(TAG, "fullApkMd5 : " + fullApkMd5);

        try {

            File installApk = new File(CommonUtil.getInstalledApkPath());
            // The value that a_2.a returns for the installed APK is kept as installedChannel. It
            // is used only when the caller passed an empty channel.
            String installedChannel = com.leon.channel.a.a_2.a(installApk);

            // Example: channel "" with installedChannel "abc" continues as "abc". A caller value
            // of "xyz" is kept whatever the installed value is.
            if (TextUtils.isEmpty(channel)){
                channel = installedChannel;
            }

            // If both sources are empty, there is no prefix for the final file name, so the merge
            // stops here.
            if (TextUtils.isEmpty(channel)) {
                LogUtils.e(TAG, "read installed apk channel failed, channel:" + channel);
                StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_read_installed_apk_channel_failed");
                return null;
            }

            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_start_remove_channel");
            // A false return from this call ends the merge before any patching. Its output path is
            // the base file given to ApkPatcher below.
            File baseApk = new File(diffFile.getParent(), REMOVE_CHANNEL_PREFIX + BASE_APK_NAME);
            if (!com.leon.channel.b.a_2.a(installApk, baseApk)) {
                LogUtils.e(TAG, "remove installed apk channel failed");
                StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_remove_channel_failed");
                return null;
            }
            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_remove_channel_success");

            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_start_update_apk");
            long startMergeTime = System.currentTimeMillis();
            LogUtils.i(TAG, "start merge update apk");
            IPatch archive = new ApkPatcher();
            File upgradeApk = new File(diffFile.getParent(), UPGRADE_PREFIX + BASE_APK_NAME);
            // ApkPatcher gets the base, diff and output paths in that order. No return value is
            // checked, so the MD5 comparison below decides whether the output is used.
            archive.patch(baseApk.getAbsolutePath(), diffFile.getAbsolutePath(), upgradeApk.getAbsolutePath());
            long costTime = System.currentTimeMillis() - startMergeTime;
            LogUtils.i(TAG, "end merge update apk, costTime:" + costTime);

            String upgradeMd5 = MD5.getFileMd5(upgradeApk);
            // An empty hash and any mismatch both fail. String.equals is case-sensitive, so both
            // hashes must use the same hex case.
            if (TextUtils.isEmpty(upgradeMd5) || !upgradeMd5.equals(fullApkMd5)) {
                LogUtils.e(TAG, "UpgradeApk size:" + upgradeApk.length() + " md5:" + upgradeMd5);
                LogUtils.e(TAG, "fullApkMd5 md5:" + fullApkMd5);
                LogUtils.e(TAG, "check update apk md5 failed");
                StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_check_update_apk_md5_failed");
                return null;
            }
            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_update_apk_success");

            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_start_write_channel");

            // Example: channel "abc" gives abc-upgrade_base.apk next to the diff file.
            String upgradeName = channel + "-" + upgradeApk.getName();
            File finalUpgradeFile = new File(diffFile.getParent(), upgradeName);
            if (!com.leon.channel.b.a_2.a(upgradeApk, finalUpgradeFile, channel)) {
                LogUtils.e(TAG, "upgrade apk write channel failed");
                StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_write_channel_failed");
                return null;
            }

            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_write_channel_success");

            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_start_write_update_info");

            // finalUpgradeFile is passed as both source and target, so this step works on the file
            // produced by the channel step.
            if (!com.leon.channel.b.b.a(finalUpgradeFile, finalUpgradeFile, APK_FROM_KEY, DIFF_KEY)) {
                LogUtils.e(TAG, "upgrade apk write channel failed");
                StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_write_update_info_failed");
                return null;
            }
            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_write_update_info_success");

            // 设置安装包访问权限
            if (!FileUtil.grantFilePermission(finalUpgradeFile.getAbsolutePath())) {
                StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_add_permission_failed");
            } else {
                StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_add_permission_success");
            }

            // Reached even when grantFilePermission failed, since that result is only counted. The
            // diff and both work files are then deleted, leaving just the channel-named APK.
            FileUtil.deleteFile(diffFile);
            FileUtil.deleteFile(baseApk);
            FileUtil.deleteFile(upgradeApk);

            LogUtils.i(TAG, "merge apk success , FileName:" + finalUpgradeFile.getName());

            return finalUpgradeFile;

        } catch (Exception e) {
            // Any exception from the channel calls, patching or hashing ends here. It is reported
            // as the unknown-reason failure, and the method returns null.
            e.printStackTrace();
            LogUtils.e(TAG, "merge apk failed for unknow reason, Exception:" + e.toString());
            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_merge_failure_for_unknow_reason");
        }

        return null;
    }

    /**
     * 给全量包写渠道号及其它更新信息
     *
     * @param fullFile 全量包文件
     * @return 处理后的文件
     */
    public static File writeChannelToFullPackage(File fullFile, String channel) {
        // Returns null when the file is missing. Otherwise it returns either fullFile itself or a
        // new <channel>-<name> file beside it.
        if (fullFile == null || !fullFile.exists()){
            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_full_package_file_not_exist");
            return null;
        }

        StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_channel_start");
        // When fullPackageChannel is non-empty and the caller's channel is empty or equal to it,
        // fullFile is returned untouched and the APK_FROM_KEY step is skipped. Example: "abc" with
        // channel "" or "abc" returns fullFile, while "xyz" builds a new xyz-<name> file.
        String fullPackageChannel = com.leon.channel.a.a_2.a(fullFile);

        // 包内有渠道号，并且和下载的文件的渠道相同，直接返回
        if (!TextUtils.isEmpty(fullPackageChannel)
                &&(TextUtils.isEmpty(channel) || TextUtils.equals(channel,fullPackageChannel))
        ){
            LogUtils.i(TAG, "full apk has writed channel , channel:" + fullPackageChannel);
            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_update_info_success");
            return fullFile;
        }

        try {
            // The installed APK is consulted only when no channel was given. An empty installed
            // path skips it, leaving channel empty, so the method returns null below.
            if (TextUtils.isEmpty(channel)){
                String installedApkPath = CommonUtil.getInstalledApkPath();
                if (!TextUtils.isEmpty(installedApkPath)){
                    File installApk = new File(installedApkPath);
                    channel = com.leon.channel.a.a_2.a(installApk);
                }
            }

            if (TextUtils.isEmpty(channel)){
                LogUtils.e(TAG, "read installed apk channel failed, channel:" + channel);
                StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_full_package_read_installed_apk_channel_failed");
                return null;
            }

            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_full_package_start_write_channel");
            // 给全量包写渠道号
            String upgradeName = channel + "-" + fullFile.getName();
            // fullFile is deleted only after every step passes, so any failure leaves the original
            // download in place.
            File finalUpgradeFile = new File(fullFile.getParent(), upgradeName);
            LogUtils.e(TAG, "写入渠道号后的路径"+finalUpgradeFile.getAbsolutePath());
            if (!com.leon.channel.b.a_2.a(fullFile, finalUpgradeFile, channel)) {
                LogUtils.e(TAG, "upgrade apk write channel failed");
                StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_channel_failed");
                return null;
            }
            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_channel_success");

            // APK_FROM_KEY and FULL_KEY are passed with the new file as both source and target. A
            // false result returns null.
            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_full_package_start_write_update_info");
            // 给全量包写是full的标记
            if (!com.leon.channel.b.b.a(finalUpgradeFile, finalUpgradeFile, APK_FROM_KEY, FULL_KEY)) {
                LogUtils.e(TAG, "upgrade apk write channel failed");
                StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_update_info_failed");
                return null;
            }
            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_full_package_write_update_info_success");

            // 设置安装包访问权限
            if (!FileUtil.grantFilePermission(finalUpgradeFile.getAbsolutePath())) {
                StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_full_package_add_permission_failed");
            } else {
                StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_full_package_add_permission_success");
            }
            // The permission result does not change the return value. Deleting the original leaves
            // only the channel-named copy.
            FileUtil.deleteFile(fullFile);

            LogUtils.i(TAG, "merge full apk success , FileName:" + finalUpgradeFile.getName());

            return finalUpgradeFile;
        }catch (Exception e){
            e.printStackTrace();
            StatisticsHelper.onEvent(CommonUtil.getContext(), "app_upgrade_full_package_file_unknown");
        }

        return null;
    }

    /**
     * Called from mergeAsync on the main thread once the merge task has finished. onMergeSuccess
     * receives the final APK, while onMergeFailed carries no details, since failure reasons go
     * only to statistics.
     */
    public interface MergeListener {
        void onMergeSuccess(File file);

        void onMergeFailed();
    }

}
