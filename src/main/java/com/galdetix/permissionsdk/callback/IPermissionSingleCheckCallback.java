package com.galdetix.permissionsdk.callback;

/**
 * Result of checking one permission; when it is not granted the request goes out with the caller's request code,
 * and the answer arrives in the activity's onRequestPermissionsResult.
 */
public interface IPermissionSingleCheckCallback {

    void onPermissionGranted(String permission);

    /**
     * @param requested whether the system was asked (only an Activity can ask)
     */
    void onPermissionDenied(String permission, boolean requested);
}
