// Stand-in for the face liveness SDK (not served): callback of MegLiveManager.startDetect.
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {

    void onDetectFinish(String bizToken, int errorCode, String errorMessage, String data);
}
