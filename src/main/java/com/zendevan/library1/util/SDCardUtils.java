package com.zendevan.library1.util;

import android.os.Environment;

import java.io.File;

/**
 * Utils about SDCard
 */
public class SDCardUtils {

    private SDCardUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * @return SDCard path
     */
    public static String getSDCardPath() {
        // The path always ends with a separator, so callers can append a file name to it directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * @return boolean
     * whether SDCard is enable
     */
    public static boolean isSDCardEnable() {
        // Only MEDIA_MOUNTED counts as enabled, so read-only or absent storage returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
