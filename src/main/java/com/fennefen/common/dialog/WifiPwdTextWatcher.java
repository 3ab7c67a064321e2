package com.fennefen.common.dialog;

/**
 * Re-checks the OK button of the other-network dialog as the password changes (as WifiNameTextWatcher does for the name).
 */
public class WifiPwdTextWatcher extends WifiNameTextWatcher {

	public WifiPwdTextWatcher(CommonWifiConnectionOtherDialog dialog) {
		super(dialog);
	}
}
