/*
 * Settings prompt dialog inflated from pms_dialog_setting, with a title, a content title and body,
 * a positive button and an optional second button. On view creation it first fills empty text
 * fields of its DialogUiConfig from mDefaultUiConfig, then applies the merged config. The scene
 * set by setScene chooses the arrangement. The runtime scene shows both buttons with the positive
 * one flush to the sides. Any other scene hides the second button and insets the positive one.
 * Both setters must run before the view is created, since the config and scene are read only then.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.ui.config.DialogUiConfig;
import com.galdetix.permissionsdk.utils.DrawableUtils;

public class PmsSettingDialog extends AbstractPmsDialog {

    public static final String TAG = "PmsSettingDialog";

    private TextView titleTv;
    private TextView foreverRejectTitleTv;
    private TextView foreverRejectContentTv;
    private TextView positiveBtn;
    /**
     * Bound to the pms_negative_btn text view and returned as the negative button to the base
     * class.
     */
    private TextView closeIv;

    /**
     * Any value other than SCENE_RUNTIME takes the launch branch in applyUiConfig.
     */
    private int scene = SCENE_LAUNCH;

    private DialogUiConfig uiConfig = null;

    public PmsSettingDialog() {

    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setUiConfig(DialogUiConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    @Override
    public void onViewInitialized(View view, Bundle savedInstanceState) {
        titleTv = (TextView) view.findViewById(R.id.pms_title_tv);
        foreverRejectTitleTv = (TextView) view.findViewById(R.id.pms_forever_reject_title_tv);
        foreverRejectContentTv = (TextView) view.findViewById(R.id.pms_forever_reject_content_tv);
        positiveBtn = (TextView) view.findViewById(R.id.pms_positive_btn);
        closeIv = (TextView) view.findViewById(R.id.pms_negative_btn);
        // Defaults must be merged first, so applyUiConfig sees the filled text fields.
        applyDefaultUiConfig();
        applyUiConfig();
    }

    private void applyUiConfig() {
        Activity activity = getActivity();
        // Nothing is applied without a host activity, because strings, dp conversion and button
        // drawables are all taken from it.
        if (uiConfig != null && activity != null) {
            if (!TextUtils.isEmpty(uiConfig.title)) {
                titleTv.setText(uiConfig.title);
            }
            if (!TextUtils.isEmpty(uiConfig.contentTitle)) {
                foreverRejectTitleTv.setText(uiConfig.contentTitle);
            }
            if (!TextUtils.isEmpty(uiConfig.content)) {
                foreverRejectContentTv.setText(uiConfig.content);
            }
            if (uiConfig.positiveBtnTextColor != 0) {
                positiveBtn.setTextColor(uiConfig.positiveBtnTextColor);
            }

            if (uiConfig.positiveBtnBgRes != 0) {
                positiveBtn.setBackgroundResource(uiConfig.positiveBtnBgRes);
            } else {
                if (uiConfig.positiveBtnBgColor == 0) {
                    uiConfig.positiveBtnBgColor = Color.parseColor("#FF3097FD");
                }
                Drawable btnBg = DrawableUtils.createButtonBackground(activity, uiConfig.positiveBtnBgColor, uiConfig.positiveBtnBorderColor, false);
                if (btnBg != null) {
                    positiveBtn.setBackgroundDrawable(btnBg);
                }
            }
            // The cast requires the button's parent to use margin layout params. A null result
            // only skips the margin change.
            ViewGroup.MarginLayoutParams lp= (ViewGroup.MarginLayoutParams)positiveBtn.getLayoutParams();

            // Runtime scene: the second button is visible and styled from the negative fields, and
            // the positive button gets zero side margins.
            if (scene == SCENE_RUNTIME) {
                closeIv.setVisibility(View.VISIBLE);
                positiveBtn.setText((activity.getString(R.string.go_setting_right_now)));
                if(lp!=null){
                    lp.leftMargin=0;
                    lp.rightMargin=0;
                    positiveBtn.setLayoutParams(lp);
                }

                if (uiConfig.negativeBtnTextColor != 0) {
                    closeIv.setTextColor(uiConfig.negativeBtnTextColor);
                }
                if (uiConfig.negativeBtnBgRes != 0) {
                    closeIv.setBackgroundResource(uiConfig.negativeBtnBgRes);
                } else {
                    if (uiConfig.negativeBtnBgColor == 0) {
                        uiConfig.negativeBtnBgColor = Color.parseColor("#FFFFFFFF");
                    }
                    Drawable negativeBg = DrawableUtils.createButtonBackground(activity, uiConfig.negativeBtnBgColor, uiConfig.negativeBtnBorderColor, true);
                    if (negativeBg != null) {
                        closeIv.setBackgroundDrawable(negativeBg);
                    }
                }
            } else {
                // Launch scene: the second button is gone and not styled, and the positive button
                // is inset 30 dp on each side through DrawableUtils.dip2px.
                closeIv.setVisibility(View.GONE);
                positiveBtn.setText((activity.getString(R.string.pms_go_setting)));
                if(lp!=null){
                    lp.leftMargin=DrawableUtils.dip2px(activity,30);
                    lp.rightMargin=DrawableUtils.dip2px(activity,30);
                    positiveBtn.setLayoutParams(lp);
                }
            }
            // 自定义的按钮文字最后设置，覆盖上面的默认文字
            if (!TextUtils.isEmpty(uiConfig.positiveBtnText)) {
                positiveBtn.setText(uiConfig.positiveBtnText);
            }

            // Applied in both scenes, even when the button is hidden.
            if (!TextUtils.isEmpty(uiConfig.negativeBtnText)) {
                closeIv.setText(uiConfig.negativeBtnText);
            }
        }
    }

    /**
     * Merges only the five text fields, and only where they are empty; colors and background
     * resources stay as given. With no uiConfig the default object is adopted by reference, so
     * later writes such as default fill colors change mDefaultUiConfig itself.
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

                if (TextUtils.isEmpty(uiConfig.positiveBtnText)) {
                    uiConfig.positiveBtnText = mDefaultUiConfig.positiveBtnText;
                }
                if (TextUtils.isEmpty(uiConfig.negativeBtnText)) {
                    uiConfig.negativeBtnText = mDefaultUiConfig.negativeBtnText;
                }
            } else {
                uiConfig = mDefaultUiConfig;
            }
        }
    }

    @Override
    public int onCreateView() {
        return R.layout.pms_dialog_setting;
    }

    @Override
    public View getPositiveBtn() {
        return positiveBtn;
    }

    @Override
    public View getNegativeBtn() {
        return closeIv;
    }

}
