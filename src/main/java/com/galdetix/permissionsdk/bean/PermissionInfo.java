/*
 * Holds one permission request entry as public fields: state flags, a description and two optional
 * dialog configurations. getPermissionNames reduces the two ways of naming permissions to a single
 * array.
 */
package com.galdetix.permissionsdk.bean;

import android.text.TextUtils;

import com.galdetix.permissionsdk.ui.config.DialogUiConfig;

public class PermissionInfo {

    public boolean isSpecialPermission;

    public boolean neverAskAgain;

    public boolean showRationale;

    public String permissionName;

    public String[] permissionNames;

    public String description;

    public DialogUiConfig uiConfig;

    public DialogUiConfig forceUiConfig;

    public boolean isRequired;

    /**
     * The array wins when it is non-empty. For example, an empty array with permissionName "a" set
     * returns a new array {"a"}. Null is returned only when both are null or empty.
     */
    public String[] getPermissionNames() {
        if (permissionNames != null && permissionNames.length > 0) {
            return permissionNames;
        }
        if (!TextUtils.isEmpty(permissionName)) {
            return new String[]{permissionName};
        }
        return null;
    }

}
