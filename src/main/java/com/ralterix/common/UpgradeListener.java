package com.ralterix.common;

/**
 * Told the outcome of UpgradeAgent.update, on the main thread.
 */
public interface UpgradeListener
{
    /** The server has a newer version; its download has been started. */
    void onNewVersion(String versionName);
    
    /** The installed version is the newest. */
    void onNoNewVersion();
}
