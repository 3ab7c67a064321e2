/*
 * Shows an error page with a retry button and a back button after a failed download. onCreate
 * reads the serialized UnityUpdateResponse and the "from" code from the intent, styles the status
 * bar, and applies the red background to the retry button under the red theme. Retry closes the
 * page and starts a new DownloadEngine download with the same response and from value, but only
 * while the network is connected. Any other click just closes the page.
 */
package com.jaltetor.upgradecore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.StatusBarUtils;
import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.update.DownloadEngine;

/**
 * @Description :错误页
 */
public class ErrorPageActivity extends Activity implements View.OnClickListener {

    /**
     * 重试按钮
     */
    private TextView retryButton;

    private ImageView backButton;

    /**
     * 下载信息
     */
    private UnityUpdateResponse updateResponse;
    /**
     * Passed unchanged to DownloadEngine on retry. It is 3 when the extra is missing and 0 when
     * there is no intent.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update2345_error_page);
        Intent intent = getIntent();
        if (intent != null) {
            // Null if the extra is absent, and then passed as-is to the retry download.
            updateResponse = (UnityUpdateResponse) intent.getSerializableExtra("unityUpdateResponse");
            from = intent.getIntExtra("from", 3);
        }
        //注意：一定要先setContentView（）再init()
        StatusBarUtils.initStatusBar(ErrorPageActivity.this, getResources().getColor(R.color.update2345_B010), true);
        StatusBarUtils.setStatusBarDarkMode(ErrorPageActivity.this, true);
        StatusBarUtils.setStatusTranslucent(findViewById(R.id.error_page));

        retryButton = (TextView) findViewById(R.id.tv_retry);
        backButton = (ImageView) findViewById(R.id.iv_back);
        // The red theme switches the retry button to the red background. Any other theme, or no config,
        // keeps the layout default.
        if (UpgradeManager.getUpgradeConfig() != null && UpgradeManager.getUpgradeConfig().getTheme() == UpgradeConfig.THEME_RED){
            retryButton.setBackgroundResource(R.drawable.update_retry_button_red_theme);
        }
        retryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_retry){
            // When offline, the tap does nothing and the page stays open, so retry can be tapped
            // again.
            if (NetStateUtils.isNetworkConnected(CommonUtil.getContext())){
                // The page closes before the new download starts. Both calls use the application
                // context from CommonUtil, not this activity.
                closePage();
                new DownloadEngine().startDownload(CommonUtil.getContext(), updateResponse,from);
            }
        }else {
            // Any view other than retry, which here means the back button, just closes the page.
            closePage();
        }
    }

    private void closePage(){
        finish();
    }
}
