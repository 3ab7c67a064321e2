/*
 * Base activity for the user-center pages, with builders that turn plain color ints into
 * pressed-state backgrounds and state-aware text colors.
 */
package com.zendevan;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 用户中心各页面的基类：按 SDK 的颜色生成按钮背景与文字颜色。
 */
public class BaseActivity extends Activity {

    /** 按下时 pressed，其余时 normal 的纯色背景 */
    public Drawable createStateListDrawable(int normal, int pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressed));
        // The empty state set matches every state, so it must be added after the pressed entry or
        // it would always win.
        drawable.addState(new int[]{}, new ColorDrawable(normal));
        return drawable;
    }

    public ColorStateList createColorStateList(int normal, int pressed, int focused, int disabled) {
        // Entries are matched in order and the first fit wins, so pressed beats focused, focused
        // beats disabled, and normal covers the rest.
        int[][] states = {
                {android.R.attr.state_pressed},
                {android.R.attr.state_focused},
                {-android.R.attr.state_enabled},
                {}
        };
        return new ColorStateList(states, new int[]{pressed, focused, disabled, normal});
    }
}
