/*
 * Parses colour strings sent by the server into ARGB ints, with 0 meaning keep the default.
 */
package com.jaltetor.upgradecore.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {

    /**
     * "#RRGGBB"、"#AARRGGBB"（可省略 #）转为颜色值；空或无效时为 0，表示不改默认颜色
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            // For example, "FF0000" becomes "#FF0000" before parsing.
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
