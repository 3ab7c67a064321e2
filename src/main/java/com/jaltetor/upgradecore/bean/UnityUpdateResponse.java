/*
 * Mutable bean holding one upgrade configuration. Most fields are filled from the upgrade
 * response, while fromManualCheck and tagApkReady are local flags set on the client. Several
 * numeric values arrive as Strings (version, filesize, notice_num) and need parsing before any
 * comparison. It is Serializable without a declared serialVersionUID, so the JVM derives one from
 * the class shape, and changing the fields changes that value.
 */
package com.jaltetor.upgradecore.bean;

import java.io.Serializable;

/**
 * 升级接口返回的新版本配置，以及本地的检查来源与安装包就绪标记
 */
public class UnityUpdateResponse implements Serializable {

    // 目标版本号（versionCode）
    private String version;
    // 目标版本名
    private String user_version;
    private String updatelog;
    private String packname;
    private String downurl;
    /**
     * MD5.getFileMd5 returns 32 lowercase hex characters, so a String.equals check against this
     * value matches only when it is lowercase too.
     */
    private String md5;
    /**
     * A String here, while diff_filesize is a long, so the two sizes are handled differently.
     */
    private String filesize;
    private String new_channel;
    /**
     * diff_downurl, diff_file_md5 and diff_check_merge_md5 describe an incremental package of the
     * kind ApkPatcher applies to an old file such as the one from CommonUtil.getInstalledApkPath.
     */
    private String diff_downurl;
    private String diff_file_md5;
    /**
     * Distinct from diff_file_md5 and md5. This class only stores the three values; any comparison
     * is up to the caller.
     */
    private String diff_check_merge_md5;
    /**
     * A long, unlike filesize, so it reads as 0 when never set.
     */
    private long diff_filesize;
    // 移动网络下载的流量上限（MB），0 为不限
    private long diff_g_ceil;
    // "update" 表示有更新
    private String updatetype;
    // 更新级别：1 普通，2 强制
    private int update_level;
    // 必须升级的版本号列表，逗号分隔
    private String need_update;
    // 此版本最多弹窗次数
    private String notice_num;
    // 弹窗计数方式
    private int notice_type;
    private int notice_rank;
    private int can_cancel_rank;
    // 每天最多弹窗次数
    private int daily_popup_cnt;
    // 新用户最多弹窗次数
    private int new_user_notice_num;
    // 按网络的更新方式 0-4：WiFi 下 1 及以上、移动网络下 3、4 可静默下载；WiFi 下 2、4，移动网络下 4 可直接安装
    private int networkUpdateMethod;
    // 仅在 WiFi 下升级
    private boolean onlyWifi;
    // WiFi 下被动检查时：1 直接弹窗，0 先静默下载
    private int is_popup;
    // 1 表示由宿主处理弹窗点击
    private int is_download_return;
    // 1 表示不可忽略此版本
    private int can_ignore;
    private String test_id;
    // 弹窗背景图资源
    private int popup_background;
    /**
     * The four popup color fields are kept as unparsed text and are null when never set.
     */
    private String popup_version_color;
    private String popup_control_color;
    private String popup_control_text_color;
    private String popup_progress_bar_color;

    /**
     * Local flag for whether the check was started manually; false by default.
     */
    private boolean fromManualCheck;
    /**
     * Local flag marking an installation package already on disk; false by default. Both local
     * flags appear in toString.
     */
    private boolean tagApkReady;

    /**
     * Returns the versionCode as text. TypeConversionUtil.parseInt turns it into an int, so "305"
     * gives 305, and null or non-numeric text gives 0.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUser_version() {
        return user_version;
    }

    public void setUser_version(String user_version) {
        this.user_version = user_version;
    }

    public String getUpdatelog() {
        return updatelog;
    }

    public void setUpdatelog(String updatelog) {
        this.updatelog = updatelog;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getNew_channel() {
        return new_channel;
    }

    public void setNew_channel(String new_channel) {
        this.new_channel = new_channel;
    }

    public String getDiff_downurl() {
        return diff_downurl;
    }

    public void setDiff_downurl(String diff_downurl) {
        this.diff_downurl = diff_downurl;
    }

    public String getDiff_file_md5() {
        return diff_file_md5;
    }

    public void setDiff_file_md5(String diff_file_md5) {
        this.diff_file_md5 = diff_file_md5;
    }

    public String getDiff_check_merge_md5() {
        return diff_check_merge_md5;
    }

    public void setDiff_check_merge_md5(String diff_check_merge_md5) {
        this.diff_check_merge_md5 = diff_check_merge_md5;
    }

    public long getDiff_filesize() {
        return diff_filesize;
    }

    public void setDiff_filesize(long diff_filesize) {
        this.diff_filesize = diff_filesize;
    }

    /**
     * Measured in MB, with 0 meaning no limit. A value of 50 allows up to a 50 MB download on
     * mobile data, while 0 allows any size.
     */
    public long getDiff_g_ceil() {
        return diff_g_ceil;
    }

    public void setDiff_g_ceil(long diff_g_ceil) {
        this.diff_g_ceil = diff_g_ceil;
    }

    public String getUpdatetype() {
        return updatetype;
    }

    public void setUpdatetype(String updatetype) {
        this.updatetype = updatetype;
    }

    /**
     * Only 1 and 2 carry a meaning. Any other value, including the 0 read when the field is unset,
     * is neither.
     */
    public int getUpdate_level() {
        return update_level;
    }

    public void setUpdate_level(int update_level) {
        this.update_level = update_level;
    }

    /**
     * A comma-separated list of versionCodes, for example "300,301": a current versionCode of 301
     * is in it, but 302 is not. UpgradeResponse.forceUpdate is also true when the current version
     * is in such a list.
     */
    public String getNeed_update() {
        return need_update;
    }

    public void setNeed_update(String need_update) {
        this.need_update = need_update;
    }

    public String getNotice_num() {
        return notice_num;
    }

    public void setNotice_num(String notice_num) {
        this.notice_num = notice_num;
    }

    public int getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(int notice_type) {
        this.notice_type = notice_type;
    }

    public int getNotice_rank() {
        return notice_rank;
    }

    public void setNotice_rank(int notice_rank) {
        this.notice_rank = notice_rank;
    }

    public int getCan_cancel_rank() {
        return can_cancel_rank;
    }

    public void setCan_cancel_rank(int can_cancel_rank) {
        this.can_cancel_rank = can_cancel_rank;
    }

    public int getDaily_popup_cnt() {
        return daily_popup_cnt;
    }

    public void setDaily_popup_cnt(int daily_popup_cnt) {
        this.daily_popup_cnt = daily_popup_cnt;
    }

    public int getNew_user_notice_num() {
        return new_user_notice_num;
    }

    public void setNew_user_notice_num(int new_user_notice_num) {
        this.new_user_notice_num = new_user_notice_num;
    }

    /**
     * Worked cases from the field comment. A value of 1 allows silent download on WiFi only and no
     * direct install. A value of 2 allows silent download and direct install on WiFi, but neither
     * on mobile data. A value of 3 allows silent download on both networks and direct install on
     * neither. A value of 4 allows both on both networks, and 0 allows nothing.
     */
    public int getNetworkUpdateMethod() {
        return networkUpdateMethod;
    }

    public void setNetworkUpdateMethod(int networkUpdateMethod) {
        this.networkUpdateMethod = networkUpdateMethod;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    /**
     * A value of 1 shows the dialog at once on a passive WiFi check, while 0 downloads silently
     * first. As an int, an unset value reads as 0.
     */
    public int getIs_popup() {
        return is_popup;
    }

    public void setIs_popup(int is_popup) {
        this.is_popup = is_popup;
    }

    /**
     * A value of 1 hands dialog clicks to the host, the case IUpgradeDialogClickCallback covers.
     */
    public int getIs_download_return() {
        return is_download_return;
    }

    public void setIs_download_return(int is_download_return) {
        this.is_download_return = is_download_return;
    }

    /**
     * A value of 1 blocks ignoring this version. An unset value reads as 0 and leaves ignoring
     * allowed.
     */
    public int getCan_ignore() {
        return can_ignore;
    }

    public void setCan_ignore(int can_ignore) {
        this.can_ignore = can_ignore;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    /**
     * An int resource id that reads as 0 when unset, and Android treats 0 as no resource.
     */
    public int getPopup_background() {
        return popup_background;
    }

    public void setPopup_background(int popup_background) {
        this.popup_background = popup_background;
    }

    public String getPopup_version_color() {
        return popup_version_color;
    }

    public void setPopup_version_color(String popup_version_color) {
        this.popup_version_color = popup_version_color;
    }

    public String getPopup_control_color() {
        return popup_control_color;
    }

    public void setPopup_control_color(String popup_control_color) {
        this.popup_control_color = popup_control_color;
    }

    public String getPopup_control_text_color() {
        return popup_control_text_color;
    }

    public void setPopup_control_text_color(String popup_control_text_color) {
        this.popup_control_text_color = popup_control_text_color;
    }

    public String getPopup_progress_bar_color() {
        return popup_progress_bar_color;
    }

    public void setPopup_progress_bar_color(String popup_progress_bar_color) {
        this.popup_progress_bar_color = popup_progress_bar_color;
    }

    public boolean isFromManualCheck() {
        return fromManualCheck;
    }

    public void setFromManualCheck(boolean fromManualCheck) {
        this.fromManualCheck = fromManualCheck;
    }

    public boolean isTagApkReady() {
        return tagApkReady;
    }

    public void setTagApkReady(boolean tagApkReady) {
        this.tagApkReady = tagApkReady;
    }

    /**
     * Lists only a subset for logs; updatelog, packname, the diff MD5s, the notice limits and the
     * popup settings are left out.
     */
    @Override
    public String toString() {
        return "UnityUpdateResponse{version=" + version + ", user_version=" + user_version + ", updatetype=" + updatetype
                + ", update_level=" + update_level + ", downurl=" + downurl + ", md5=" + md5 + ", filesize=" + filesize
                + ", diff_downurl=" + diff_downurl + ", networkUpdateMethod=" + networkUpdateMethod + ", is_popup=" + is_popup
                + ", fromManualCheck=" + fromManualCheck + ", tagApkReady=" + tagApkReady + "}";
    }
}
