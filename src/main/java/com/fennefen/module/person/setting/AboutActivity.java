/*
 * Shows the about screen: the version text from the package manager, site-dependent official
 * account texts, and a row that copies text to the clipboard. It starts an upgrade check through
 * UpgradeAgent when created and again each time the version row is tapped. The upgrade listener is
 * handed to UpgradeAgent in checkUpgrade and removed in onDestroy, so registration and removal
 * must stay paired for the activity's lifetime.
 */
package com.fennefen.module.person.setting;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.utils.ToastUtils2;
import com.elrevan.R;
import com.ralterix.common.UpgradeListener;
import com.ralterix.module.UpgradeAgent;

import java.io.File;

public class AboutActivity extends BaseFragmentActivity implements View.OnClickListener {
    
    Handler                 handler         = new AboutHandler(this);

    /**
     * Held in a field so that the instance checkUpgrade registers is the same one onDestroy
     * removes.
     */
    private UpgradeListener upgradeListener = new AboutUpgradeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initViews();
        checkUpgrade();
    }

    private void initViews() {
        SimpleTitleBar title = (SimpleTitleBar) findViewById(R.id.about_title);
        title.setTitle(getString(R.string.about));

        findViewById(R.id.ll_version).setOnClickListener(this);
        findViewById(R.id.ll_weixin).setOnClickListener(this);
        // Starts hidden; nothing in this class makes it visible.
        newVersionIcon = (ImageView) findViewById(R.id.iv_new_version);
        newVersionIcon.setVisibility(View.GONE);
        
        TextView version = (TextView) findViewById(R.id.tv_version);
        TextView weixin = (TextView) findViewById(R.id.tv_official_address);
        // Both texts switch on AppConfig.isShoujiSite, so the row label and the address always
        // come from the same site.
        weixin.setText(AppConfig.isShoujiSite ? R.string.shouji_official_address : R.string.jifen_official_address);

        TextView appName = (TextView) findViewById(R.id.tv_weixin);
        appName.setText(AppConfig.isShoujiSite ? R.string.shouji_weixin : R.string.jifen_weixin);

        version.setText(getVersion());
    }
    
    ImageView newVersionIcon;

    private void checkUpgrade() {
        ApplicationInfo appInfo = getApplicationInfo();
        // The update request and the listener registration run only when the application info and
        // its source path are both present.
        if(appInfo!=null && appInfo.sourceDir!=null) {
            File upgradeFile = new File(appInfo.sourceDir);
            UpgradeAgent.update(AllianceApplication.appContext);
            // Each tap on the version row sets the same listener object again.
            UpgradeAgent.setUpgradeListener(upgradeListener);
        }
    }

    /**
     * Returns the version label prefix followed by versionName. If the package lookup throws, the
     * whole result is replaced by the "can not find" string.
     */
    public String getVersion() {
        String result = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = info.versionName;
            result = getString(R.string.version_name) + versionName;
        } catch (Exception e) {
            e.printStackTrace();
            result = getString(R.string.can_not_find_version_name);
        }
        return result;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops UpgradeAgent from calling back into a destroyed activity.
        UpgradeAgent.removeUpgradeListener(upgradeListener);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_version:

                checkUpgrade();
                break;

            case R.id.ll_weixin:

                ClipboardManager clipboardManager=(ClipboardManager) AboutActivity.this
                        .getSystemService(AboutActivity.this.CLIPBOARD_SERVICE);
                // Copies a fixed text, not the text shown in tv_official_address.
                clipboardManager.setText("shouji_2345");
                // The toast appears only when reading the clipboard back gives non-null text.
                if (clipboardManager.getText() != null){
                    ToastUtils2.show(R.string.success_copy);
                }
                break;

            default:
                break;
        }
    }
}
