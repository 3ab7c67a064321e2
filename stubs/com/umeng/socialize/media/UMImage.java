// Stand-in for the social share SDK's image (not served): an image given by url, file or bytes.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage extends ShareMedia {

    private final File file;
    private final byte[] bytes;

    public UMImage(Context context, String url) {
        super(url);
        file = null;
        bytes = null;
    }

    public UMImage(Context context, File file) {
        super(null);
        this.file = file;
        bytes = null;
    }

    public UMImage(Context context, byte[] bytes) {
        super(null);
        file = null;
        this.bytes = bytes;
    }

    public File getFile() {
        return file;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
