/*
 * Two ways to open SharedPreferences: get opens a private file by name, and getDefault opens the
 * app-wide default file that the login and bridge code share.
 */
package com.elrevan.flutter_wangpai.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 宿主用到的 SharedPreferences：按名字的存储与默认存储。
 */
public class PreferenceStores {

    public static SharedPreferences get(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDefault(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
