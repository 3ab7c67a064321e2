/*
 * Shows the settings menu with entries for reminder settings, the about screen and logout. Logout
 * clears the stored login info and closes all activities tracked by ActivityStack. It then signs
 * out through UserCenterSDK, sets the SDK's login screen options, opens its login activity and
 * resets the visitor flag.
 */
package com.fennefen.module.person.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennefen.AllianceApplication;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.utils.ActivityStack;
import com.fennefen.common.utils.CommonUtils;
import com.elrevan.R;
import com.statistic2345.log.Statistics;
import com.zendevan.UserCenterSDK;

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    private SimpleTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initViews();
    }

    private void initViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.simpleTitleBar);
        titleBar.setTitle("设置");

        findViewById(R.id.itemview_remind_setting).setOnClickListener(this);
        findViewById(R.id.itemview_about_setting).setOnClickListener(this);
        findViewById(R.id.itemview_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemview_remind_setting:
                // Logs the statistics event before opening the reminder screen.
                Statistics.onEvent(SettingActivity.this,"set_NewMassage");
                Intent remindIntent = new Intent(SettingActivity.this, RemindSettingActivity.class);
                startActivity(remindIntent);
                break;
            case R.id.itemview_about_setting:
                Intent aboutintent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(aboutintent);
                break;
            case R.id.itemview_logout:
                // Local login data and the tracked activities are cleared before the SDK signs out
                // and opens its login screen.
                CommonUtils.clearLoginInfo();
                ActivityStack.getInstance().clearAll();
                UserCenterSDK.getInstance().signOutLM(AllianceApplication.appContext);
                // These three flags are set before toLMLoginActivity, so the login screen that
                // opens already has them.
                UserCenterSDK.getInstance().setLmCancleVisible(false);
                UserCenterSDK.getInstance().setLmNoLoginToSeeVisible(true);
                UserCenterSDK.getInstance().setLMWelcomeToLogin(true);
                UserCenterSDK.getInstance().toLMLoginActivity(AllianceApplication.appContext);
                // Cleared so that after logout the app is not left in visitor mode.
                AllianceApplication.isVisitor = false;
                break;
            default:
                break;
        }
    }
}
