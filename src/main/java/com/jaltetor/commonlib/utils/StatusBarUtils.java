/*
 * Adjusts an activity's status bar: its color, whether content is laid out beneath it, and light
 * or dark icons. It also offers a padding helper for content that extends under the bar. Each
 * method checks the API level and does nothing on older systems.
 */
package com.jaltetor.commonlib.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与图标深浅
 */
public class StatusBarUtils {

    /**
     * @param fullScreen 内容延伸到状态栏下（由 setStatusTranslucent 给内容让出状态栏高度）
     */
    public static void initStatusBar(Activity activity, int color, boolean fullScreen) {
        // setStatusBarColor needs Lollipop; a null activity is also ignored.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared and system bar backgrounds are enabled, because
        // setStatusBarColor has no effect otherwise.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (fullScreen) {
            View decor = window.getDecorView();
            // The new flags are ORed into the current ones, so other system UI settings stay.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * @param dark true 时状态栏图标、文字为深色
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        // The light-status-bar flag exists only from Marshmallow on.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; every other bit in flags is kept.
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 给延伸到状态栏下的页面根布局加上状态栏高度的上边距
     */
    public static void setStatusTranslucent(View view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int height = 0;
        // The height comes from the system dimension. If that dimension is missing, height stays 0
        // and the padding is unchanged.
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            height = view.getResources().getDimensionPixelSize(id);
        }
        // The height is added to the current top padding, so a second call adds it again. With a
        // top padding of 10 and a 72-pixel bar, the padding becomes 82, then 154.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
