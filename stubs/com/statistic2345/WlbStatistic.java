// Stand-in for the host statistics SDK entry point (not served): init plus one in-memory client per process.
package com.statistic2345;

import android.app.Application;
import android.content.Context;

public final class WlbStatistic {

    private static Application application;
    private static WlbAppClient client;

    private WlbStatistic() {
    }

    public static synchronized void init(Application app) {
        application = app;
    }

    public static synchronized boolean isInitialized() {
        return application != null;
    }

    public static synchronized IWlbClient getAppClient(Context context) {
        if (client == null) {
            client = new WlbAppClient();
        }
        return client;
    }
}
