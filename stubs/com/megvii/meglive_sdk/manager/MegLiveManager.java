// Stand-in for the face liveness SDK (not served). The SDK licence is always refused here, so preDetect finishes
// with the licence error and startDetect, never prepared, answers with the same error. 1000 (success) never occurs.
package com.megvii.meglive_sdk.manager;

import android.content.Context;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {

    public static final int ERROR_LICENSE_REFUSED = 4200;
    private static final String LICENSE_REFUSED_MESSAGE = "face SDK licence refused";

    private static final MegLiveManager INSTANCE = new MegLiveManager();

    private String bizToken = "";
    private int verticalDetectionType;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void preDetect(Context context, String bizToken, String language, String host, PreCallback callback) {
        this.bizToken = bizToken == null ? "" : bizToken;
        callback.onPreStart();
        callback.onPreFinish(this.bizToken, ERROR_LICENSE_REFUSED, LICENSE_REFUSED_MESSAGE);
    }

    public void setVerticalDetectionType(int type) {
        verticalDetectionType = type;
    }

    public void startDetect(DetectCallback callback) {
        callback.onDetectFinish(bizToken, ERROR_LICENSE_REFUSED, LICENSE_REFUSED_MESSAGE, null);
    }
}
