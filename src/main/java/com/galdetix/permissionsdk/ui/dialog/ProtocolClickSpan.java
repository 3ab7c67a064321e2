/*
 * Clickable text span that forwards taps to an InnerPrivacyCallback, choosing the privacy-policy
 * or user-protocol callback by its type, and paints the linked text in a given color.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;

// 点击"隐私政策"或"用户协议"
public class ProtocolClickSpan extends ClickableSpan {

    private long lastClickTime = 0;
    private int type;
    private int linkColor;
    private InnerPrivacyCallback callback;

    public static final int TYPE_PRIVACY_POLICY = 0;
    public static final int TYPE_USER_PROTOCOL = 1;

    public ProtocolClickSpan(int type, int linkColor, InnerPrivacyCallback callback) {
        this.type = type;
        this.linkColor = linkColor;
        this.callback = callback;
    }

    @Override
    public void onClick(View widget) {
        long current = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first tap always passes. For example, with accepted
        // taps at 1000 ms and a new tap at 1500 ms, the difference of 500 is dropped and
        // lastClickTime stays 1000.
        long nDifferValue = current - lastClickTime;
        //0.8s内不再响应点击事件
        if (nDifferValue < 800) {
            return;
        }
        lastClickTime = current;

        // A type other than the two constants does nothing, and a null callback makes a tap a
        // no-op.
        if (type == TYPE_PRIVACY_POLICY) {
            if (callback != null) {
                callback.onPrivacyPolicyClick();
            }
        } else if (type == TYPE_USER_PROTOCOL) {
            if (callback != null) {
                callback.onUserProtocolClick();
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
    }

}
