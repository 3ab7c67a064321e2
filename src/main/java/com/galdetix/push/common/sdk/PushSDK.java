package com.galdetix.push.common.sdk;

import android.app.Application;

import com.galdetix.push.common.interfaces.IPushApi;
import com.galdetix.push.common.interfaces.IPushMessageListener;

/**
 * 应用调用的入口名（混淆后的方法名），全部交给 PushSdk
 */
public final class PushSDK {

    private static final PushSDK INSTANCE = new PushSDK();

    private PushSDK() {
    }

    public static PushSDK getInstance() {
        return INSTANCE;
    }

    /** init */
    public void a(Application application) {
        PushSdk.getInstance().init(application);
    }

    /** passId */
    public void a(String passId) {
        PushSdk.getInstance().setPassId(passId);
    }

    /** debug */
    public void a(boolean debug) {
        PushSdk.getInstance().setDebug(debug);
    }

    /** message listener */
    public void a(IPushMessageListener listener) {
        PushSdk.getInstance().setMessageListener(listener);
    }

    /** the push client */
    public IPushApi j() {
        return PushSdk.getInstance().getPushApi();
    }
}
