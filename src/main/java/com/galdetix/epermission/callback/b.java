package com.galdetix.epermission.callback;

import android.content.Context;

/**
 * Result of a permission request (the SDK ships it with obfuscated names).
 */
public interface b {

    /**
     * The permission has to be granted in the system settings. Return true to take over with the executor
     * (execute() goes there, cancel() gives up); false lets the SDK open the settings itself.
     */
    boolean a(Context context, PermissionExecutor executor);

    /**
     * Denied, or the settings could not be opened.
     */
    void a();

    /**
     * Granted.
     */
    void b();
}
