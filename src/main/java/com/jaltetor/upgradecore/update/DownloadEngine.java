/*
 * Runs an app upgrade from a server response. startUpdate installs an APK that is already
 * downloaded; otherwise, on Wi-Fi, it calls startDownload. startDownload tries a diff package and
 * falls back to the full package through downloadByMode. Each download checks the network, the URL
 * and the MD5, retries at most once and then falls back or reports an error code through
 * CallBackHelper. A verified file's path is saved in preferences under its MD5, and then either
 * the update dialog is shown or the install starts. Dialog progress and closing go through the
 * static downloadingListener and are posted to the main looper.
 */
package com.jaltetor.upgradecore.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.db.f;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.b_2;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.MD5;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.commonlib.utils.ThreadPool;
import com.jaltetor.commonlib.utils.TypeConversionUtil;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.dialog.DialogManager;
import com.jaltetor.upgradecore.interfacz.FileDownloadListener;
import com.jaltetor.upgradecore.interfacz.IDownloadingListener;
import com.jaltetor.upgradecore.statistics.StaticsEngine;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.ui.ErrorPageActivity;
import com.jaltetor.upgradecore.ui.Upgrade2345Toast;
import com.jaltetor.upgradecore.utils.ApkFileUtils;
import com.jaltetor.upgradecore.utils.IgnoreStatusUtils;

import java.io.File;

/**
 * 更新引擎
 */
public class DownloadEngine {
    private static final String TAG = "DownLoadEngine";
    /**
     * Download callbacks and the thread-pool task may run off the main thread, so every UI step is
     * posted through this handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This field is static and therefore shared by all instances. It is assigned outside this
     * class and cleared by dismissDownloadingDialog, after which progress posts do nothing.
     */
    public static IDownloadingListener downloadingListener;

    /**
     * 是否允许安装
     *
     * @param networkUpdateMethod 网络更新方式
     */
    public static boolean isInstallMethodAllowed(int networkUpdateMethod) {
        boolean allowed;
        // On Wi-Fi, methods 2 and 4 pass; on any other network only 4 passes. For example, method
        // 2 on mobile data gives false, and any value other than 2 or 4 always gives false.
        if ("wifi".equals(NetStateUtils.getNetworkType())) {
            allowed = networkUpdateMethod == 2 || networkUpdateMethod == 4;
        } else {
            allowed = networkUpdateMethod == 4;
        }
        return allowed;
    }

    /**
     * 处理更新逻辑
     */
    public void startUpdate(Context context, UnityUpdateResponse response) {
        // A null context or response is reported as error 603 and stops the upgrade.
        if (context == null || response == null) {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
            return;
        }
        if (ApkFileUtils.isApkReady(response)) {
            boolean installAllowed = isInstallMethodAllowed(response.getNetworkUpdateMethod());
            LogUtils.d(TAG, "target apk is reday and be installed " + installAllowed + " isFromManualCheck" + response.isFromManualCheck());
            // Automatic checks with an allowed network method open the force-tip install dialog.
            // Manual checks, and disallowed methods, install at once and report the upgrade
            // finished.
            if (installAllowed && !response.isFromManualCheck()) {
                Intent mIntent = new Intent(context, DialogAppInstallForUpdateActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("unityUpdateResponse", response);
                mIntent.putExtra("type", DialogAppInstallForUpdateActivity.TYPE_FORCE_TIP);
                mIntent.putExtra("disableBackKey", false);
                context.startActivity(mIntent);
                LogUtils.d(TAG, "target apk is reday and be installed Force");
            } else {
                File file = ApkFileUtils.getApkFile(response);
                // The install uses the application context from CommonUtil, not the caller's
                // context.
                ApkInstaller.installApk(CommonUtil.getContext(), file, response);
                LogUtils.d(TAG, "target apk is reday and be installed");
                CallBackHelper.onFinishUpgrade();
            }
            return;
        }
        // Off Wi-Fi nothing is downloaded here; the update dialog is shown instead.
        if (!NetStateUtils.isWifiNetwork(context.getApplicationContext())) {
            LogUtils.d(TAG, "there is not wifi");
            DialogManager.startDialogActivity(context, response);
            return;
        }
        //WiFi环境下直接下载
        startDownload(context, response, 3);
    }

    /**
     * 处理下载逻辑
     */
    public void startDownload(final Context context, final UnityUpdateResponse response, final int downLoadFrom) {
        if (context == null || response == null) {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
            return;
        }
        LogUtils.d(TAG, "deal download,from is " + downLoadFrom);
        // Sources 1 and 3 keep canRetry true; source 2 and unknown values set it false. canRetry
        // only affects the diff download, which is retried once before falling back to the full
        // package.
        boolean canRetry = true; //是否可重试标识
        switch (downLoadFrom) {
            case 1:
                break;
            case 2:
                // Source 2 downloads at most once per user_version. The first call marks that
                // version ignored, and any later call for it finishes the upgrade without
                // downloading.
                if (IgnoreStatusUtils.isGDownloadIgnored(response.getUser_version())) {
                    CallBackHelper.onFinishUpgrade();
                    return;
                }
                IgnoreStatusUtils.setGDownloadIgnored(response.getUser_version(), true);
                canRetry = false;
                break;
            case 3:
                break;
            default:
                canRetry = false;
                break;
        }
        final boolean finalCanRetry = canRetry;
        // All remaining work and every download callback below start from this pool task, not from
        // the caller's thread.
        ThreadPool.getInstance().addTask(
                new Runnable() {
                    @Override
                    public void run() {
                        int lastVersionCode = SPUtil.getValue("lastVersionCode", 0);
                        // For example, with 120 stored and a response version of 121, the records
                        // are cleared and 121 is stored. A version of 120 or lower leaves them.
                        // With the default of 0, any positive version clears them on the first
                        // run.
                        if (TypeConversionUtil.parseInt(response.getVersion()) > lastVersionCode) {
                            //版本变更时清理okgo的下载记录
                            b_2 manager = b_2.a();
                            b_2.a(f.g().h());
                            manager.a(true);
                            // Storing the new code makes the clearing run only once for each
                            // higher version.
                            SPUtil.setValue("lastVersionCode", TypeConversionUtil.parseInt(response.getVersion()));
                            LogUtils.d(TAG, "clear okgo，version is " + response.getVersion() + " ,lastVersionCode is " + lastVersionCode);
                        }

                        //判断是否有合法的增量包配置
                        if (!TextUtils.isEmpty(response.getDiff_downurl()) && !TextUtils.isEmpty(response.getDiff_file_md5()) && !TextUtils.isEmpty(response.getDiff_check_merge_md5())) {
                            downloadDiffPackage(context, response, finalCanRetry, downLoadFrom);
                        } else {
                            downloadByMode(context, response, downLoadFrom);
                        }
                    }
                }
        );

    }

    /**
     * 增量包下载逻辑处理
     */
    private void downloadDiffPackage(final Context context, final UnityUpdateResponse response, final boolean canRetry, final int from) {
        LogUtils.d(TAG, "start download diff package");
        final String downloadUrl = response.getDiff_downurl();
        final String diffMd5 = response.getDiff_file_md5();
        final String diffMergeMd5 = response.getDiff_check_merge_md5();
        //网络检查
        if (!NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
            LogUtils.e(TAG, "download net error");
            dismissDownloadingDialog();
            showNetworkErrorToast(response.isFromManualCheck());
            CallBackHelper.onErrorUpgrade(601, "网络错误");
            StaticsEngine.onDownloadResult(response, true, false, "internetunavailable");
            return;
        }
        //url合法性检查
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(diffMd5) || TextUtils.isEmpty(diffMergeMd5)) {
            LogUtils.e(TAG, "download url or md5 error");
            dismissDownloadingDialog();
            CallBackHelper.onErrorUpgrade(604, "url或者md5错误");
            return;
        }
        //url格式检查
        if (!downloadUrl.startsWith("http://") && !downloadUrl.startsWith("https://")) {
            LogUtils.e(TAG, "download url error, need http or https");
            dismissDownloadingDialog();
            CallBackHelper.onErrorUpgrade(604, "url或者md5错误");
            StaticsEngine.onUrlError();
            return;
        }

        // For manual checks, the downloading dialog opens before the request starts so that
        // progress can be shown in it.
        showManualInstallDialog(context, response);
        StaticsEngine.onDownloadStart(response, true);
        UpdateNetHelper.downloadDiffFile(downloadUrl, diffMd5, new FileDownloadListener() {
            @Override
            public void onFinish(Object o, Progress progress) {
                onFileFinish((File) o, progress);
            }

            @Override
            public void onError(Progress progress) {
                LogUtils.e(TAG, "download dex is error");
                StaticsEngine.onDownloadResult(response, true, false, "requestfailed");
                // Manual checks stop at the error page with no retry. Automatic checks retry the
                // diff once with canRetry false, and a second failure falls back to
                // downloadByMode.
                if (isFromManualCheck(response.isFromManualCheck())) {
                    dismissDownloadingDialog();
                    showErrorPage(response.isFromManualCheck(), context, response, from);
                } else {
                    if (canRetry) {
                        downloadDiffPackage(context, response, false, from);
                    } else {
                        downloadByMode(context, response, from);
                    }
                }
            }

            @Override
            public void onProgress(Progress progress) {
                super.onProgress(progress);
                // Progress reaches the dialog only for manual checks, since only they open it.
                if (isFromManualCheck(response.isFromManualCheck())) {
                    updateDownloadProgress(progress.fraction);
                }
            }

            @Override
            public void onFileFinish(File file, Progress progress) {
                // A missing file is handled like a failed request: one retry, then fallback to the
                // full package.
                if (file == null || !file.exists()) {
                    LogUtils.d(TAG, "download dex finished, file is not exist");
                    StaticsEngine.onDownloadResult(response, true, false, "fileempty");
                    if (canRetry) {
                        downloadDiffPackage(context, response, false, from);
                    } else {
                        downloadByMode(context, response, from);
                    }
                } else {
                    LogUtils.d(TAG, "download dex finished, file is exist");
                    StaticsEngine.onDownloadResult(response, true, true, "");
                    // The downloaded diff must match the configured MD5 (compared
                    // case-insensitively) before any merge is attempted.
                    if (diffMd5.equalsIgnoreCase(MD5.getFileMd5(file))) {
                        LogUtils.d(TAG, "download dex finished,and detection pass");
                        StaticsEngine.onMd5Check(response, true, true);
                        // The merge is checked against the merge MD5 and the new channel is
                        // written in. The result arrives through the listener.
                        MergeEngine.mergeAsync(file, response.getDiff_check_merge_md5(), response.getNew_channel(), new MergeEngine.MergeListener() {
                            @Override
                            public void onMergeSuccess(File file) {
                                dismissDownloadingDialog();
                                // The merged APK's path is stored under the diff MD5 as the key.
                                SPUtil.setValue(diffMd5, file.getAbsolutePath());
                                // Sources 1 and 2 show the update dialog for the merged package;
                                // every other source installs it at once.
                                if (from != 1 && from != 2) {
                                    LogUtils.d(TAG, "merge dex finish, start install");
                                    ApkInstaller.installApk(CommonUtil.getContext(), file, response);
                                    CallBackHelper.onFinishUpgrade();
                                } else {
                                    LogUtils.d(TAG, "merge dex finish,  show dialog");
                                    DialogManager.processUpdateResponse(context, response, 1);
                                }
                            }

                            @Override
                            public void onMergeFailed() {
                                LogUtils.d(TAG, "merge faild");
                                // A failed merge goes straight to the full-package path and does
                                // not retry the diff.
                                downloadByMode(context, response, from);
                            }
                        });


                    } else {
                        LogUtils.d(TAG, "download dex finished,and detection failed");
                        StaticsEngine.onDownloadFailed(response, "checkmd5");
                        StaticsEngine.onMd5Check(response, true, false);
                        // An MD5 mismatch follows the same rule: retry the diff once, then fall
                        // back to the full package.
                        if (canRetry) {
                            downloadDiffPackage(context, response, false, from);
                        } else {
                            downloadByMode(context, response, from);
                        }
                    }
                }
            }
        });
    }


    /**
     * 按照设置的下载策略进行下载
     */
    private void downloadByMode(final Context context, final UnityUpdateResponse response, final int from) {
        // This guard also covers the fallback calls made from the diff download callbacks.
        if (response == null) {
            dismissDownloadingDialog();
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
            return;
        }
        // 1.from=3 或 from=1 时，直接下载全量包，允许重试
        if (from == 3 || from == 1) {
            downloadFullPackage(context, response, true, from);
        } else if (from == 4) {
            // 2.from=4 时，直接下载全量包，不重试
            downloadFullPackage(context, response, false, from);
        } else {
            //3.其他情况，根据流量上限判断是否下载全量包
            if (response.getDiff_g_ceil() == 0) {
                // A ceiling of 0 means no limit is applied, and the full package is downloaded
                // without a retry.
                downloadFullPackage(context, response, false, from);
                return;
            }
            // The ceiling is scaled by 1,000,000 and compared with the sum of both sizes. For
            // example, sizes of 30000000 and 5000000 give 35,000,000. A ceiling of 50 allows the
            // download, while a ceiling of 30 skips it.
            boolean isDownload = Long.valueOf(response.getFilesize()) + response.getDiff_filesize() <= response.getDiff_g_ceil() * 1000 * 1000;
            if (isDownload) {
                downloadFullPackage(context, response, false, from);
            } else {
                // Going over the ceiling is reported as a finished upgrade, not as an error.
                dismissDownloadingDialog();
                CallBackHelper.onFinishUpgrade();
            }
        }
    }


    /**
     * 全量包下载逻辑处理
     */
    private void downloadFullPackage(final Context context, final UnityUpdateResponse response, final boolean canRetry, final int from) {
        LogUtils.d(TAG, "start download full package");
        final String downloadUrl = response.getDownurl();
        final String md5 = response.getMd5();
        //网络检查
        if (!NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
            LogUtils.e(TAG, "download net error");
            dismissDownloadingDialog();
            showNetworkErrorToast(response.isFromManualCheck());
            CallBackHelper.onErrorUpgrade(601, "网络错误");
            StaticsEngine.onDownloadResult(response, false, false, "internetunavailable");
            return;
        }
        //url合法性检查
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(md5)) {
            LogUtils.e(TAG, "download url or md5 error");
            dismissDownloadingDialog();
            CallBackHelper.onErrorUpgrade(604, "url或者md5错误");
            return;
        }
        //url格式检查
        if (!downloadUrl.startsWith("http://") && !downloadUrl.startsWith("https://")) {
            LogUtils.e(TAG, "download url error, need http or https");
            dismissDownloadingDialog();
            CallBackHelper.onErrorUpgrade(604, "url或者md5错误");
            StaticsEngine.onUrlError();
            return;
        }
        StaticsEngine.onDownloadStart(response, false);
        showManualInstallDialog(context, response);
        UpdateNetHelper.downloadFullFile(downloadUrl, md5, new FileDownloadListener() {

            @Override
            public void onFinish(Object o, Progress progress) {
                onFileFinish((File) o, progress);
            }

            @Override
            public void onProgress(Progress progress) {
                LogUtils.e(TAG, "downloading" + progress.fraction);
                if (isFromManualCheck(response.isFromManualCheck())) {
                    updateDownloadProgress(progress.fraction);
                }
            }

            @Override
            public void onError(Progress progress) {
                LogUtils.e(TAG, "download full is error");
                StaticsEngine.onDownloadResult(response, false, false, "requestfailed");
                // Manual checks go to the error page. Automatic ones retry once with canRetry
                // false, and a second failure reports error 605.
                if (isFromManualCheck(response.isFromManualCheck())) {
                    dismissDownloadingDialog();
                    showErrorPage(response.isFromManualCheck(), context, response, from);
                } else {
                    if (canRetry) {
                        downloadFullPackage(context, response, false, from);
                    } else {
                        dismissDownloadingDialog();
                        showDownloadErrorToast(response.isFromManualCheck());
                        CallBackHelper.onErrorUpgrade(605, "下载新包失败");
                    }

                }
            }


            @Override
            public void onFileFinish(File file, Progress progress) {
                // A missing file is retried once, and then reported as error 605.
                if (file == null || !file.exists()) {
                    LogUtils.d(TAG, "download dex finished, file is not exist");
                    StaticsEngine.onDownloadResult(response, false, false, "fileempty");
                    if (canRetry) {
                        downloadFullPackage(context, response, false, from);
                    } else {
                        dismissDownloadingDialog();
                        showDownloadErrorToast(response.isFromManualCheck());
                        CallBackHelper.onErrorUpgrade(605, "下载新包失败");
                    }
                } else {
                    LogUtils.d(TAG, "download full finished, file is exist");
                    StaticsEngine.onDownloadResult(response, false, true, "");
                    if (md5.equalsIgnoreCase(MD5.getFileMd5(file))) {
                        LogUtils.d(TAG, "download full finished,and detection pass");
                        StaticsEngine.onMd5Check(response, false, true);
                        //校验成功，写入渠道包信息
                        File newFile = MergeEngine.writeChannelToFullPackage(file, response.getNew_channel());
                        if (newFile != null && newFile.exists()) {
                            // The path is stored under the full-package MD5 as the key.
                            SPUtil.setValue(md5, newFile.getAbsolutePath());
                            Log.i(TAG, "onFinish: " + from);
                            // Sources 1 and 2 close the dialog and show the update dialog instead
                            // of installing.
                            if (from == 1 || from == 2) {
                                LogUtils.d(TAG, "download full finish, show dialog");
                                dismissDownloadingDialog();
                                DialogManager.processUpdateResponse(context, response, 1);
                                return;
                            } else {
                                // This follows the same rule as the ready-APK branch of
                                // startUpdate. It returns before the dismiss call below.
                                if (isInstallMethodAllowed(response.getNetworkUpdateMethod()) && !response.isFromManualCheck()) {
                                    Intent mIntent = new Intent(context, DialogAppInstallForUpdateActivity.class);
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mIntent.putExtra("unityUpdateResponse", response);
                                    mIntent.putExtra("type", DialogAppInstallForUpdateActivity.TYPE_FORCE_TIP);
                                    mIntent.putExtra("disableBackKey", false);
                                    context.startActivity(mIntent);
                                    LogUtils.d(TAG, "target apk is reday and be installed Force");
                                    return;
                                } else {
                                    LogUtils.d(TAG, "download full finish,start install");
                                    ApkInstaller.installApk(CommonUtil.getContext(), newFile, response);
                                    CallBackHelper.onFinishUpgrade();
                                }

                            }
                        } else {
                            CallBackHelper.onErrorUpgrade(607, "写入渠道信息失败");
                        }
                        // This is reached after a direct install or after error 607.
                        dismissDownloadingDialog();
                    } else {
                        LogUtils.d(TAG, "download full finished,and detection failed");
                        StaticsEngine.onDownloadFailed(response, "checkmd5");
                        StaticsEngine.onMd5Check(response, false, false);
                        // A mismatch is retried once, and then reported as error 606.
                        if (canRetry) {
                            downloadFullPackage(context, response, false, from);
                        } else {
                            dismissDownloadingDialog();
                            showDownloadErrorToast(response.isFromManualCheck());
                            CallBackHelper.onErrorUpgrade(606, "md5校验失败");
                        }
                    }
                }
            }
        });
    }


    //手动下载显示网络请求失败提示
    private void showNetworkErrorToast(boolean isShow) {
        // The toast is shown only when the flag is true (callers pass the manual-check flag). It
        // is posted because callers run on download or pool threads.
        if (isShow) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Upgrade2345Toast.getInstance().showShort(CommonUtil
                            .getApplication().getString(R.string.update2345_network_download_request_error));
                }
            });
        }
    }

    //手动下载显示下载失败提示
    private void showDownloadErrorToast(boolean isShow) {
        // The same posting rule applies here, for the download-failure message.
        if (isShow) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Upgrade2345Toast.getInstance().showShort(CommonUtil
                            .getApplication().getString(R.string.update2345_network_download_error));
                }
            });
        }
    }

    private void showManualInstallDialog(Context context, UnityUpdateResponse response) {
        // This applies only to manual checks. NEW_TASK lets a non-activity context start the
        // activity, and NO_HISTORY keeps it out of the back stack.
        if (response.isFromManualCheck() && context != null) {
            Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", DialogAppInstallForUpdateActivity.TYPE_DOWNLOADING);
            intent.putExtra("unityUpdateResponse", response);
            context.startActivity(intent);
        }
    }

    /**
     * Clearing the listener after closing makes a repeated dismiss a no-op. It also means progress
     * updates are dropped until a new listener is set.
     */
    private void dismissDownloadingDialog() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadingListener != null) {
                    downloadingListener.closeDownloadingDialog();
                    downloadingListener = null;
                }
            }
        });
    }

    //手动下载更新弹框进度
    private void updateDownloadProgress(final float fraction) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadingListener != null) {
                    // The fraction is scaled and truncated to an int; for example, 0.376 becomes
                    // 37.
                    downloadingListener.setProgress((int) (fraction * 100));
                }
            }
        });


    }

    private void showErrorPage(boolean isErrorPage, Context context, UnityUpdateResponse response, int from) {
        // The error page is opened only when the flag is true. It receives the response and the
        // source code as extras.
        if (isErrorPage && context != null) {
            Intent intent = new Intent(context, ErrorPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("unityUpdateResponse", response);
            intent.putExtra("from", from);
            context.startActivity(intent);
        }
    }

    private boolean isFromManualCheck(boolean isFromManualCheck) {
        return isFromManualCheck;
    }
}
