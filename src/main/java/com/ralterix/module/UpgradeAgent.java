/*
 * Runs one upgrade check per update call on a new background thread, then hands the result to the
 * main thread. The check sends the package name and version code and reads the whole reply. It
 * needs HTTP 200 plus a JSON status of 200 with a data object; any other outcome is logged and
 * ends with no listener call. On the main thread, update 1 starts DownLoadService with the package
 * URL and MD5 and then tells the listener; anything else reports no new version. The single
 * listener slot is shared and guarded by the class lock.
 */
package com.ralterix.module;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fennefen.http.ServerRoute;
import com.ralterix.common.UpgradeListener;
import com.ralterix.common.UpgradeUtils;
import com.ralterix.module.download.DownLoadService;
import com.ralterix.module.download.DownloadInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the upgrade server whether a newer version of the app exists. When one does, its download starts
 * (DownLoadService) and the listener is told; otherwise the listener hears there is none.
 */
public class UpgradeAgent
{
    private static final String TAG = "UpgradeAgent";
    
    private static UpgradeListener upgradeListener;
    
    public static void update(Context context)
    {
        // Only the application context is passed to the thread, so the thread does not keep a
        // calling activity alive.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                check(appContext);
            }
        }, TAG).start();
    }
    
    public static synchronized void setUpgradeListener(UpgradeListener listener)
    {
        upgradeListener = listener;
    }
    
    public static synchronized void removeUpgradeListener(UpgradeListener listener)
    {
        // Clears the slot only when the same instance is still registered, so removing an old
        // listener does not drop one set later.
        if (upgradeListener == listener)
        {
            upgradeListener = null;
        }
    }
    
    private static synchronized UpgradeListener getUpgradeListener()
    {
        return upgradeListener;
    }
    
    private static void check(final Context context)
    {
        final JSONObject data;
        try
        {
            // The package name is URL-encoded. The version code is a plain integer, and it is 0 if
            // package info could not be read.
            String url = UpgradeUtils.UPGRADE_URL + "?packageName=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
                    + "&versionCode=" + UpgradeUtils.getVersionCode(context);
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerRoute.url(url))
                    .openConnection(ServerRoute.proxy());
            // Allows 15 seconds to connect and 15 seconds to read. A timeout throws and lands in
            // the catch below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                Log.w(TAG, "upgrade check answered " + connection.getResponseCode());
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try
            {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1)
                {
                    body.write(buffer, 0, len);
                }
            }
            finally
            {
                // Closing and disconnecting in finally also runs when reading fails midway.
                in.close();
                connection.disconnect();
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            data = json.optJSONObject("data");
            // optInt gives 0 for a missing status, so a reply without one counts as a failure.
            if (json.optInt("status") != 200 || data == null)
            {
                Log.w(TAG, "upgrade check failed: " + json.optString("msg"));
                return;
            }
        }
        catch (Exception e)
        {
            Log.w(TAG, "upgrade check failed", e);
            return;
        }
        // The result is handled on the main thread, after the caller's setUpgradeListener that follows update().
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                // The listener is read when this runs, not when the check finished, so whichever
                // listener is registered by then is the one told.
                UpgradeListener listener = getUpgradeListener();
                // A missing or non-1 update value means no new version. The url and md5 fall back
                // to empty strings when absent.
                if (data.optInt("update") == 1)
                {
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.downloadUrl = data.optString("url");
                    downloadInfo.fileMD5 = data.optString("md5");
                    downloadInfo.isUpgradeDownload = true;
                    Intent intent = new Intent(context, DownLoadService.class);
                    intent.putExtra(DownLoadService.DOWNLOAD_INFO, downloadInfo);
                    context.startService(intent);
                    if (listener != null)
                    {
                        listener.onNewVersion(data.optString("versionName"));
                    }
                }
                else if (listener != null)
                {
                    listener.onNoNewVersion();
                }
            }
        });
    }
}
