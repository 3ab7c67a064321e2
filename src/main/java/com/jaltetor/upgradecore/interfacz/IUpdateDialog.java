/*
 * Contract for one dialog hosted by DialogAppInstallForUpdateActivity, which passes it its create
 * and destroy events, clicks and back presses.
 */
package com.jaltetor.upgradecore.interfacz;

import android.view.View;

import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

/**
 * DialogAppInstallForUpdateActivity 承载的一种弹窗
 */
public interface IUpdateDialog {

    void onCreate(DialogAppInstallForUpdateActivity activity);

    void dismiss();

    void onDestory(DialogAppInstallForUpdateActivity activity);

    void onClick(DialogAppInstallForUpdateActivity activity, View v);

    void onBackPressed();
}
