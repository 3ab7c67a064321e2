/*
 * Downloads a package file into the app's cache directory with resume support, then opens it in
 * the package installer. onHandleIntent reads a DownloadInfo and calls download(), which sends a
 * HEAD request for the size and uses the bytes already on disk to decide whether to install, fail
 * or resume. starDownload() then fetches the rest with a Range GET. Progress, pause, success and
 * failure share one notification id, 0, so each update replaces the last, and outcomes are also
 * announced by broadcasts. The fields file, fileMD5, downloadInfo and the notification builder are
 * set in onHandleIntent and download() before starDownload() uses them.
 */
package com.ralterix.module.download;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.fennefen.http.ServerRoute;
import com.ralterix.sdk.R;

import com.ralterix.stats.UpgradeEventLogger;
import com.ralterix.common.UpgradeUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadService extends IntentService
{
    private static final String TAG = "DownloadService";
    
    private static final int BUFFER_SIZE = 10 * 1024;
    
    /**
     * Expected digest from DownloadInfo; when null or empty, both MD5 checks are skipped and a
     * file of the right length is installed as it is.
     */
    private String fileMD5;
    
    private NotificationManager mNotifyManager;
    
    /**
     * Set by pauseDownload() and by the mobile-data check; the read loop tests it once per chunk
     * and returns, keeping the partial file for a later resume. download() clears it at each
     * start.
     */
    private boolean paused = false;
    
    /**
     * Target file, set in download() and written by starDownload(); its length on disk is the
     * resume offset.
     */
    private File file;
    
    private NotificationCompat.Builder mBuilder;
    
    /**
     * When true, a digest mismatch broadcasts "alliance.download.fail" and clears notifications
     * instead of showing the failure notification.
     */
    private boolean isUpgradeDownload = false;
    
    public static final String DOWNLOAD_INFO = "downloadInfo";
    
    /**
     * Preference key for the Content-Length seen last, used to tell whether a partial file belongs
     * to the same remote file.
     */
    public static final String FILE_LENGTH = "filelength";
    
    public static final String ACCSESS_GPRS = "gprs";
    
    private DownloadInfo downloadInfo;
    
    /**
     * Whether mobile data may be used, read from the ACCSESS_GPRS extra with false as the default.
     */
    private Boolean accsessGPRS;
    
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int what = msg.what;
            super.handleMessage(msg);
        }
    };
    
    public static final int START_DOWNLOAD = 0;
    
    public DownLoadService()
    {
        super(TAG);
    }
    
    public void pauseDownload()
    {
        this.paused = true;
    }
    
    /**
     * Probes the URL with HEAD, reconciles the cached partial file with the reported length and
     * takes one outcome based on the bytes already saved. When the status is not 200 or the length
     * is 0 or less, it returns without any notification; any exception ends in the failure
     * notification.
     */
    public void download(String url)
    {
        paused = false;
        String fileName;
        HttpClient client = null;
        HttpHead head;
        HttpResponse response;
        long fileLength;
        url = ServerRoute.url(url);
        try
        {
            client = new DefaultHttpClient();
            route(client);
            head = new HttpHead(url); // 只取头部
            response = client.execute(head);
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK)
            {
                // Only the first Content-Length header is read; without one, the array access
                // throws and the catch reports failure.
                fileLength = Long.parseLong(response.getHeaders("Content-Length")[0].getValue());
                if (fileLength > 0)
                {
                    // The name comes from the URL and Content-Disposition, so the same download
                    // maps to the same file across runs, which is what lets a partial file be
                    // found again.
                    fileName = URLUtil.guessFileName(url, response.containsHeader("Content-Disposition")
                            ? response.getFirstHeader("Content-Disposition").getValue() : null, null);
                    file = new File(StorageUtils.getCacheDirectory(getApplicationContext()), fileName);
                    SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    long fLength = pre.getLong(FILE_LENGTH, 0);
                    // A different stored length means the remote file changed, so the old bytes
                    // are discarded rather than appended to; a stored 0 means there is no earlier
                    // record, and the file is kept.
                    if (fLength != 0 && fLength != fileLength)
                    {
                        file.delete();
                        file = new File(StorageUtils.getCacheDirectory(getApplicationContext()), fileName);
                    }
                    SharedPreferences.Editor editor = pre.edit();
                    editor.putLong(FILE_LENGTH, fileLength);
                    // apply() exists from API 9 on; older releases use the synchronous commit().
                    if (Build.VERSION.SDK_INT >= 9)
                    {
                        editor.apply();
                    }
                    else
                    {
                        editor.commit();
                    }
                    // Bytes on disk decide the path: equal to the length means complete, more
                    // means the file cannot match, less means resume. For example, 500,000 of
                    // 2,000,000 bytes shows 25% and resumes from byte 500,000.
                    long start = file.length();
                    // 判断文件是否已经下载完毕
                    if (start == fileLength)
                    {
                        if (null != fileMD5 && !fileMD5.isEmpty())
                        {
                            if (fileMD5.equals(UpgradeUtils.getFileMD5(file)))
                            {
                                installAPK(file);
                                return;
                            }
                            else
                            {// 不相等
                                if (isUpgradeDownload)
                                {
                                    Intent intent = new Intent();
                                    intent.setAction("alliance.download.fail");
                                    mNotifyManager.cancelAll();
                                    sendBroadcast(intent);
                                    //MD5校验码出错日志
                                    UpgradeEventLogger.record(getApplicationContext(), "upgrade", 
                                          "upgrade error, download md5 is " + UpgradeUtils.getFileMD5(file)+ " ,server md5 is " 
                                                  + fileMD5 + " ,versionName is " + UpgradeUtils.getVersionName(getApplicationContext()));
                                    file.delete();
                                    return;
                                    
                                }
                                
                            }
                            
                        }
                        else
                        {
                            installAPK(file);
                            return;
                        }
                    }
                    else if (start > fileLength)
                    {
                        // An oversized file is deleted so the next attempt starts from zero.
                        Intent intent = new Intent();
                        intent.setAction("alliance.download.fail");
                        mNotifyManager.cancelAll();
                        file.delete();
                        sendBroadcast(intent);
                        return;
                    }
                    else
                    {// 显示进度生成文件操作
                        updateProgress((int) (100 * start / fileLength));
                    }
                    starDownload(url, fileName, fileLength, start);
                }
            }
        }
        catch (Exception e)
        {
            handleLoadFail(url);
            Log.d(TAG, "start download error", e);
            e.printStackTrace();
        }
        finally
        {
            // Shuts down the HEAD request's connections on every path, including the early returns
            // above.
            if (client != null)
            {
                client.getConnectionManager().shutdown();
            }
        }
    }
    
    @Override
    protected void onHandleIntent(Intent intent)
    {
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        
        String appLabel = getString(getApplicationInfo().labelRes);
        mBuilder.setContentTitle(appLabel).setSmallIcon(R.drawable.small_icon);
        downloadInfo = (DownloadInfo) intent.getSerializableExtra(DOWNLOAD_INFO);
        if (downloadInfo != null)
        {
            String downUrl = downloadInfo.downloadUrl;
            isUpgradeDownload = downloadInfo.isUpgradeDownload;
            fileMD5 = downloadInfo.fileMD5;
            accsessGPRS = intent.getBooleanExtra(ACCSESS_GPRS, false);
            // A null or empty URL does nothing and shows no notification.
            if (downUrl != null && !TextUtils.isEmpty(downUrl))
            {
                download(downUrl);
            }
        }
    }
    
    /**
     * Resumes the transfer at byte start: opens the file, seeks to start and requests the rest
     * with a Range header, accepting only a 206 reply, so any other status counts as failure. When
     * the stream ends, it checks the MD5 and the final size before launching the installer and
     * broadcasting success.
     */
    private void starDownload(String url, String fileName, long fileLength, long start)
    {
        RandomAccessFile oSavedFile = null;
        InputStream input = null;
        HttpClient client = null;
        HttpGet get;
        HttpResponse response;
        try
        {
            if (file != null)
            {
                Message msg = new Message();
                msg.what = START_DOWNLOAD;
                mHandler.sendMessage(msg);
                // Mode "rwd" writes each chunk's content synchronously to storage, so bytes
                // counted as saved survive the process being killed and serve as the next resume
                // offset.
                oSavedFile = new RandomAccessFile(file, "rwd");
                // 定位文件指针到Start位置
                // 设置从下载断点继续下载
                oSavedFile.seek(start);
                client = new DefaultHttpClient();
                route(client);
                get = new HttpGet(url);
                get.addHeader("Range", "bytes=" + start + "-" + fileLength);
                response = client.execute(get);
                if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_PARTIAL)
                {
                    input = response.getEntity().getContent();
                    byte[] by = new byte[BUFFER_SIZE];
                    int len = -1;
                    int progress = 0;
                    while ((len = input.read(by)) != -1)
                    {
                        if (paused)
                        {
                            return;
                        }
                        // Pauses only when mobile data is not allowed and the active network is
                        // mobile; with no active network, neither check holds and reading
                        // continues.
                        if (!accsessGPRS && !isWifiConnected() && isGprsConnected())
                        {
                            pauseDownload();
                            mBuilder.setContentText(getString(R.string.pause_download_str)).setProgress(0, 0, false);
                            mBuilder.setTicker(getString(R.string.pause_download_str));
                            Notification notification = mBuilder.build();
                            notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
                            mNotifyManager.notify(0, notification);
                            // Hands off to CheckWifiAcitivity, which can restart this service with
                            // mobile data allowed; NEW_TASK is required because the activity is
                            // started from a service context.
                            Intent intent = new Intent(getApplicationContext(), CheckWifiAcitivity.class);
                            intent.putExtra(DOWNLOAD_INFO, downloadInfo);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            return;
                        }
                        // 写数据
                        oSavedFile.write(by, 0, len);
                        // The percentage uses the file's length on disk, so bytes from earlier
                        // runs count; for example, 1,234,567 of 2,000,000 gives 61.
                        long downloadLength = new File(StorageUtils.getCacheDirectory(getApplicationContext()),
                                fileName).length();
                        long rate = 100 * downloadLength / fileLength;
                        // The notification is rebuilt only when the whole percentage changes, at
                        // most about 100 times per download instead of once per 10 KB chunk.
                        if (progress != rate)
                        {// 控制progress刷新频率（如果进度一致就不刷新）
                            progress = (int) rate;
                            updateProgress(progress);
                        }
                    }
                    mBuilder.setContentText(getString(R.string.download_success)).setProgress(0, 0, false);
                    mBuilder.setTicker(getString(R.string.download_success));
                    Notification notification = mBuilder.build();
                    notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
                    mNotifyManager.notify(0, notification);
                    // Checks the digest before the size; on a mismatch the file is deleted, so a
                    // retry downloads everything again.
                    if (null != fileMD5 && !fileMD5.isEmpty())
                    {
                        if (!UpgradeUtils.getFileMD5(file).equals(fileMD5))
                        {
                            if (isUpgradeDownload)
                            {
                                Intent intent = new Intent();
                                intent.setAction("alliance.download.fail");
                                mNotifyManager.cancelAll();
                                sendBroadcast(intent);
                            }
                            else
                            {
                                handleLoadFail(url);
                            }
                            file.delete();
                            return;
                        }
                    }
                    // A stream that ended early leaves the file short; it is kept, and a retry
                    // resumes from its length.
                    if (file.length() != fileLength)
                    {// 下载失败
                        handleLoadFail(url);
                        return;
                    }
                    installAPK(file);
                    Intent intent = new Intent();
                    intent.setAction("alliance.download.success");
                    sendBroadcast(intent);
                }
                else
                {
                    // A 200 reply to the Range request also lands here, because only 206 is
                    // accepted.
                    handleLoadFail(url);
                }
            }
        }
        catch (IOException e)
        {
            handleLoadFail(url);
            Log.d(TAG, "download error", e);
            e.printStackTrace();
        }
        finally
        {
            // Closes the stream, the file and the connections on every exit, including the pause
            // returns inside the loop.
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (oSavedFile != null)
            {
                try
                {
                    oSavedFile.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (client != null)
            {
                client.getConnectionManager().shutdown();
            }
        }
    }
    
    /**
     * 下载失败处理程序
     */
    private void handleLoadFail(String url)
    {
        mBuilder.setContentText(getString(R.string.download_fail)).setProgress(0, 0, false);
        mBuilder.setTicker(getString(R.string.download_fail));
        Notification notification = null;
        // Tapping the failure notification reruns this service with the same DownloadInfo but
        // without the mobile-data extra, so the retry pauses again on mobile data. Request code 0
        // with FLAG_UPDATE_CURRENT keeps a single PendingIntent and refreshes its extras.
        Intent intent = new Intent(getApplicationContext(), DownLoadService.class);
        intent.putExtra(DownLoadService.DOWNLOAD_INFO, downloadInfo);
        PendingIntent test = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(test);
        notification = mBuilder.build();
        // AUTO_CANCEL removes the notification once it is tapped.
        notification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
        mNotifyManager.notify(0, notification);
    }
    
    private void installAPK(File file)
    {
        // Returns silently when the file is missing, so nothing is logged or launched.
        if (file == null || !file.exists())
        {
            return;
        }
        UpgradeEventLogger.record(getApplicationContext(), "Upgrade_success");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI with the APK MIME type opens the package installer; NEW_TASK is needed
        // because the start comes from a service.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    
    private void updateProgress(int progress)
    {
        mBuilder.setContentText(getString(R.string.download_progress, progress)).setProgress(100, progress, false);
        Intent resultIntent = new Intent();
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent,
                Intent.FLAG_ACTIVITY_NEW_TASK);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setTicker(getString(R.string.downloading_alliance));
        Notification notification = mBuilder.build();
        // ONGOING keeps the progress notification from being swiped away until a later notify with
        // id 0 replaces it.
        notification.flags = android.app.Notification.FLAG_ONGOING_EVENT;
        mNotifyManager.notify(0, notification);
    }
    
    /**
     * With the stub.server setting, the client's requests go to the stand-in server as to an HTTP proxy.
     */
    private static void route(HttpClient client)
    {
        Proxy proxy = ServerRoute.proxy();
        // With NO_PROXY the client keeps its default direct route.
        if (proxy != Proxy.NO_PROXY)
        {
            InetSocketAddress address = (InetSocketAddress) proxy.address();
            // getHostString returns the host as given, without a reverse DNS lookup.
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost(address.getHostString(), address.getPort()));
        }
    }
    
    private boolean isWifiConnected()
    {
        // True only when the active network is Wi-Fi; false also when the ConnectivityManager or
        // the active network is absent.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            { // wifi连接
                return true;
            }
        }
        return false;
    }
    
    private boolean isGprsConnected()
    {
        // True only when the active network is mobile; false also when the ConnectivityManager or
        // the active network is absent.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
            { // gprs连接
                return true;
            }
        }
        return false;
    }
    
}
