package io.flutter.plugins.webviewflutter.imagePicker;

import com.galdetix.permissionsdk.ui.config.DialogUiConfig;
import com.galdetix.permissionsdk.ui.dialog.PmsSettingDialog;

/**
 * The permission SDK's setting dialog, telling where in the system settings the permission is switched on.
 */
public class PickerPmsDialog extends PmsSettingDialog {

    public PickerPmsDialog(String settingPath) {
        DialogUiConfig uiConfig = new DialogUiConfig();
        uiConfig.content = "请在「" + settingPath + "」中开启权限";
        setUiConfig(uiConfig);
        setScene(SCENE_RUNTIME);
    }
}
