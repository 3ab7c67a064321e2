/*
 * Process-wide singleton holding the application context, the registered channel clients and the
 * app's message listener. init creates the default client by reflection when none is registered,
 * then initialises every client. PushTokenStore reads the context through getContext, so it does
 * nothing before init.
 */
package com.galdetix.push.common.sdk;

import android.app.Application;
import android.content.Context;

import com.galdetix.push.common.interfaces.IPushApi;
import com.galdetix.push.common.interfaces.IPushMessageListener;
import com.galdetix.push.common.log.PushLogger;

import java.util.List;

/**
 * 推送SDK入口：保存应用 context、通道客户端和应用的消息回调。
 * 通道客户端按类名创建，所以公共部分不依赖具体通道库。
 */
public class PushSdk {

    /**
     * Loaded by name, so this class compiles without the channel library on the classpath.
     */
    private static final String JPUSH_CLIENT = "com.galdetix.push.thirdjguang.client.JGPushClient";

    private static final PushSdk INSTANCE = new PushSdk();

    private final PushApiRegistry apiRegistry = new PushApiRegistry();
    private volatile Context context;
    private volatile IPushMessageListener messageListener;
    private volatile String passId;

    private PushSdk() {
    }

    public static PushSdk getInstance() {
        return INSTANCE;
    }

    /**
     * 创建并初始化各通道客户端；通道的注册结果经各自的消息服务回到 messageListener
     */
    public void init(Application application) {
        context = application;
        // Only when nothing is registered yet; a second init re-initialises the existing clients
        // instead of creating another.
        if (apiRegistry.getPushApis().isEmpty()) {
            // If the class cannot be loaded or instantiated, null is registered and the registry
            // ignores it, leaving the loop below with nothing to initialise.
            apiRegistry.register(createPushClient(JPUSH_CLIENT));
        }
        for (IPushApi api : apiRegistry.getPushApis()) {
            PushLogger.log("PushSdk init " + api.getPushClientType());
            api.init(application);
        }
    }

    private IPushApi createPushClient(String className) {
        try {
            return (IPushApi) Class.forName(className).newInstance();
        } catch (Throwable e) {
            PushLogger.log("createPushClient " + className + " fail: " + e.toString());
            return null;
        }
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public String getPassId() {
        return passId;
    }

    /**
     * Only clients already registered get the flag; a client created later by init does not,
     * though PushLogger keeps it.
     */
    public void setDebug(boolean debug) {
        PushLogger.setDebug(debug);
        for (IPushApi api : apiRegistry.getPushApis()) {
            api.setDebug(debug);
        }
    }

    public void setMessageListener(IPushMessageListener listener) {
        messageListener = listener;
    }

    public IPushMessageListener getMessageListener() {
        return messageListener;
    }

    public Context getContext() {
        return context;
    }

    public PushApiRegistry getApiRegistry() {
        return apiRegistry;
    }

    /**
     * 当前使用的通道客户端（第一个创建的），未初始化时为 null
     */
    public IPushApi getPushApi() {
        // The first registered client is treated as the current one.
        List<IPushApi> apis = apiRegistry.getPushApis();
        return apis.isEmpty() ? null : apis.get(0);
    }
}
