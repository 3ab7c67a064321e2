/*
 * Single-button warning dialog whose layout and button id depend on dialogType. Type 0 selects
 * pms_dialog_warning and its warning button, and any other value selects the runtime layout and
 * its button. Like PmsSettingDialog, it merges empty fields from mDefaultUiConfig before applying
 * the config, here including the icon and background drawables. The content text and icon are
 * shown or hidden according to what the config provides. Only the positive button gets a click
 * listener, since getNegativeBtn returns null.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.ui.config.DialogUiConfig;
import com.galdetix.permissionsdk.utils.DrawableUtils;

public class PmsWarningDialog extends AbstractPmsDialog {

    public static final String TAG = "PmsWarningDialog";

    private TextView titleTv;
    private TextView warningTitleTv;
    private TextView warningContentTv;
    private TextView positiveBtn;
    private ImageView iconIv;
    private ImageView bgIv;

    /**
     * Read by both onCreateView and onViewInitialized. It must be set before the view is created
     * and left unchanged afterwards, or the button id and layout would disagree.
     */
    private int dialogType = 0;

    private DialogUiConfig uiConfig = null;

    public PmsWarningDialog() {

    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public void setUiConfig(DialogUiConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    @Override
    public void onViewInitialized(View view, Bundle savedInstanceState) {
        titleTv = (TextView) view.findViewById(R.id.pms_title_tv);
        warningTitleTv = (TextView) view.findViewById(R.id.pms_warning_title_tv);
        warningContentTv = (TextView) view.findViewById(R.id.pms_warning_content_tv);
        if (dialogType == 0) {
            positiveBtn = (TextView) view.findViewById(R.id.pms_warning_positive_btn);
        } else {
            positiveBtn = (TextView) view.findViewById(R.id.pms_runtime_warning_positive_btn);
        }
        iconIv = (ImageView) view.findViewById(R.id.pms_warning_icon_iv);
        bgIv = (ImageView) view.findViewById(R.id.pms_warning_bg_iv);
        // Merge before applying, so default values fill the gaps in the caller's config.
        applyDefaultUiConfig();
        applyUiConfig();

    }

    private void applyUiConfig() {
        if (uiConfig != null) {
            if (!TextUtils.isEmpty(uiConfig.title)) {
                // The title, content title, icon and background views are null-checked, so either
                // layout may omit them. warningContentTv and positiveBtn are used without a check
                // and must exist in both layouts.
                if (titleTv != null) {
                    titleTv.setText(uiConfig.title);
                }
            }

            if (!TextUtils.isEmpty(uiConfig.contentTitle)) {
                if (warningTitleTv != null) {
                    warningTitleTv.setText(uiConfig.contentTitle);
                }
            }

            if (!TextUtils.isEmpty(uiConfig.content)) {
                warningContentTv.setText(uiConfig.content);
                warningContentTv.setVisibility(View.VISIBLE);
            }

            if (uiConfig.icon != null) {
                if (iconIv != null) {
                    iconIv.setImageDrawable(uiConfig.icon);
                    iconIv.setVisibility(View.VISIBLE);
                }
            }

            // Visibility cases: content set shows the content text, icon set shows the icon, and
            // both missing hides both. With content but no icon, the icon keeps whatever
            // visibility its layout gives it.
            if (uiConfig.icon == null && TextUtils.isEmpty(uiConfig.content)) {
                if (iconIv != null) {
                    iconIv.setVisibility(View.GONE);
                }

                if (warningContentTv != null) {
                    warningContentTv.setVisibility(View.GONE);
                }
            }

            if (uiConfig.background != null) {
                if (bgIv != null) {
                    bgIv.setImageDrawable(uiConfig.background);
                }
            }

            if (!TextUtils.isEmpty(uiConfig.positiveBtnText)) {
                positiveBtn.setText(uiConfig.positiveBtnText);
            }

            if (uiConfig.positiveBtnTextColor != 0) {
                positiveBtn.setTextColor(uiConfig.positiveBtnTextColor);
            }
            // A background resource wins. Otherwise a drawable is built from the fill and border
            // colors, with a fixed default fill stored back into the config.
            if (uiConfig.positiveBtnBgRes != 0) {
                positiveBtn.setBackgroundResource(uiConfig.positiveBtnBgRes);
            } else {
                if (uiConfig.positiveBtnBgColor == 0) {
                    uiConfig.positiveBtnBgColor = Color.parseColor("#FF3097FD");
                }
                Drawable btnBg = DrawableUtils.createButtonBackground(getContext(), uiConfig.positiveBtnBgColor, uiConfig.positiveBtnBorderColor, false);
                if (btnBg != null) {
                    positiveBtn.setBackgroundDrawable(btnBg);
                }
            }
        }
    }

    /**
     * Merges text and drawable fields but none of the negative-button fields, which this dialog
     * never uses. With no uiConfig, mDefaultUiConfig is adopted by reference and later receives
     * the default fill color.
     */
    private void applyDefaultUiConfig() {
        if (mDefaultUiConfig != null) {
            if (uiConfig != null) {
                if (TextUtils.isEmpty(uiConfig.title)) {
                    uiConfig.title = mDefaultUiConfig.title;
                }

                if (TextUtils.isEmpty(uiConfig.contentTitle)) {
                    uiConfig.contentTitle = mDefaultUiConfig.contentTitle;
                }

                if (TextUtils.isEmpty(uiConfig.content)) {
                    uiConfig.content = mDefaultUiConfig.content;
                }

                if (uiConfig.icon == null) {
                    uiConfig.icon = mDefaultUiConfig.icon;
                }

                if (uiConfig.background == null) {
                    uiConfig.background = mDefaultUiConfig.background;
                }

                if (TextUtils.isEmpty(uiConfig.positiveBtnText)) {
                    uiConfig.positiveBtnText = mDefaultUiConfig.positiveBtnText;
                }
            } else {
                uiConfig = mDefaultUiConfig;
            }
        }
    }

    @Override
    public int onCreateView() {
        return dialogType == 0 ? R.layout.pms_dialog_warning : R.layout.pms_dialog_runtime_warning;
    }

    @Override
    public View getPositiveBtn() {
        return positiveBtn;
    }

    @Override
    public View getNegativeBtn() {
        return null;
    }
}
