/*
 * Static helpers for the upgrade flow: the check endpoint, a file's MD5 and the app's own version.
 * getVersionName and getVersionCode share getPackageInfo, which asks the package manager about the
 * running package and yields null on any failure. Callers then see an empty name or code 0 instead
 * of an exception.
 */
package com.ralterix.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpgradeUtils
{
    /** The upgrade server's check: answers whether a newer version than the one sent exists, and where to get it. */
    public static final String UPGRADE_URL = "http://upgrade.ralterix.example/appv3/upgrade/check";
    
    /** The file's MD5 as 32 lower-case hex digits, or "" when it cannot be read. */
    public static String getFileMD5(File file)
    {
        InputStream in = null;
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Streams the file in 8 KB chunks, so large packages are hashed without being loaded
            // whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1)
            {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest())
            {
                // Masking with 0xff stops a negative byte from sign-extending. For example, byte
                // -1 gives "ff", and the 16 digest bytes give 32 digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
        catch (IOException e)
        {
            return "";
        }
        catch (NoSuchAlgorithmException e)
        {
            return "";
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    // A failed close is only printed; the hash already computed is still returned.
                    e.printStackTrace();
                }
            }
        }
    }
    
    public static String getVersionName(Context context)
    {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }
    
    public static int getVersionCode(Context context)
    {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }
    
    private static PackageInfo getPackageInfo(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
