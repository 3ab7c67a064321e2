/*
 * Accepts an Activity for third-party login only when it is non-null and neither finishing nor
 * destroyed.
 */
package com.zendevan.library1.util;

import android.app.Activity;

public class ContextUtils {

    /** 页面还在（未关闭、未销毁）才可以用来发起第三方登录 */
    public static boolean checkContext(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
