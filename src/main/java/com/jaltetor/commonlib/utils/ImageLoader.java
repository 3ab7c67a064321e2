/*
 * Holds one host-provided ILoader in a static field; setCustomLoader replaces it, and null clears
 * it.
 */
package com.jaltetor.commonlib.utils;

import android.widget.ImageView;

/**
 * 图片加载：由宿主通过 UpgradeConfig 提供自己的加载器
 */
public class ImageLoader {

    public interface ILoader {
        void loadImage(ImageView imageView, String url);
    }

    private static ILoader customLoader;

    public static void setCustomLoader(ILoader loader) {
        customLoader = loader;
    }
}
