/*
 * Application that publishes itself as a static Context for the preference and login code, and
 * registers the activity stack tracker.
 */
package com.elrevan.flutter_wangpai;

import android.app.Application;
import android.content.Context;

import com.elrevan.flutter_wangpai.utils.ActivityStackManager;

/**
 * Flutter 宿主的 Application：记下应用 Context，并让 ActivityStackManager 记录页面栈。
 */
public class AppContext extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // AppContext.context stays null until this line runs in onCreate.
        context = this;
        registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
    }
}
