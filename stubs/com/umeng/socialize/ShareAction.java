// Stand-in for the social share SDK's share request (not served): collects platform, text, media and callback;
// share() hands it to UMShareAPI.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.ShareMedia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {

    private final Activity activity;
    private final List<ShareMedia> media = new ArrayList<>();
    private SHARE_MEDIA platform;
    private String text;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(ShareMedia item) {
        media.add(item);
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * No platform app is launched here: the request is only recorded through UMShareAPI, whereas
     * the real SDK opens the platform's app to share.
     */
    public void share() {
        UMShareAPI.get(activity).share(activity, this);
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    public List<ShareMedia> getMedia() {
        return Collections.unmodifiableList(media);
    }

    public UMShareListener getCallback() {
        return callback;
    }
}
