package com.galnerel.flutter2345proxy;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * The system WebView's user agent with the app's package, version name and version code after it.
 */
public class SystemUserAgent {

    public static String getUserAgent(Context context, String pkg, String versionName, int versionCode) {
        return WebSettings.getDefaultUserAgent(context) + " " + pkg + "/" + versionName + " (" + versionCode + ")";
    }
}
