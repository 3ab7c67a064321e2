package com.galdetix.permissionsdk.callback;

/**
 * Link clicks in the privacy texts (ProtocolClickSpan).
 */
public interface InnerPrivacyCallback {

    void onPrivacyPolicyClick();

    void onUserProtocolClick();
}
