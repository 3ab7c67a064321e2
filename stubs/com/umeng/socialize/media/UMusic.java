// Stand-in for the social share SDK's music link (not served): the music url plus the page it links to.
package com.umeng.socialize.media;

public class UMusic extends ShareMedia {

    private String targetUrl;

    public UMusic(String url) {
        super(url);
    }

    public void setmTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getmTargetUrl() {
        return targetUrl;
    }
}
