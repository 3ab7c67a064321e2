// Stand-in for the face liveness SDK (not served): callbacks of MegLiveManager.preDetect.
package com.megvii.meglive_sdk.listener;

public interface PreCallback {

    void onPreStart();

    void onPreFinish(String bizToken, int errorCode, String errorMessage);
}
