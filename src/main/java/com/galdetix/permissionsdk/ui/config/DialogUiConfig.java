package com.galdetix.permissionsdk.ui.config;

import android.graphics.drawable.Drawable;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

/**
 * UI of the warning and setting dialogs; a dialog set here is shown instead of the SDK's own.
 */
public class DialogUiConfig extends UIConfig {

    public String contentTitle;

    public String content;

    public Drawable icon;

    public Drawable background;

    public AbstractPmsDialog dialog;
}
