package com.ralterix.module.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils
{
    /**
     * The folder downloads are kept in: the app's cache folder on external storage, which the system installer can
     * read, or the internal cache folder when external storage is not mounted.
     */
    public static File getCacheDirectory(Context context)
    {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            dir = context.getExternalCacheDir();
        }
        if (dir == null)
        {
            dir = context.getCacheDir();
        }
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }
}
