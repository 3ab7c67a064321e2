// Stand-in for the social share SDK's video link (not served).
package com.umeng.socialize.media;

public class UMVideo extends ShareMedia {

    public UMVideo(String url) {
        super(url);
    }
}
