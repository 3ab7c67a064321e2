package com.fennefen.module.person.personInfo.accountInfo;

import android.content.Intent;

import com.fennefen.common.dialog.SelectImageDialog;

/**
 * "Take a photo" in the picker sheet: the capture screen answers with request 5 (front) or 6
 * (back).
 */
public class CameraClickListener implements SelectImageDialog.OnCameraBtnClickListener {

    private final UnCertificatedActivity activity;
    private final SelectImageDialog dialog;
    private final int flag;

    public CameraClickListener(UnCertificatedActivity activity, SelectImageDialog dialog, int flag) {
        this.activity = activity;
        this.dialog = dialog;
        this.flag = flag;
    }

    @Override
    public void onClick() {
        dialog.dismiss();
        Intent intent = new Intent(activity, OpenCameraActivity.class);
        activity.startActivityForResult(intent, 4 + flag);
    }
}
