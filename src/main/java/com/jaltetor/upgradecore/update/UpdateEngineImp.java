/*
 * Runs the app's upgrade check against the update server in two modes. onlyCheckUpdate reports the
 * outcome only to the caller's ICheckUpdateCallback and shows no UI. checkUpdate reports through
 * CallBackHelper, records StaticsEngine events, and on a valid config hands it to DialogManager
 * through dealUpdate. A manual checkUpdate first opens a loading activity and sets the static
 * checkState to 0. Once the context check passes, every checkUpdate outcome runs onCheckFinished,
 * which sets checkState to 1 and fires the static checkListener once. Error and up-to-date toasts
 * appear only for manual checks.
 */
package com.jaltetor.upgradecore.update;

import android.content.Context;
import android.content.Intent;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.CommonResponse;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.dialog.DialogManager;
import com.jaltetor.upgradecore.interfacz.ICheckListener;
import com.jaltetor.upgradecore.interfacz.IUpdateEngine;
import com.jaltetor.upgradecore.statistics.StatisticsHelper;
import com.jaltetor.upgradecore.statistics.StaticsEngine;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.ui.Upgrade2345Toast;
import com.jaltetor.upgradecore.utils.CacheUtils;

/**
 * @Description 升级主要实现类
 */
public class UpdateEngineImp implements IUpdateEngine {

    // 标识时定义你的log标签，方便在logcat里查看
    private static final String LOG_TAG = "UpdateEngineImp";
    /**
     * Set by each check call and read later by the request callbacks and helpers. A check started
     * before an earlier one answers therefore replaces the context those callbacks use.
     */
    private Context context;
    // 检查更新结果 0：检查中，1：检查完成
    public static int checkState = -1;
    /**
     * Static, so any holder can register. onCheckFinished calls onFinish on it and then clears it,
     * so it must be set again for each check that should notify.
     */
    public static ICheckListener checkListener;
    /**
     * Server config of the latest checkUpdate. It is cleared at the start of each check so
     * dealUpdate never acts on a previous result.
     */
    private UnityUpdateResponse updateResponse;
    /**
     * Read after the request returns by dealUpdate, startInstallActivity and the toast helpers.
     */
    private boolean manualCheck = false;//默认非手动，后台发起的检查

    /**
     * 只判断是否有更新
     * 不执行回调显示相关UI
     * 可根据该方法和自定义UI做集成（非必须）
     */
    @Override
    public void onlyCheckUpdate(Context context, final ICheckUpdateCallback callback) {
        // The context is stored before the null check, so a call with null also replaces the
        // stored context.
        this.context = context;
        // Local error codes are 602 for a missing context, 601 for no network and 603 for an empty
        // response. Any other code comes from the server or the request layer.
        if (context == null) {
            if (null != callback) {
                callback.onError(602, "context为空错误");
            }

            return;
        }
        // Connectivity is tested with the shared context from CommonUtil, not with the argument.
        if (!NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
            if (null != callback) {
                callback.onError(601, "网络错误");
            }
            return;
        }

        // Passes false for the flag that checkUpdate fills with isManual.
        UpdateNetHelper.requestUpdate(this.context, false, new UpdateNetHelper.UpdateCallBack() {

            @Override
            public void onSuccess(Object obj) {
                handleCheckOnlyResponse((CommonResponse) obj);
            }

            @Override
            public void onError(int code, String msg) {
                if (null != callback) {
                    callback.onError(code, msg);
                }
            }

            public void handleCheckOnlyResponse(CommonResponse response) {
                if (response != null) {
                    // Codes 200, 201 and 202 all count as success. The caller gets the code first,
                    // then the converted data, which is null when the response carries no data.
                    if (response.getCode() == 200 || response.getCode() == 201 || response.getCode() == 202) {
                        if (null != callback) {
                            callback.onSuccess(response.getCode());
                            callback.onResponse(convertResponse(response.getData()));
                        }
                    } else {
                        if (null != callback) {
                            callback.onError(response.getCode(), response.getMsg());
                        }
                    }
                } else {
                    if (null != callback) {
                        callback.onError(603, "升级配置错误");
                    }
                }
            }
        });
    }

    /**
     * 检查更新
     */
    @Override
    public void checkUpdate(Context context, boolean isManual) {
        this.context = context;
        // A null context reports 602 and returns before manualCheck or updateResponse change.
        if (this.context == null) {
            CallBackHelper.onErrorUpgrade(602, "context为空错误");
            return;
        }
        this.manualCheck = isManual;
        updateResponse = null;
        if (NetStateUtils.isNetworkConnected(CommonUtil.getContext())) {
            StaticsEngine.onCheckStart(isManual);
            LogUtils.d(LOG_TAG, "start check update, isManual " + isManual);
            // Started before the request so the loading screen is up while it runs. For background
            // checks it does nothing.
            startInstallActivity();
            UpdateNetHelper.requestUpdate(this.context, manualCheck, new UpdateNetHelper.UpdateCallBack() {
                @Override
                public void onSuccess(Object obj) {
                    handleCheckResponse((CommonResponse) obj);
                }

                /**
                 * 处理检查响应数据
                 */
                public void handleCheckResponse(CommonResponse response) {
                    // Called first so checkState and the listener are settled before any dialog,
                    // toast or callback below runs.
                    onCheckFinished();
                    if (response != null) {
                        if (response.getCode() == 200 || response.getCode() == 201 || response.getCode() == 202) {
                            updateResponse = response.getData();
                            if (updateResponse != null) {
                                StatisticsHelper.setTestId(updateResponse.getTest_id());
                                StatisticsHelper.setUserVersion(updateResponse.getUser_version());
                            }
                            // The callback receives the converted config even when dealUpdate then
                            // finds nothing to install and also reports 603.
                            CallBackHelper.onResponseUpgrade(convertResponse(updateResponse));
                            dealUpdate();
                        } else {
                            showVersionRecent();
                            // A server error code is logged as a received response (true), unlike
                            // the null-response and request-failure branches, which pass false.
                            StaticsEngine.onCheckResult(isManual, true, "parsingfailed");
                            StaticsEngine.onCheckCodeError(isManual);
                            CallBackHelper.onErrorUpgrade(response.getCode(), response.getMsg());
                            LogUtils.e(LOG_TAG, "check update is error, error code is " + response.getCode() + ",error message is " + response.getMsg());
                        }
                    } else {
                        showNetworkResponseError();
                        StaticsEngine.onCheckResult(isManual, false, "parsingfailed");
                        CallBackHelper.onErrorUpgrade(603, "升级配置错误");
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    LogUtils.e(LOG_TAG, "check update is error, error code is " + code + ",error message is " + msg);
                    onCheckFinished();
                    showNetworkResponseError();
                    StaticsEngine.onCheckResult(isManual, false, "requestfailed");
                    CallBackHelper.onErrorUpgrade(code, msg);
                }
            });
        } else {
            LogUtils.d(LOG_TAG, "check update is error,because there is no net");
            // No request is made, yet onCheckFinished still runs so checkState becomes 1 and a
            // waiting listener is released.
            onCheckFinished();
            if (manualCheck) {
                showNetworkRequestError();
            }
            CallBackHelper.onErrorUpgrade(601, "网络错误");
            StaticsEngine.onCheckResult(isManual, false, "internetunavailable");
        }
    }

    /**
     * 将接口数据转化为回调数据
     */
    private UpgradeResponse convertResponse(UnityUpdateResponse response) {
        UpgradeResponse upgradeResponse = null;
        // Returns null for a null response. For example, update_level 1 with the installed version
        // code listed in need_update gives a forced flag of true, and update_level 2 gives true
        // whatever need_update holds.
        if (response != null) {
            // 更新级别为2，或当前版本在此次强升的版本范围内
            boolean currentInNeedUpdate = response.getUpdate_level() == 2 || CacheUtils.containsVersion(CacheUtils.splitVersions(response.getNeed_update()), String.valueOf(PackageUtil.getVersionCode()));
            upgradeResponse = new UpgradeResponse(currentInNeedUpdate, response.getPackname(), response.getUpdatelog(), response.getVersion(), response.getUser_version(), response.getDownurl(), response.getFilesize(), response.getNew_channel());
        }
        return upgradeResponse;
    }

    /**
     * 处理更新
     */
    private void dealUpdate() {
        if (updateResponse != null) {
            LogUtils.d(LOG_TAG, "deal update, config infor is " + updateResponse.toString());
            //1、数据解析正确
            StaticsEngine.onCheckResult(manualCheck, true, "");
            StaticsEngine.onConfigParsed(manualCheck);
            // 解析返回新应用配置信息
            if ("update".equals(updateResponse.getUpdatetype()) && updateResponse.getUpdate_level() == -1) {
                // This branch (level -1) and the next (level above 0) both mark the config with
                // the check mode and pass it to DialogManager. Level 0, levels below -1, or a type
                // other than "update" go to the else branch, which shows the up-to-date toast and
                // reports 603.
                updateResponse.setFromManualCheck(manualCheck);
                DialogManager.handleUpdateResponse(context, updateResponse);
            } else if ("update".equals(updateResponse.getUpdatetype()) && updateResponse.getUpdate_level() > 0) {
                updateResponse.setFromManualCheck(manualCheck);
                DialogManager.handleUpdateResponse(context, updateResponse);
            } else {
                showVersionRecent();
                CallBackHelper.onErrorUpgrade(603, "升级配置错误");
            }
        } else {
            // Reached when the server gave a success code but no data.
            LogUtils.d(LOG_TAG, "deal update is error, config is null");
            StaticsEngine.onCheckResult(manualCheck, false, "parsingfailed");
            showVersionRecent();
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
        }
    }

    /**
     * 手动检查时启动安装Activity
     */
    private void startInstallActivity() {
        if (manualCheck) {
            if (null != context) {
                UpdateEngineImp.checkState = 0;
                Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
                // NEW_TASK lets the start work from a non-activity context, and NO_HISTORY keeps
                // the loading screen out of the back stack once it is left.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("type", DialogAppInstallForUpdateActivity.TYPE_LOADING);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Clearing the listener after onFinish makes it fire at most once per registration.
     */
    private void onCheckFinished() {
        UpdateEngineImp.checkState = 1;
        if (null != UpdateEngineImp.checkListener) {
            UpdateEngineImp.checkListener.onFinish();
            UpdateEngineImp.checkListener = null;
        }
    }

    /**
     * 显示网络请求错误
     */
    private void showNetworkRequestError() {
        // Each toast helper checks manualCheck itself, so background checks stay silent whichever
        // branch calls them.
        if (manualCheck) {
            Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication().getString(R.string.update2345_network_request_error));
        }
    }

    /**
     * 显示网络响应错误
     */
    private void showNetworkResponseError() {
        if (manualCheck) {
            Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication().getString(R.string.update2345_network_response_error));
        }
    }

    /**
     * 显示已经是最新版本
     */
    private void showVersionRecent() {
        if (manualCheck) {
            Upgrade2345Toast.getInstance().showShort(CommonUtil.getApplication().getString(R.string.update2345_version_is_recent));
        }
    }
}
