// Stand-in for the ID-card demo module (not served): image helper.
package com.megvii.demo.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class CommonUtils {

    public static byte[] bmp2byteArr(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
