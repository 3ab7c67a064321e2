package com.galdetix.env;

import envsdk.internal.core.util.Logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.env.framework.FragmentContainerActivity;
import com.galdetix.env.ui.EnvSettingsFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 环境切换：每个项目的环境保存在 SharedPreferences 中，默认线上环境
 */
public class EnvSwitcher {

    public static final String ENV_ONLINE = "online";

    /**
     * The environments the settings screen offers; a non-online one becomes part of the host
     * (see BaseHostTransformer).
     */
    public static final String[] ENVS = {ENV_ONLINE, "test", "dev", "pre"};

    private static final String PREFS_NAME = "env_switcher";

    private static Context sContext;

    // projectName -> name shown in the settings screen, in registration order
    private static final Map<String, String> sProjects = new LinkedHashMap<>();

    /**
     * Keeps the application context; a null context leaves the one kept before.
     */
    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void register(String name, String projectName) {
        if (TextUtils.isEmpty(projectName)) {
            return;
        }
        synchronized (sProjects) {
            sProjects.put(projectName, TextUtils.isEmpty(name) ? projectName : name);
        }
        Logger.log("register " + projectName + ":" + getProjectEnv(projectName));
    }

    public static Map<String, String> getProjects() {
        synchronized (sProjects) {
            return new LinkedHashMap<>(sProjects);
        }
    }

    /**
     * The environment chosen for the project; online when none was chosen or before init.
     */
    public static String getProjectEnv(String projectName) {
        if (sContext == null || TextUtils.isEmpty(projectName)) {
            return ENV_ONLINE;
        }
        return prefs().getString(projectName, ENV_ONLINE);
    }

    public static void setProjectEnv(String projectName, String env) {
        if (sContext == null || TextUtils.isEmpty(projectName)) {
            return;
        }
        prefs().edit().putString(projectName, TextUtils.isEmpty(env) ? ENV_ONLINE : env).apply();
        Logger.log("switch " + projectName + " to " + env);
    }

    public static boolean isOnline(String env) {
        return TextUtils.isEmpty(env) || ENV_ONLINE.equals(env);
    }

    /**
     * Opens the list of registered projects, each with the environments to pick.
     */
    public static void openEnvSettings() {
        if (sContext == null) {
            Logger.log("openEnvSettings before init");
            return;
        }
        FragmentContainerActivity.start(sContext, EnvSettingsFragment.class, true, null);
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
