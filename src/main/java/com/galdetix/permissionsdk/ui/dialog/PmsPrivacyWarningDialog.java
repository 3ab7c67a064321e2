/*
 * Privacy warning dialog with two text buttons, inflated from pms_dialog_privacy_warning. It
 * applies an optional UIConfig to the title and both buttons, and builds the linked content
 * through PrivacySpanBuilder. Unlike PmsPrivacyDialog it takes the UIConfig directly, and its
 * negative button is a styled text view rather than an image. Clicks on both buttons reach the
 * listeners through the base class.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.ui.config.UIConfig;
import com.galdetix.permissionsdk.utils.DrawableUtils;
import com.galdetix.permissionsdk.utils.PrivacySpanBuilder;

public class PmsPrivacyWarningDialog extends AbstractPmsDialog {

    public static final String TAG = "PmsPrivacyWarningDialog";

    private TextView titleTv;
    private TextView contentTv;
    private TextView positiveBtn;
    private TextView negativeBtn;


    private UIConfig uiConfig;

    public PmsPrivacyWarningDialog() {

    }

    /**
     * Read only in onViewInitialized, so it must be set before the view is created. The same
     * object is modified when default fill colors are filled in.
     */
    public void setUiConfig(UIConfig uiConfig) {
        this.uiConfig = uiConfig;
    }


    @Override
    public void onViewInitialized(View view, Bundle savedInstanceState) {
        titleTv = (TextView) view.findViewById(R.id.pms_privacy_warning_title_tv);
        contentTv = (TextView) view.findViewById(R.id.pms_privacy_warning_content_tv);
        positiveBtn = (TextView) view.findViewById(R.id.pms_positive_btn);
        negativeBtn = (TextView) view.findViewById(R.id.pms_negative_btn);
        applyUiConfig();
    }

    private void applyUiConfig() {
        if (uiConfig != null) {
            if (!TextUtils.isEmpty(uiConfig.title)) {
                titleTv.setText(uiConfig.title);
            }

            if (!TextUtils.isEmpty(uiConfig.positiveBtnText)) {
                positiveBtn.setText(uiConfig.positiveBtnText);
            }
            // As elsewhere in these dialogs, a zero color counts as unset and keeps the layout's
            // color.
            if (uiConfig.positiveBtnTextColor != 0) {
                positiveBtn.setTextColor(uiConfig.positiveBtnTextColor);
            }
            if (!TextUtils.isEmpty(uiConfig.negativeBtnText)) {
                negativeBtn.setText(uiConfig.negativeBtnText);
            }
            if (uiConfig.negativeBtnTextColor != 0) {
                negativeBtn.setTextColor(uiConfig.negativeBtnTextColor);
            }

            // Each button prefers its background resource. Otherwise a drawable is built from fill
            // and border colors: the last argument is false for the positive button and true for
            // the negative one. A missing fill falls back to a fixed default, which is stored back
            // into the config.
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
            if (uiConfig.negativeBtnBgRes != 0) {
                negativeBtn.setBackgroundResource(uiConfig.negativeBtnBgRes);
            } else {
                if (uiConfig.negativeBtnBgColor == 0) {
                    uiConfig.negativeBtnBgColor = Color.parseColor("#FFFFFFFF");
                }
                Drawable btnBg = DrawableUtils.createButtonBackground(getContext(), uiConfig.negativeBtnBgColor, uiConfig.negativeBtnBorderColor, true);
                if (btnBg != null) {
                    negativeBtn.setBackgroundDrawable(btnBg);
                }
            }
        }
        // Runs even when uiConfig is null, passing that null and the inner listener to
        // PrivacySpanBuilder.
        SpannableStringBuilder sb = PrivacySpanBuilder.build(getContext(), R.string.pms_privacy_warning_content, uiConfig, mInnerConfirmClickListener);
        contentTv.setHighlightColor(Color.TRANSPARENT);
        contentTv.setText(sb);
        // Without LinkMovementMethod the clickable spans in the built text would not receive taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int onCreateView() {
        return R.layout.pms_dialog_privacy_warning;
    }

    @Override
    public View getPositiveBtn() {
        return positiveBtn;
    }

    @Override
    public View getNegativeBtn() {
        return negativeBtn;
    }
}
