/*
 * Drives the update dialog shown inside DialogAppInstallForUpdateActivity. onCreate reads the
 * response and back-key flag from the intent, builds the layout through the configured
 * IUpgradeDialogMaker and wires up the confirm, cancel and ignore views. Clicks come back through
 * onClick with the activity passed in, and lead either to host callbacks in
 * DialogClickCallBackHelper or to the library's own handling: starting DownloadEngine, marking the
 * version ignored or clearing the cache. When the install method allows it and the check was
 * passive, onCreate presses confirm itself. Cancel, back and ignore end with onFinishUpgrade,
 * while confirm hands the flow on.
 */
package com.jaltetor.upgradecore.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.interfacz.IUpdateDialog;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.statistics.StaticsEngine;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.CallBackHelper;
import com.jaltetor.upgradecore.update.DialogClickCallBackHelper;
import com.jaltetor.upgradecore.update.DownloadEngine;
import com.jaltetor.upgradecore.utils.CacheUtils;
import com.jaltetor.upgradecore.utils.ColorUtils;
import com.jaltetor.upgradecore.utils.IgnoreStatusUtils;
import com.jaltetor.upgradeui.widget.dialog.DefaultUpgradeDialogMaker;

public class UpdateDialogImpl implements  IUpdateDialog{

    private static final String TAG = "UpdateDialogImpl";
    /**
     * Obtained from UpgradeConfig in onCreate; it supplies the views used here and is released in
     * onDestory.
     */
    private IUpgradeDialogMaker mUpgradeDialogMaker;
    /**
     * True for forced dialogs: it hides cancel and ignore, keeps the activity open after confirm
     * and suppresses the dismiss callback on confirm.
     */
    private boolean disableBackKey;
    /**
     * Result of DownloadEngine.isInstallMethodAllowed for this response. It decides the automatic
     * confirm in onCreate, and when it is false, confirm marks the response as manual before
     * starting the update.
     */
    private boolean satisfactionStrategy;
    /**
     * Both buttons are kept so onClick can match the clicked view by id.
     */
    private View mCancelBtn;
    private TextView mConfirmBtn;


    private UnityUpdateResponse mUnityUpdateResponse;
    @Override
    public void onCreate(final DialogAppInstallForUpdateActivity activity) {

        // If the intent is missing, mUnityUpdateResponse stays null and the check below closes the
        // activity.
        Intent intent = activity.getIntent();
        if (intent != null) {

            mUnityUpdateResponse = (UnityUpdateResponse) intent.getSerializableExtra("unityUpdateResponse");
            disableBackKey = intent.getBooleanExtra("disableBackKey", false);

        }

        if (UpgradeManager.getUpgradeConfig() == null) {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
            activity.finish();
            return;
        }

        mUpgradeDialogMaker = UpgradeManager.getUpgradeConfig().getUpgradeDialogMaker();

        if (mUpgradeDialogMaker == null || mUnityUpdateResponse == null) {
            CallBackHelper.onErrorUpgrade(603, "升级配置错误");
            activity.finish();
            return;
        }

        // Only the library's default maker takes the server-sent background and colors; any other
        // maker keeps its own look.
        if (mUpgradeDialogMaker instanceof DefaultUpgradeDialogMaker) {
            ((DefaultUpgradeDialogMaker )mUpgradeDialogMaker)
                    .setCustomStyle(mUnityUpdateResponse.getPopup_background(),
                            ColorUtils.parseColor(mUnityUpdateResponse.getPopup_version_color()),
                            ColorUtils.parseColor(mUnityUpdateResponse.getPopup_control_color()),
                            ColorUtils.parseColor(mUnityUpdateResponse.getPopup_control_text_color()),
                            ColorUtils.parseColor(mUnityUpdateResponse.getPopup_progress_bar_color()));
        }

        // With a non-null parent, inflate attaches the layout and returns the parent itself, so
        // the FrameLayout handed to bindContentView is activity.rootLayout.
        FrameLayout contentRootView = (FrameLayout) LayoutInflater.from(activity).inflate(mUpgradeDialogMaker.getContentViewId(),activity.rootLayout);
        mUpgradeDialogMaker.bindContentView(contentRootView);

        final TextView tvVersionName = mUpgradeDialogMaker.getVersionTiTleView();
        if (tvVersionName != null){
            tvVersionName
                    .setText(activity.getString(R.string.update2345_update_title_text, mUnityUpdateResponse.getUser_version()));
        }

        View downloadTip = mUpgradeDialogMaker.getDownloadFinishView();
        if (downloadTip != null){
            // The downloaded tip appears only when processUpdateResponse found the install file
            // ready.
            if (mUnityUpdateResponse.isTagApkReady()) {
                downloadTip.setVisibility(View.VISIBLE);
            } else {
                downloadTip.setVisibility(View.GONE);
            }
        }

        TextView tvDes= mUpgradeDialogMaker.getContentView();
        if (tvDes != null){
            tvDes.setText(mUnityUpdateResponse.getUpdatelog());
            tvDes.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        mConfirmBtn = mUpgradeDialogMaker.getConfirmView();
        if (mConfirmBtn != null) {
            mConfirmBtn.setOnClickListener(activity);
            // With the file already downloaded, the confirm label switches to the maker's
            // free-flow text, or to the built-in zero-traffic string when that text is empty.
            if (mUnityUpdateResponse.isTagApkReady()) {
                if (!TextUtils.isEmpty(mUpgradeDialogMaker.getFreeFlowConfirmContent())) {
                    mConfirmBtn.setText(mUpgradeDialogMaker.getFreeFlowConfirmContent());
                } else {
                    mConfirmBtn.setText(R.string.update2345_zero_traffic_upgrade);
                }
            }
        }

        mCancelBtn = mUpgradeDialogMaker.getCancelView();
        if (mCancelBtn != null) {
            mCancelBtn.setOnClickListener(activity);
            if (disableBackKey) {
                mCancelBtn.setVisibility(View.GONE);
            }
        }
        View tvIgnoreThisVersion = mUpgradeDialogMaker.getIgnoreVersionView();

        // The ignore view is handled only when the maker left it visible. It is then hidden for
        // forced dialogs and when can_ignore is 1; otherwise it gets the click handler below.
        if (tvIgnoreThisVersion != null && tvIgnoreThisVersion.getVisibility() == View.VISIBLE) {
            if (disableBackKey || mUnityUpdateResponse.getCan_ignore() == 1) {
                tvIgnoreThisVersion.setVisibility(View.GONE);
            } else {
                tvIgnoreThisVersion.setVisibility(View.VISIBLE);
                tvIgnoreThisVersion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Click type 3 marks the ignore button in the statistics; this class uses
                        // 1 for confirm and 2 for cancel.
                        StaticsEngine.onDialogClick(disableBackKey,
                                mUnityUpdateResponse, 3);

                        if (isOpenDialogClickCallBackSwitch()) {

                            DialogClickCallBackHelper.clickIgnoreThisVersion(new UpgradeResponse(disableBackKey,
                                    mUnityUpdateResponse.getPackname(),
                                    mUnityUpdateResponse.getUpdatelog(),
                                    mUnityUpdateResponse.getVersion(),
                                    mUnityUpdateResponse.getUser_version(),
                                    mUnityUpdateResponse.getDownurl(),
                                    mUnityUpdateResponse.getFilesize(),
                                    mUnityUpdateResponse.getNew_channel()));

                        } else {
                            // The version is remembered as ignored only for passive checks with a
                            // non-empty version name, and later passive checks in
                            // processUpdateResponse then stop on it.
                            if (!TextUtils.isEmpty(mUnityUpdateResponse.getUser_version()) &&
                                    !mUnityUpdateResponse.isFromManualCheck()) {
                                IgnoreStatusUtils.setVersionIgnored(mUnityUpdateResponse.getUser_version(), true);
                            }
                        }

                        CallBackHelper.onUpdateDialogDismiss(false, mUnityUpdateResponse.isTagApkReady());
                        CallBackHelper.onFinishUpgrade();
                        activity.finish();
                        LogUtils.d(TAG, "ignore be choosed");

                    }
                });
            }
        }

        // Auto-confirm needs an allowed install method, a passive check and a confirm view.
        // onClick leaves a forced dialog open, so the activity is finished here, and the shown
        // statistic is logged only when the dialog waits for the user.
        satisfactionStrategy = DownloadEngine.isInstallMethodAllowed(mUnityUpdateResponse.getNetworkUpdateMethod());
        if (satisfactionStrategy && (!mUnityUpdateResponse.isFromManualCheck()) && mConfirmBtn != null) {
            onClick(activity, mUpgradeDialogMaker.getConfirmView());
            if (disableBackKey) {
                activity.finish();
            }
        } else {
            StaticsEngine.onDialogShow(disableBackKey, mUnityUpdateResponse);
        }
    }
    @Override
    public void onClick(DialogAppInstallForUpdateActivity activity, View v) {
        int viewId = v.getId();
        if (mCancelBtn != null && viewId == mCancelBtn.getId()) {
            cancelUpGrade();
            activity.finish();
        } else if (mConfirmBtn != null && viewId == mConfirmBtn.getId()) {
            if (mUnityUpdateResponse != null) {
                StaticsEngine.onDialogClick(disableBackKey,
                        mUnityUpdateResponse, 1);
                //点击确定升级后也要回调onUpdateDialogDismiss方法
                if (!disableBackKey){
                    CallBackHelper.onUpdateDialogDismiss(true, mUnityUpdateResponse.isTagApkReady());
                }

                if (isOpenDialogClickCallBackSwitch()) {

                    DialogClickCallBackHelper.clickConfirmUpdate(new UpgradeResponse(disableBackKey,
                            mUnityUpdateResponse.getPackname(),
                            mUnityUpdateResponse.getUpdatelog(),
                            mUnityUpdateResponse.getVersion(),
                            mUnityUpdateResponse.getUser_version(),
                            mUnityUpdateResponse.getDownurl(),
                            mUnityUpdateResponse.getFilesize(),
                            mUnityUpdateResponse.getNew_channel()));

                } else {
                    // A confirm without an allowed install method marks the response as a manual
                    // check before DownloadEngine.startUpdate receives it.
                    if (!satisfactionStrategy) {
                        mUnityUpdateResponse.setFromManualCheck(true);
                    }
                    new DownloadEngine().startUpdate(activity, mUnityUpdateResponse);
                }
                // Forced dialogs stay on screen after confirm.
                if (!disableBackKey){
                    activity.finish();
                }
            } else {
                // Without a response nothing can be updated, so the flow ends and the activity
                // closes.
                CallBackHelper.onFinishUpgrade();
                activity.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back runs the same cancel steps as the cancel button, but unlike onClick it makes no
        // finish call here.
        cancelUpGrade();
    }

    //是否由宿主处理弹窗点击回调
    private boolean isOpenDialogClickCallBackSwitch() {
        // Host callbacks take over only when is_download_return is 1 and no file is ready yet; for
        // example, flag 1 with a ready file still uses the library's own handling.
        return mUnityUpdateResponse.getIs_download_return()
                == 1 && !mUnityUpdateResponse.isTagApkReady();
    }
    /**
     * Cancel path shared by the button and by back: it calls the host close callback, or clears
     * CacheUtils for passive checks. onFinishUpgrade runs even when there is no response.
     */
    private void cancelUpGrade() {
        if (mUnityUpdateResponse != null) {
            StaticsEngine.onDialogClick(disableBackKey,
                    mUnityUpdateResponse, 2);
            if (isOpenDialogClickCallBackSwitch()) {
                DialogClickCallBackHelper.clickDialogClose();
            } else {
                if (!mUnityUpdateResponse.isFromManualCheck()) {
                    CacheUtils.clear();
                }
            }
            CallBackHelper.onUpdateDialogDismiss(false, mUnityUpdateResponse.isTagApkReady());
        }
        CallBackHelper.onFinishUpgrade();
    }

    @Override
    public void onDestory(DialogAppInstallForUpdateActivity activity) {

        // Releases the maker's views when the activity is destroyed.
        if (mUpgradeDialogMaker != null){
            mUpgradeDialogMaker.destory();
            LogUtils.d(TAG, "unbind parent");
        }
    }

    @Override
    public void dismiss() {

    }
}
