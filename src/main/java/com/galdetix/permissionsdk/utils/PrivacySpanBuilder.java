/*
 * Turns a string resource into styled text in which the two protocol titles become clickable
 * spans. build loads the text and picks the link colour and the click receiver. link then finds
 * each title and places a ProtocolClickSpan over it.
 */
package com.galdetix.permissionsdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.ui.config.UIConfig;
import com.galdetix.permissionsdk.ui.dialog.ProtocolClickSpan;

/**
 * Privacy text with the 《隐私政策》 and 《用户协议》 titles made into links.
 */
public class PrivacySpanBuilder {

    /**
     * Link colour used when no positive button background colour is configured.
     */
    private static final int DEFAULT_LINK_COLOR = Color.parseColor("#FF3097FD");

    /**
     * Links take the positive button's colour; their clicks reach the listener when it is also an
     * InnerPrivacyCallback.
     */
    public static SpannableStringBuilder build(Context context, int contentRes, UIConfig uiConfig, OnConfirmClickListener listener) {
        SpannableStringBuilder sb = new SpannableStringBuilder(context.getString(contentRes));
        // A positive button background of 0 means unset, so a null UIConfig and an unset colour
        // both give the default link colour.
        int linkColor = uiConfig != null && uiConfig.positiveBtnBgColor != 0 ? uiConfig.positiveBtnBgColor : DEFAULT_LINK_COLOR;
        // When the listener is not an InnerPrivacyCallback, the spans are built with a null
        // callback, so their clicks reach no one.
        InnerPrivacyCallback callback = listener instanceof InnerPrivacyCallback ? (InnerPrivacyCallback) listener : null;
        link(sb, context.getString(R.string.pms_privacy_policy), new ProtocolClickSpan(ProtocolClickSpan.TYPE_PRIVACY_POLICY, linkColor, callback));
        link(sb, context.getString(R.string.pms_user_protocol), new ProtocolClickSpan(ProtocolClickSpan.TYPE_USER_PROTOCOL, linkColor, callback));
        return sb;
    }

    private static void link(SpannableStringBuilder sb, String title, ProtocolClickSpan span) {
        // Only the first occurrence of each title is linked; a title missing from the text leaves
        // the text unchanged.
        int start = sb.toString().indexOf(title);
        if (start >= 0) {
            sb.setSpan(span, start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
