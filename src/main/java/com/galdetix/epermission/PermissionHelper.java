/*
 * Runs three flows: permission requests for the launch and runtime scenes, plain permission
 * checks, and the one-time privacy agreement. Each request call creates a Request object. The
 * Request drops entries that are already granted, then either shows a warning first (launch) or
 * asks the system at once (runtime). Once the system answers, it finishes, shows the setting
 * dialog for an entry denied for good, or, at runtime only, warns once and asks again. Its
 * outcomes are reported through finish. The privacy agreement is stored in SharedPreferences, so
 * later calls go straight to onAgree.
 */
package com.galdetix.epermission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galdetix.epermission.callback.PermissionExecutor;
import com.galdetix.epermission.config.DebugConfig;
import com.galdetix.permissionsdk.bean.PermissionInfo;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.callback.IPermissionCheckCallback;
import com.galdetix.permissionsdk.callback.IPermissionSingleCheckCallback;
import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.core.PermissionFragment;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.galdetix.permissionsdk.ui.config.DialogUiConfig;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyWarningDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsSettingDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsWarningDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 权限申请流程：启动时的入口权限、使用中的运行时权限、隐私协议同意
 */
class PermissionHelper {

    private static final String PREFS_NAME = "epermission";
    /**
     * The only value written under this key is true, set by agree(); nothing here clears it.
     */
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    /**
     * Launch scene: the entry warning explains the permissions first, then the system asks; permissions denied
     * for good get the one-button setting dialog.
     */
    static void checkAndRequestEntryPermission(FragmentActivity activity, IPermissionCallback callback, PermissionInfo... permissionInfos) {
        new Request(activity, callback, AbstractPmsDialog.SCENE_LAUNCH, permissionInfos).start();
    }

    /**
     * Runtime scene: the system asks at once; a denied permission with showRationale is explained (warning dialog,
     * then asked once more), or, denied for good, offered the way to the settings (setting dialog).
     */
    static void requestPermission(FragmentActivity activity, IPermissionCallback callback, PermissionInfo... permissionInfos) {
        new Request(activity, callback, AbstractPmsDialog.SCENE_RUNTIME, permissionInfos).start();
    }

    /**
     * Returns true only when every listed permission is granted. A null context or a null array
     * gives false, while an empty array gives true.
     */
    static boolean checkPermission(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null permissions array reports an empty list with the all-granted flag true. A null
     * context puts every permission in the ungranted list.
     */
    static void checkPermission(Context context, IPermissionCheckCallback callback, String... permissions) {
        List<String> ungranted = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!checkPermission(context, permission)) {
                    ungranted.add(permission);
                }
            }
        }
        if (callback != null) {
            callback.onCheckResult(ungranted.toArray(new String[0]), ungranted.isEmpty());
        }
    }

    /**
     * Only an Activity context can show the system request, and its answer goes to that activity's
     * onRequestPermissionsResult under requestPermissionCode. The callback therefore hears
     * onPermissionDenied at once, with requested telling whether a request was sent.
     */
    static void checkAndRequestPermission(Context context, String permission, String appName, int requestPermissionCode, IPermissionSingleCheckCallback callback) {
        if (checkPermission(context, permission)) {
            if (callback != null) {
                callback.onPermissionGranted(permission);
            }
            return;
        }
        boolean requested = false;
        if (context instanceof Activity) {
            DebugConfig.log(appName + " requests " + permission);
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestPermissionCode);
            requested = true;
        }
        if (callback != null) {
            callback.onPermissionDenied(permission, requested);
        }
    }

    /**
     * Shows the privacy dialog until the user agrees once; refusing it shows the warning dialog, whose refusal
     * ends in onDisagree.
     */
    static void checkAndShowPrivacyDialogIfNeed(final FragmentActivity activity, final PrivacyConfig privacyConfig, final OnPrivacyCallback callback) {
        if (activity == null) {
            return;
        }
        // If the user agreed earlier, onAgree runs without any dialog.
        if (getPrefs(activity).getBoolean(KEY_PRIVACY_AGREED, false)) {
            if (callback != null) {
                callback.onAgree();
            }
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // If either privacy dialog is already showing, the flow is under way, and returning here
        // keeps a second dialog from stacking on it.
        if (isShowing(fm, PmsPrivacyDialog.TAG) || isShowing(fm, PmsPrivacyWarningDialog.TAG)) {
            return;
        }
        final PmsPrivacyDialog dialog = new PmsPrivacyDialog();
        dialog.setPrivacyConfig(privacyConfig);
        // Besides the two buttons, this listener forwards policy and protocol link clicks to the
        // callback. Agreeing stores the flag, and refusing moves on to the warning dialog.
        dialog.mInnerConfirmClickListener = new PrivacyListener(callback) {
            @Override
            public void onPositiveClick(View v) {
                dialog.dismissAllowingStateLoss();
                agree(activity, callback);
            }

            @Override
            public void onNegativeClick(View v) {
                dialog.dismissAllowingStateLoss();
                showPrivacyWarningDialog(activity, privacyConfig, callback);
            }
        };
        dialog.show(fm, PmsPrivacyDialog.TAG);
    }

    private static void showPrivacyWarningDialog(final FragmentActivity activity, PrivacyConfig privacyConfig, final OnPrivacyCallback callback) {
        final PmsPrivacyWarningDialog dialog = new PmsPrivacyWarningDialog();
        // The warning dialog takes only the warning part of the privacy config. A null config
        // passes null.
        dialog.setUiConfig(privacyConfig != null ? privacyConfig.privacyWarningUIConfig : null);
        dialog.mInnerConfirmClickListener = new PrivacyListener(callback) {
            @Override
            public void onPositiveClick(View v) {
                dialog.dismissAllowingStateLoss();
                agree(activity, callback);
            }

            @Override
            public void onNegativeClick(View v) {
                dialog.dismissAllowingStateLoss();
                if (callback != null) {
                    callback.onDisagree();
                }
            }
        };
        dialog.show(activity.getSupportFragmentManager(), PmsPrivacyWarningDialog.TAG);
    }

    /**
     * Only an AbstractPmsDialog that reports itself as showing counts. A fragment left under the
     * tag that is no longer showing lets the flow start again.
     */
    private static boolean isShowing(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        return fragment instanceof AbstractPmsDialog && ((AbstractPmsDialog) fragment).isShowing();
    }

    /**
     * apply() writes to disk in the background, but the in-memory value changes at once, so the
     * next check already sees the agreement.
     */
    private static void agree(Context context, OnPrivacyCallback callback) {
        getPrefs(context).edit().putBoolean(KEY_PRIVACY_AGREED, true).apply();
        if (callback != null) {
            callback.onAgree();
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Buttons of a privacy dialog; its protocol links go to the app's callback.
     */
    abstract static class PrivacyListener implements OnConfirmClickListener, InnerPrivacyCallback {

        /**
         * This may be null, in which case link clicks are dropped.
         */
        private final OnPrivacyCallback callback;

        PrivacyListener(OnPrivacyCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPrivacyPolicyClick() {
            if (callback != null) {
                callback.onPrivacyPolicyClick();
            }
        }

        @Override
        public void onUserProtocolClick() {
            if (callback != null) {
                callback.onUserProtocolClick();
            }
        }
    }

    /**
     * One request: the ungranted entries are asked for, explained when denied, and reported as
     * (ungranted, forbidden, grantedAll).
     */
    static class Request {

        private final FragmentActivity activity;
        private final IPermissionCallback callback;
        private final int scene;
        private final PermissionInfo[] infos;
        /**
         * Set the first time the runtime warning is shown, so a second denial finishes instead of
         * warning again. A runtime request therefore asks the system at most twice, and a launch
         * request at most once.
         */
        private boolean askedAgain = false;

        Request(FragmentActivity activity, IPermissionCallback callback, int scene, PermissionInfo[] infos) {
            this.activity = activity;
            this.callback = callback;
            this.scene = scene;
            // A null array becomes empty, so start finishes at once with grantedAll true.
            this.infos = infos != null ? infos : new PermissionInfo[0];
        }

        void start() {
            List<PermissionInfo> ungranted = ungranted(infos);
            // With a null activity, checkPermission fails for every permission, so every non-null
            // entry is reported as ungranted without being asked.
            if (ungranted.isEmpty() || activity == null || activity.isFinishing()) {
                finish(ungranted, new ArrayList<PermissionInfo>());
                return;
            }
            if (scene == AbstractPmsDialog.SCENE_LAUNCH) {
                showEntryWarning(ungranted);
            } else {
                ask(ungranted);
            }
        }

        private void showEntryWarning(final List<PermissionInfo> ungranted) {
            // The first ungranted entry's uiConfig styles the entry warning for all of them, while
            // the default text lists the labels of every ungranted entry.
            PermissionInfo first = ungranted.get(0);
            DialogUiConfig defaults = new DialogUiConfig();
            defaults.content = activity.getString(R.string.pms_warning_content, labels(ungranted));
            showWarning(0, first.uiConfig, defaults, new Buttons() {
                @Override
                void onPositive() {
                    ask(ungranted);
                }

                @Override
                void onNegative() {
                    finish(ungranted, new ArrayList<PermissionInfo>());
                }
            });
        }

        private void ask(final List<PermissionInfo> list) {
            // A LinkedHashSet makes a permission shared by several entries get requested once, in
            // first-seen order.
            Set<String> names = new LinkedHashSet<>();
            for (PermissionInfo info : list) {
                DebugConfig.log("request " + info.description);
                String[] permissionNames = info.getPermissionNames();
                if (permissionNames != null) {
                    for (String name : permissionNames) {
                        names.add(name);
                    }
                }
            }
            PermissionFragment.get(activity).request(names.toArray(new String[0]), new PermissionFragment.OnResultListener() {
                @Override
                public void onResult(String[] permissions, int[] grantResults) {
                    // The raw system results are ignored, because onAnswer re-checks each entry
                    // itself.
                    onAnswer(list);
                }
            });
        }

        private void onAnswer(List<PermissionInfo> list) {
            // An entry counts as denied while any one of its permissions is still missing.
            final List<PermissionInfo> denied = ungranted(list.toArray(new PermissionInfo[0]));
            final List<PermissionInfo> forbidden = new ArrayList<>();
            PermissionInfo explain = null;
            // An entry is forbidden if any missing permission of it can no longer be asked. Only
            // the first denied entry with showRationale is explained; entries without it are still
            // reported but get no dialog.
            for (PermissionInfo info : denied) {
                if (isForbidden(info)) {
                    forbidden.add(info);
                }
                if (explain == null && info.showRationale) {
                    explain = info;
                }
            }
            // A screen that turned while the system asked is gone: its answer comes without a dialog.
            if (explain == null || activity.isFinishing() || activity.getSupportFragmentManager().isDestroyed()) {
                finish(denied, forbidden);
            } else if (forbidden.contains(explain)) {
                showSetting(explain, denied, forbidden);
            } else if (scene == AbstractPmsDialog.SCENE_RUNTIME && !askedAgain) {
                askedAgain = true;
                DialogUiConfig defaults = new DialogUiConfig();
                defaults.content = activity.getString(R.string.pms_runtime_warning_content, labels(denied));
                showWarning(AbstractPmsDialog.SCENE_RUNTIME, explain.uiConfig, defaults, new Buttons() {
                    @Override
                    void onPositive() {
                        // Only the denied entries are asked again, not the whole original list.
                        ask(denied);
                    }

                    @Override
                    void onNegative() {
                        finish(denied, forbidden);
                    }
                });
            } else {
                // This branch covers a second runtime denial and a launch denial that can still be
                // asked.
                finish(denied, forbidden);
            }
        }

        private void showWarning(int dialogType, DialogUiConfig uiConfig, DialogUiConfig defaults, Buttons buttons) {
            AbstractPmsDialog dialog;
            // A dialog supplied in the config replaces the built-in warning. Either way, the
            // computed default text is attached as mDefaultUiConfig.
            if (uiConfig != null && uiConfig.dialog != null) {
                dialog = uiConfig.dialog;
            } else {
                PmsWarningDialog warning = new PmsWarningDialog();
                warning.setDialogType(dialogType);
                warning.setUiConfig(uiConfig);
                dialog = warning;
            }
            dialog.mDefaultUiConfig = defaults;
            show(dialog, PmsWarningDialog.TAG, buttons);
        }

        /**
         * Go to settings opens the app's page in the system settings; either button ends the request.
         */
        private void showSetting(PermissionInfo explain, final List<PermissionInfo> denied, final List<PermissionInfo> forbidden) {
            // The setting dialog is styled by forceUiConfig rather than uiConfig, and its default
            // text lists only the forbidden permissions.
            DialogUiConfig uiConfig = explain.forceUiConfig;
            AbstractPmsDialog dialog;
            if (uiConfig != null && uiConfig.dialog != null) {
                dialog = uiConfig.dialog;
            } else {
                PmsSettingDialog setting = new PmsSettingDialog();
                setting.setScene(scene);
                setting.setUiConfig(uiConfig);
                dialog = setting;
            }
            DialogUiConfig defaults = new DialogUiConfig();
            defaults.content = activity.getString(R.string.pms_forever_reject_content, labels(forbidden));
            dialog.mDefaultUiConfig = defaults;
            show(dialog, PmsSettingDialog.TAG, new Buttons() {
                @Override
                void onPositive() {
                    // finish runs right after the settings screen is started, so the result still
                    // lists these permissions as denied and forbidden. A grant made in the
                    // settings is not reported by this request. A failure to start is only logged.
                    Intent intent = PermissionExecutor.appDetailsIntent(activity);
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        DebugConfig.log("open settings failed: " + e);
                    }
                    finish(denied, forbidden);
                }

                @Override
                void onNegative() {
                    finish(denied, forbidden);
                }
            });
        }

        /**
         * Both buttons dismiss the dialog before the action runs, so a following dialog or system
         * request does not open over it.
         */
        private void show(final AbstractPmsDialog dialog, String tag, final Buttons buttons) {
            dialog.mInnerConfirmClickListener = new OnConfirmClickListener() {
                @Override
                public void onPositiveClick(View v) {
                    dialog.dismissAllowingStateLoss();
                    buttons.onPositive();
                }

                @Override
                public void onNegativeClick(View v) {
                    dialog.dismissAllowingStateLoss();
                    buttons.onNegative();
                }
            };
            dialog.show(activity.getSupportFragmentManager(), tag);
        }

        private void finish(List<PermissionInfo> ungranted, List<PermissionInfo> forbidden) {
            // grantedAll is true only when the ungranted list is empty, and the forbidden list is
            // always a subset of it.
            if (callback != null) {
                callback.onRequestPermissionResult(ungranted.toArray(new PermissionInfo[0]),
                        forbidden.toArray(new PermissionInfo[0]), ungranted.isEmpty());
            }
        }

        private List<PermissionInfo> ungranted(PermissionInfo[] list) {
            List<PermissionInfo> result = new ArrayList<>();
            for (PermissionInfo info : list) {
                // Null entries and entries without permission names are skipped, so they are never
                // reported as ungranted.
                if (info != null && info.getPermissionNames() != null && !checkPermission(activity, info.getPermissionNames())) {
                    result.add(info);
                }
            }
            return result;
        }

        /**
         * Denied with "don't ask again": the system will not show its request any more.
         */
        private boolean isForbidden(PermissionInfo info) {
            // shouldShowRequestPermissionRationale is also false before the first request. This
            // test only means "don't ask again" after the system has answered, which is the only
            // place onAnswer calls it.
            for (String name : info.getPermissionNames()) {
                if (!checkPermission(activity, name) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, name)) {
                    return true;
                }
            }
            return false;
        }

        private String labels(List<PermissionInfo> list) {
            // Permissions that share a label, such as the two storage permissions, appear once.
            // Labels are joined with the 、 separator, so CAMERA plus RECORD_AUDIO gives the camera
            // label, then 、, then the microphone label.
            Set<String> labels = new LinkedHashSet<>();
            for (PermissionInfo info : list) {
                for (String name : info.getPermissionNames()) {
                    labels.add(label(name));
                }
            }
            StringBuilder sb = new StringBuilder();
            for (String label : labels) {
                sb.append(sb.length() > 0 ? "、" : "").append(label);
            }
            return sb.toString();
        }

        private String label(String permission) {
            if (Manifest.permission.CAMERA.equals(permission)) {
                return activity.getString(R.string.pms_label_camera);
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                return activity.getString(R.string.pms_label_storage);
            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                return activity.getString(R.string.pms_label_location);
            } else if (Manifest.permission.READ_PHONE_STATE.equals(permission) || Manifest.permission.CALL_PHONE.equals(permission)) {
                return activity.getString(R.string.pms_label_phone);
            } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                return activity.getString(R.string.pms_label_microphone);
            }
            // For an unknown permission, the part after the last dot is shown, so
            // android.permission.BODY_SENSORS becomes BODY_SENSORS. A name without a dot is kept
            // whole, because lastIndexOf returns -1.
            return permission.substring(permission.lastIndexOf('.') + 1);
        }
    }

    /**
     * These are the actions for a dialog's two buttons. onNegative does nothing unless it is
     * overridden.
     */
    abstract static class Buttons {

        abstract void onPositive();

        void onNegative() {
        }
    }
}
