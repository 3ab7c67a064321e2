// Stand-in for the ID-card quality SDK (not served): one detection result, the cropped card image.
package com.megvii.idcardquality;

import android.graphics.Bitmap;

public class IDCardQualityResult {

    private final Bitmap croppedImage;

    public IDCardQualityResult(Bitmap croppedImage) {
        this.croppedImage = croppedImage;
    }

    public Bitmap croppedImageOfIDCard() {
        return croppedImage;
    }
}
