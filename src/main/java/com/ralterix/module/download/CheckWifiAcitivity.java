/*
 * Shows a title-less dialog, which DownLoadService opens when a download meets a mobile-data
 * connection, asking whether to continue. On confirm, the DownloadInfo it received goes back to
 * DownLoadService with mobile data allowed; cancel only closes the dialog and leaves the paused
 * partial file as it is.
 */
package com.ralterix.module.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralterix.sdk.R;

public class CheckWifiAcitivity extends Activity implements View.OnClickListener
{

    private DownloadInfo downloadInfo;
    
    /**
     * Left empty so Back cannot dismiss the dialog; with setFinishOnTouchOutside(false) the user
     * must choose one of the two buttons.
     */
    @Override
    public void onBackPressed()
    {
    }
    
    private void initView()
    {
        TextView contentText = (TextView) findViewById(R.id.tv_content);
        TextView cancelText = (TextView) findViewById(R.id.tv_cancel);
        TextView ensureText = (TextView) findViewById(R.id.tv_ensure);
        
        contentText.setText(R.string.check_wifi_str);
        cancelText.setOnClickListener(this);
        ensureText.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_ensure)
        {
            Intent intent = new Intent(getApplicationContext(), DownLoadService.class);
            intent.putExtra(DownLoadService.DOWNLOAD_INFO, downloadInfo);
            // With this flag true the service's network check no longer pauses on mobile data, and
            // download() resumes from the bytes already on disk.
            intent.putExtra(DownLoadService.ACCSESS_GPRS, true);
            startService(intent);
            finish();
        }
        else if (v.getId() == R.id.tv_cancel)
        {
            finish();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download_window);
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        if (intent != null)
        {
            downloadInfo = (DownloadInfo) intent.getSerializableExtra(DownLoadService.DOWNLOAD_INFO);
        }
        initView();
    }
}
