package com.galdetix.permissionsdk.callback;

/**
 * Result of checking several permissions without asking for them.
 */
public interface IPermissionCheckCallback {

    /**
     * @param ungranted  未授予的权限
     * @param grantedAll 是否全部已授予
     */
    void onCheckResult(String[] ungranted, boolean grantedAll);
}
