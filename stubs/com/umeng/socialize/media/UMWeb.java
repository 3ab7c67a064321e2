// Stand-in for the social share SDK's web page link (not served).
package com.umeng.socialize.media;

public class UMWeb extends ShareMedia {

    public UMWeb(String url) {
        super(url);
    }
}
