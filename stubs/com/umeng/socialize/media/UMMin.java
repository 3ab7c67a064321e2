// Stand-in for the social share SDK's chat-platform mini program card (not served): fallback web url, page path and
// the mini program's user name.
package com.umeng.socialize.media;

public class UMMin extends ShareMedia {

    private String path;
    private String userName;

    public UMMin(String webUrl) {
        super(webUrl);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
