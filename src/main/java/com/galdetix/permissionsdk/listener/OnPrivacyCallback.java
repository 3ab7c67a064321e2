package com.galdetix.permissionsdk.listener;

/**
 * Outcome of the privacy consent (EPermission.checkAndShowPrivacyDialogIfNeed) and its protocol links, which the
 * app opens.
 */
public interface OnPrivacyCallback {

    /**
     * Agreed now or before.
     */
    void onAgree();

    /**
     * Refused on the warning dialog.
     */
    void onDisagree();

    void onPrivacyPolicyClick();

    void onUserProtocolClick();
}
