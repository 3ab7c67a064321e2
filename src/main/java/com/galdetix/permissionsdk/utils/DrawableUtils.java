package com.galdetix.permissionsdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Button backgrounds of the permission dialogs.
 */
public class DrawableUtils {

    private static final int NEGATIVE_BORDER_COLOR = Color.parseColor("#FFCCCCCC");

    /**
     * A rounded button of the given colour. A border colour of 0 means no border, except on a negative button,
     * which gets a grey one so a white button stays visible on the white dialog.
     */
    public static Drawable createButtonBackground(Context context, int bgColor, int borderColor, boolean negative) {
        if (context == null) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dip2px(context, 20));
        drawable.setColor(bgColor);
        int border = borderColor != 0 ? borderColor : (negative ? NEGATIVE_BORDER_COLOR : 0);
        if (border != 0) {
            drawable.setStroke(dip2px(context, 1), border);
        }
        return drawable;
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
