/*
 * Privacy dialog that inflates pms_dialog_privacy and binds a title, a linked content text, a
 * positive button and a close image. It then applies the UIConfig taken from a PrivacyConfig. The
 * close image is reported as the negative button, so the base class routes its clicks to
 * onNegativeClick. The content text comes from PrivacySpanBuilder together with the inner
 * listener, and LinkMovementMethod makes its spans respond to taps.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.ui.config.UIConfig;
import com.galdetix.permissionsdk.utils.DrawableUtils;
import com.galdetix.permissionsdk.utils.PrivacySpanBuilder;

public class PmsPrivacyDialog extends AbstractPmsDialog {

    public static final String TAG = "PmsPrivacyDialog";

    private TextView titleTv;
    private TextView contentTv;
    private TextView positiveBtn;
    private ImageView closeIv;

    private UIConfig uiConfig;

    public PmsPrivacyDialog() {

    }

    /**
     * Only privacyUIConfig is kept, and a null PrivacyConfig leaves any earlier one in place. The
     * value is read only in onViewInitialized, so it must be set before the view is created.
     */
    public void setPrivacyConfig(PrivacyConfig privacyConfig) {
        if (privacyConfig != null) {
            uiConfig = privacyConfig.privacyUIConfig;
        }
    }

    @Override
    public void onViewInitialized(View view, Bundle savedInstanceState) {
        titleTv = (TextView) view.findViewById(R.id.pms_title_tv);
        contentTv = (TextView) view.findViewById(R.id.pms_privacy_content_tv);
        positiveBtn = (TextView) view.findViewById(R.id.pms_positive_btn);
        closeIv = (ImageView) view.findViewById(R.id.pms_close_iv);
        applyUiConfig();
    }

    private void applyUiConfig() {
        // Without a config, every view keeps its layout defaults, but the content text is still
        // built below.
        if (uiConfig != null) {
            if (!TextUtils.isEmpty(uiConfig.title)) {
                titleTv.setText(uiConfig.title);
            }

            if (!TextUtils.isEmpty(uiConfig.positiveBtnText)) {
                positiveBtn.setText(uiConfig.positiveBtnText);
            }
            // Zero means unset for color and resource fields, so a fully transparent text color
            // cannot be chosen this way.
            if (uiConfig.positiveBtnTextColor != 0) {
                positiveBtn.setTextColor(uiConfig.positiveBtnTextColor);
            }
            // A background resource takes precedence over colors. Otherwise a drawable is built
            // from the fill and border colors, and when no fill is given a fixed default is
            // written back into the shared config object.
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
        // Runs even when uiConfig is null; the null config is passed on to PrivacySpanBuilder as
        // is.
        SpannableStringBuilder sb = PrivacySpanBuilder.build(getContext(), R.string.pms_privacy_content, uiConfig, mInnerConfirmClickListener);
        // The transparent highlight hides the tint LinkMovementMethod draws while a link is
        // pressed.
        contentTv.setHighlightColor(Color.TRANSPARENT);
        contentTv.setText(sb);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int onCreateView() {
        return R.layout.pms_dialog_privacy;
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
