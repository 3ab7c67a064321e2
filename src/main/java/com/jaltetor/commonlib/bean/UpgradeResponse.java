/*
 * Immutable upgrade result handed to the host. Every field is final and set once by the
 * constructor, and the class has only getters, so a response cannot change after it is passed on.
 */
package com.jaltetor.commonlib.bean;

import java.io.Serializable;

/**
 * 交给宿主回调的升级信息
 */
public class UpgradeResponse implements Serializable {

    /**
     * 强制升级，或当前版本在必须升级的版本列表中
     */
    private final boolean forceUpdate;
    private final String packname;
    private final String updatelog;
    private final String version;
    private final String userVersion;
    private final String downurl;
    /**
     * The size as text; nothing here parses it.
     */
    private final String filesize;
    private final String newChannel;

    /**
     * Seven of the eight parameters are Strings in a fixed order. Swapping two of them, such as
     * version and userVersion, still compiles and silently mixes the values.
     */
    public UpgradeResponse(boolean forceUpdate, String packname, String updatelog, String version, String userVersion,
                           String downurl, String filesize, String newChannel) {
        this.forceUpdate = forceUpdate;
        this.packname = packname;
        this.updatelog = updatelog;
        this.version = version;
        this.userVersion = userVersion;
        this.downurl = downurl;
        this.filesize = filesize;
        this.newChannel = newChannel;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getPackname() {
        return packname;
    }

    public String getUpdatelog() {
        return updatelog;
    }

    public String getVersion() {
        return version;
    }

    public String getUserVersion() {
        return userVersion;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getNewChannel() {
        return newChannel;
    }
}
