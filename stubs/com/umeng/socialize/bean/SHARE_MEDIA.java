// Stand-in for the social share SDK's platform list (not served): each platform knows the package of its app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /** Package name of the app that receives shares for this platform. */
    public String getAppPackage() {
        return appPackage;
    }
}
