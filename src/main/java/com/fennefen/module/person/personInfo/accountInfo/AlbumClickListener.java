package com.fennefen.module.person.personInfo.accountInfo;

import android.content.Intent;

import com.fennefen.common.dialog.SelectImageDialog;
import com.fennefen.module.forum.selectimage.LocalAlbumActivity;

/**
 * "Choose from the album" in the picker sheet: one image, answered with request 3 (front) or 4
 * (back), the result codes the album gives for flags 1 and 2.
 */
public class AlbumClickListener implements SelectImageDialog.OnSelectImgBtnClickListener {

    private final UnCertificatedActivity activity;
    private final SelectImageDialog dialog;
    private final int flag;

    public AlbumClickListener(UnCertificatedActivity activity, SelectImageDialog dialog, int flag) {
        this.activity = activity;
        this.dialog = dialog;
        this.flag = flag;
    }

    @Override
    public void onClick() {
        dialog.dismiss();
        Intent intent = new Intent(activity, LocalAlbumActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("mMaxSelectImg", 1);
        activity.startActivityForResult(intent, 2 + flag);
    }
}
