/*
 * Groups two privacy dialog UI configurations and a boolean flag as public fields.
 */
package com.galdetix.permissionsdk.bean;

import com.galdetix.permissionsdk.ui.config.UIConfig;

public class PrivacyConfig {

    public UIConfig privacyWarningUIConfig;

    public UIConfig privacyUIConfig;

    public boolean userFromUpdateShow;
}
