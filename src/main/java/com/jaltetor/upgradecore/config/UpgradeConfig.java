/*
 * Holds the settings the upgrade flow reads: app key, channel, minimum passive-check interval,
 * theme, statistics switch, popup white and black lists, the dialog makers, the alert toast maker
 * and the image loader. The constructor is private, so instances come only from
 * UpgradeConfigBuilder. The builder writes straight into the one UpgradeConfig it creates up
 * front, and build returns that same object after giving a default maker to each dialog slot left
 * null. The builder keeps its reference after build, so calling its setters later still changes
 * the built config.
 */
package com.jaltetor.upgradecore.config;

import com.jaltetor.commonlib.interfacz.IAleartToastMaker;
import com.jaltetor.commonlib.interfacz.IDownloadingDialogMaker;
import com.jaltetor.commonlib.interfacz.IForcedInstallationTipDialogMaker;
import com.jaltetor.commonlib.interfacz.ILoadingDialogMaker;
import com.jaltetor.commonlib.interfacz.INotWifiDialogMaker;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;
import com.jaltetor.commonlib.utils.ImageLoader;
import com.jaltetor.upgradeui.widget.dialog.DefaultDownloadingDialogMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultLoadingDialogMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultNotWifiDialogMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultUpgradeDialogForcedInstallationTipMaker;
import com.jaltetor.upgradeui.widget.dialog.DefaultUpgradeDialogMaker;
import com.jaltetor.upgradeui.widget.theme.RedUpgradeDialogForcedInstallationTipMaker;

import java.util.ArrayList;

/**
 * 升级配置。未设置的弹窗界面用 upgradeui 的默认实现
 */
public class UpgradeConfig {

    /**
     * 红色主题
     */
    public static final int THEME_RED = 1;

    /**
     * Sent as the appkey parameter of the update check in UpdateNetHelper.
     */
    private String appkey;
    private String channel;
    /**
     * Minimum gap between passive checks in milliseconds, as given to setIntervalRequestTim; it is
     * 0 when never set.
     */
    private long intervalRequestTim;
    /**
     * When this equals THEME_RED, build picks the red forced-installation tip maker, but only if
     * none was set.
     */
    private int theme;
    private boolean uMengStatisticsSwitch;
    // 被动检查时，栈顶页面在白名单中才弹窗（有白名单时不看黑名单），在黑名单中不弹窗；类名为全名
    private ArrayList<String> popWhiteList;
    private ArrayList<String> popBlackList;
    /**
     * The five dialog makers are non-null after build, which supplies an upgradeui default for any
     * the caller left unset; alertToastMaker and imageLoader get no default and stay null unless
     * set.
     */
    private IUpgradeDialogMaker upgradeDialogMaker;
    private ILoadingDialogMaker loadingDialogMaker;
    private IDownloadingDialogMaker downloadingDialogMaker;
    private INotWifiDialogMaker notWifiDialogMaker;
    private IForcedInstallationTipDialogMaker forcedInstallationTipDialogMaker;
    private IAleartToastMaker alertToastMaker;
    private ImageLoader.ILoader imageLoader;

    /**
     * Private so that only the nested builder can create instances.
     */
    private UpgradeConfig() {
    }

    public String getAppkey() {
        return appkey;
    }

    public String getChannel() {
        return channel;
    }

    public long getIntervalRequestTim() {
        return intervalRequestTim;
    }

    public int getTheme() {
        return theme;
    }

    public boolean isuMengStatisticsSwitch() {
        return uMengStatisticsSwitch;
    }

    /**
     * Returns the very list given to the builder, so later changes made by the caller show up
     * here.
     */
    public ArrayList<String> getPopWhiteList() {
        return popWhiteList;
    }

    public ArrayList<String> getPopBlackList() {
        return popBlackList;
    }

    public IUpgradeDialogMaker getUpgradeDialogMaker() {
        return upgradeDialogMaker;
    }

    public ILoadingDialogMaker getLoadingDialogMaker() {
        return loadingDialogMaker;
    }

    public IDownloadingDialogMaker getDownloadingDialogMaker() {
        return downloadingDialogMaker;
    }

    public INotWifiDialogMaker getNotWifiDialogMaker() {
        return notWifiDialogMaker;
    }

    public IForcedInstallationTipDialogMaker getForcedInstallationTipDialogMaker() {
        return forcedInstallationTipDialogMaker;
    }

    public IAleartToastMaker getAlertToastMaker() {
        return alertToastMaker;
    }

    public ImageLoader.ILoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Each setter stores into the single config held by this builder and returns this for
     * chaining; build may be called more than once and returns the same instance each time.
     */
    public static class UpgradeConfigBuilder {

        /**
         * Created once per builder; build hands out this exact object, not a copy.
         */
        private final UpgradeConfig config = new UpgradeConfig();

        public UpgradeConfigBuilder setAppkey(String appkey) {
            config.appkey = appkey;
            return this;
        }

        public UpgradeConfigBuilder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        /**
         * 被动检查的最短间隔，毫秒
         */
        public UpgradeConfigBuilder setIntervalRequestTim(long intervalRequestTim) {
            config.intervalRequestTim = intervalRequestTim;
            return this;
        }

        public UpgradeConfigBuilder setTheme(int theme) {
            config.theme = theme;
            return this;
        }

        public UpgradeConfigBuilder setuMengStatisticsSwitch(boolean uMengStatisticsSwitch) {
            config.uMengStatisticsSwitch = uMengStatisticsSwitch;
            return this;
        }

        public UpgradeConfigBuilder setPopWhiteList(ArrayList<String> popWhiteList) {
            config.popWhiteList = popWhiteList;
            return this;
        }

        public UpgradeConfigBuilder setPopBlackList(ArrayList<String> popBlackList) {
            config.popBlackList = popBlackList;
            return this;
        }

        public UpgradeConfigBuilder setUpgradeDialogMaker(IUpgradeDialogMaker maker) {
            config.upgradeDialogMaker = maker;
            return this;
        }

        public UpgradeConfigBuilder setLoadingDialogMaker(ILoadingDialogMaker maker) {
            config.loadingDialogMaker = maker;
            return this;
        }

        public UpgradeConfigBuilder setDownloadingDialogMaker(IDownloadingDialogMaker maker) {
            config.downloadingDialogMaker = maker;
            return this;
        }

        public UpgradeConfigBuilder setNotWifiDialogMaker(INotWifiDialogMaker maker) {
            config.notWifiDialogMaker = maker;
            return this;
        }

        public UpgradeConfigBuilder setForcedInstallationTipDialogMaker(IForcedInstallationTipDialogMaker maker) {
            config.forcedInstallationTipDialogMaker = maker;
            return this;
        }

        public UpgradeConfigBuilder setAlertToastMaker(IAleartToastMaker maker) {
            config.alertToastMaker = maker;
            return this;
        }

        public UpgradeConfigBuilder setImageLoader(ImageLoader.ILoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        /**
         * 未设置的弹窗界面在这里补上默认实现，否则各弹窗都会以 603 结束
         */
        public UpgradeConfig build() {
            // Defaults are filled only where a field is null, so a maker set by the caller is
            // kept.
            if (config.upgradeDialogMaker == null) {
                config.upgradeDialogMaker = new DefaultUpgradeDialogMaker();
            }
            if (config.loadingDialogMaker == null) {
                config.loadingDialogMaker = new DefaultLoadingDialogMaker();
            }
            if (config.downloadingDialogMaker == null) {
                config.downloadingDialogMaker = new DefaultDownloadingDialogMaker();
            }
            if (config.notWifiDialogMaker == null) {
                config.notWifiDialogMaker = new DefaultNotWifiDialogMaker();
            }
            if (config.forcedInstallationTipDialogMaker == null) {
                // Reads theme at build time, so setTheme must be called before build: theme 1
                // gives the red maker, and 0 or 2 give the default one. A maker chosen here is not
                // replaced by a later build, even if the theme changes.
                config.forcedInstallationTipDialogMaker = config.theme == THEME_RED
                        ? new RedUpgradeDialogForcedInstallationTipMaker()
                        : new DefaultUpgradeDialogForcedInstallationTipMaker();
            }
            return config;
        }
    }
}
