package com.galdetix.permissionsdk.callback;

import com.galdetix.permissionsdk.bean.PermissionInfo;

/**
 * Receives the outcome of one permission request, including whether every permission was granted.
 */
public interface IPermissionCallback {

    /**
     * @param ungranted          未通过的权限
     * @param forbiddenPms       被禁止的权限
     * @param grantedAllPms 授权结果(是否全部通过)
     */
    void onRequestPermissionResult(PermissionInfo[] ungranted,PermissionInfo[] forbiddenPms , boolean grantedAllPms);

}
