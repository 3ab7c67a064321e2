// Stand-in for the face liveness SDK (not served): a device that finishes preDetect and startDetect with 1000 and
// detection data made from the biz token; a token is good for one detection, a used one is refused.
package com.megvii.meglive_sdk.manager;

import android.content.Context;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

import java.util.HashSet;
import java.util.Set;

public class MegLiveManager {

    public static final int ERROR_TOKEN_USED = 4101;
    private static final String TOKEN_USED_MESSAGE = "biz token already used";

    private static final MegLiveManager INSTANCE = new MegLiveManager();

    private final Set<String> usedTokens = new HashSet<>();
    private String bizToken = "";
    private int verticalDetectionType;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void preDetect(Context context, String bizToken, String language, String host, PreCallback callback) {
        this.bizToken = bizToken == null ? "" : bizToken;
        callback.onPreStart();
        if (usedTokens.contains(this.bizToken)) {
            callback.onPreFinish(this.bizToken, ERROR_TOKEN_USED, TOKEN_USED_MESSAGE);
        } else {
            callback.onPreFinish(this.bizToken, 1000, "SUCCESS");
        }
    }

    public void setVerticalDetectionType(int type) {
        verticalDetectionType = type;
    }

    public void startDetect(DetectCallback callback) {
        if (usedTokens.add(bizToken)) {
            callback.onDetectFinish(bizToken, 1000, "SUCCESS", "{\"biz_token\":\"" + bizToken + "\"}");
        } else {
            callback.onDetectFinish(bizToken, ERROR_TOKEN_USED, TOKEN_USED_MESSAGE, null);
        }
    }
}
