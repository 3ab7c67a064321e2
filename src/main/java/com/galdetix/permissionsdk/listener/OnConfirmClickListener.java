package com.galdetix.permissionsdk.listener;

import android.view.View;

/**
 * Positive and negative buttons of a permission dialog.
 */
public interface OnConfirmClickListener {

    void onPositiveClick(View v);

    void onNegativeClick(View v);
}
