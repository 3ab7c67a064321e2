/*
 * Keeps the channel clients in a synchronized list with no duplicates.
 */
package com.galdetix.push.common.sdk;

import com.galdetix.push.common.interfaces.IPushApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 已创建的推送通道客户端，按注册顺序
 */
public class PushApiRegistry {
    private final List<IPushApi> pushApis = new ArrayList<>();

    public synchronized void register(IPushApi pushApi) {
        // Null clients and clients already present by equals are ignored, so a failed creation
        // registers nothing.
        if (pushApi != null && !pushApis.contains(pushApi)) {
            pushApis.add(pushApi);
        }
    }

    public synchronized List<IPushApi> getPushApis() {
        // Returns a copy, so callers can iterate without holding the lock and cannot change the
        // registry.
        return new ArrayList<>(pushApis);
    }
}
