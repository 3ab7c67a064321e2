/*
 * Hosts one of five upgrade dialog variants in an activity, chosen by the integer "type" intent
 * extra and run through an IUpdateDialog implementation. onCreate reads "disableBackKey", sets the
 * layout and rootLayout, then creates the dialog and passes it this activity. Clicks, back presses
 * and destruction are forwarded to that same object. A missing intent or an unknown type finishes
 * the activity at once.
 */
package com.jaltetor.upgradecore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.dialog.DownloadingDialogImpl;
import com.jaltetor.upgradecore.dialog.LoadingDialogImpl;
import com.jaltetor.upgradecore.dialog.NotWifiDialogImpl;
import com.jaltetor.upgradecore.dialog.UpdateDialogForceInstallationTipImpl;
import com.jaltetor.upgradecore.dialog.UpdateDialogImpl;
import com.jaltetor.upgradecore.interfacz.IUpdateDialog;

public class DialogAppInstallForUpdateActivity extends Activity implements View.OnClickListener {

    /**
     * Values of the "type" extra. Any other value, including 0 when the extra is absent, finishes
     * the activity.
     */
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_DOWNLOADING = 2;
    public static final int TYPE_UPDATE = 3;
    public static final int TYPE_NOT_WIFI = 4;
    public static final int TYPE_FORCE_TIP = 5;

    // 根布局
    public FrameLayout rootLayout;

    // 不同弹窗的实现
    private IUpdateDialog dialog;

    // 是否禁用返回键
    private boolean disableBackKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            disableBackKey = getIntent().getBooleanExtra("disableBackKey", false);
        }

        // 设置点击空白处 弹窗不消失，只能点击按钮取消消失
        setFinishOnTouchOutside(false);

        // Must run before createDialog, so rootLayout is already set when the dialog's onCreate
        // receives this activity.
        setContentView(R.layout.update2345_dialog_root_layout);
        rootLayout = (FrameLayout) findViewById(R.id.update2345_dialog_root);

        createDialog(getIntent());
    }

    private void createDialog(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }

        int type = intent.getIntExtra("type", 0);
        switch (type) {
            case TYPE_LOADING:
                dialog = new LoadingDialogImpl();
                break;
            case TYPE_DOWNLOADING:
                dialog = new DownloadingDialogImpl();
                break;
            case TYPE_UPDATE:
                dialog = new UpdateDialogImpl();
                break;
            case TYPE_NOT_WIFI:
                dialog = new NotWifiDialogImpl();
                break;
            case TYPE_FORCE_TIP:
                dialog = new UpdateDialogForceInstallationTipImpl();
                break;
            default:
                dialog = null;
                break;
        }

        // dialog is null only after an unknown type, and then the activity closes instead of
        // staying open with no dialog.
        if (dialog != null) {
            dialog.onCreate(this);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            // Any view that uses this activity as its click listener arrives here and is passed on
            // with the activity; clicks are ignored while dialog is null.
            dialog.onClick(this, v);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dialog != null) {
            dialog.onDestory(this);
        }
    }

    @Override
    public void onBackPressed() {
        // With disableBackKey true, the press is ignored and the activity stays open.
        if (!disableBackKey) {
            super.onBackPressed();
            if (dialog != null) {
                dialog.onBackPressed();
            }
            finish();
        }
    }

    @Override
    public void finish() {
        // finishAndRemoveTask needs API 21. From that level the task is removed as well, while
        // older versions only finish the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            super.finish();
        }
        
        // Applies after both branches: there is no enter animation, and dialog_out_dialog is the
        // exit animation.
        overridePendingTransition(0, R.anim.dialog_out_dialog);
    }

    /**
     * True only for type 3, UpdateDialogImpl, and false while dialog is null.
     */
    public boolean isUpdateDialog(){
        return dialog instanceof UpdateDialogImpl;
    }

}
