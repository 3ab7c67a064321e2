/*
 * Manages message reminder settings. A local master switch for wage pushes is kept in default
 * SharedPreferences, and the sign-in, letter and wage reminder values are fetched and posted
 * through MessageRemindService. On create it reads the master switch, then requests the current
 * server values with a callback bound to this activity. Tapping the sign or letter row posts the
 * opposite of that box's current state. The wage row opens WageRemindActivity with the last known
 * wage value and takes the chosen value back in onActivityResult.
 */
package com.fennefen.module.person.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.RequestParams;
import com.fennefen.module.person.setting.bean.MessageRemindBean;
import com.elrevan.R;
import com.statistic2345.log.Statistics;

public class RemindSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    public SharedPreferences mSharedPreferences;
    public static final int REQUEST_CODE_WAGE_STATUS = 1;
    /**
     * WageRemindActivity returns this together with REQUEST_CODE_WAGE_STATUS when a new wage value
     * is chosen.
     */
    public static int RESULT_CODE_SUCCESS = 1;
    public static final String WAGE_STATUS_EXTRA = "wage status";
    public static final String WAGE_STATUS_INTENT = "wage status intent";
    private CheckBox wageCheckBox;
    CheckBox signCheckBox;
    CheckBox letterCheckBox;
    private LinearLayout messageItemLayout;
    RelativeLayout emptyLayout;
    TextView emptyText;
    FrameLayout loadingLayout;

    private RelativeLayout goBackLayout;

    /**
     * The last wage value, from the server or from WageRemindActivity. It is null until one of
     * them sets it and is passed unchanged to the wage screen.
     */
    public String mWageStatus;

    /**
     * Type keys sent as "type" in a setting update.
     */
    public static final String LETTER_TYPE = "1";
    public static final String SIGN_TYPE = "2";
    public static final String WAGE_TYPE = "3";

    /**
     * Values sent as "value"; "3" is used only with the wage type.
     */
    public static final String CLOSE_VALUE = "2";
    public static final String OPEN_VALUE = "1";
    public static final String WAGE_VALUE = "3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_setting);
        initTitleBar();
        initViews();
        loadRemindSettings();
    }

    private void initTitleBar() {
        goBackLayout = (RelativeLayout) findViewById(R.id.rl_go_back);
        goBackLayout.setOnClickListener(this);
        TextView pageTitle = ((TextView) findViewById(R.id.tv_set_nickname));
        pageTitle.setText(getString(R.string.new_message));
    }

    /**
     * A non-null response hides the empty view, but the boxes change only when the status is "200"
     * and data is present. For sign_set and mail_set, "2" unchecks the box and "1" checks it,
     * while other values leave it as it was. A non-empty jifen_set replaces mWageStatus.
     */
    final void applyRemindData(MessageRemindBean response) {
        if (response != null) {
            emptyLayout.setVisibility(View.GONE);
            if ((response.data != null) && ("200".equals(response.status))){
                if(!TextUtils.isEmpty(response.data.sign_set)){
                    if(SIGN_TYPE.equals(response.data.sign_set)){
                        signCheckBox.setChecked(false);
                    } else if (OPEN_VALUE.equals(response.data.sign_set)){
                        signCheckBox.setChecked(true);
                    }
                }

                if(!TextUtils.isEmpty(response.data.mail_set)){
                    if(CLOSE_VALUE.equals(response.data.mail_set)){
                        letterCheckBox.setChecked(false);
                    } else if (OPEN_VALUE.equals(response.data.mail_set)){
                        letterCheckBox.setChecked(true);
                    }
                }

                if(!TextUtils.isEmpty(response.data.jifen_set)){
                    mWageStatus = response.data.jifen_set;
                }
            }
        }
    }

    /**
     * When offline, only a toast appears and nothing is sent. Otherwise the callback also receives
     * the type and value, so it knows which setting the response belongs to.
     */
    private void updateRemindSetting(String type,String value){
        if (!CommonUtils.isNetworkAvailable(false)) {
            ToastUtils2.show(R.string.network_error_tips);
        } else {
            //申请接口
            RequestParams params = new RequestParams();
            params.put("type", type);
            params.put("value", value);
            
            MessageRemindService.postRemindSetting(params,new RemindSettingCallback(this,MessageRemindBean.class, type, value));
        }
    }

    private void initViews() {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(AllianceApplication.appContext);
        // Defaults to true when the key has never been written, so the message items start
        // visible.
        boolean wagePush = mSharedPreferences.getBoolean("wage push", true);
        wageCheckBox = (CheckBox) findViewById(R.id.remind_setting_cb_wage_setting);
        wageCheckBox.setChecked(wagePush);
        findViewById(R.id.remind_setting_ll_wage_setting).setOnClickListener(this);
        messageItemLayout = (LinearLayout) findViewById(R.id.ll_message_item);
        if (wageCheckBox.isChecked()) {
            messageItemLayout.setVisibility(View.VISIBLE);
        } else {
            messageItemLayout.setVisibility(View.GONE);
        }

        signCheckBox = (CheckBox) findViewById(R.id.cb_sign);
        letterCheckBox = (CheckBox) findViewById(R.id.cb_letter);
        findViewById(R.id.rl_wage).setOnClickListener(this);
        findViewById(R.id.ll_sign).setOnClickListener(this);
        findViewById(R.id.ll_letter).setOnClickListener(this);

        emptyLayout = (RelativeLayout) findViewById(R.id.emptyview);
        emptyLayout.setVisibility(View.GONE);
        emptyText = (TextView) findViewById(R.id.tv_emptyview);
        // Unlike the other screen, the retry listener is on the text, not on the whole empty
        // layout.
        emptyText.setOnClickListener(new RemindEmptyClickListener(this));
        loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
    }

    final void loadRemindSettings() {
        RequestParams params = new RequestParams();
        MessageRemindService.fetchRemindSettings(params,new RemindCallback(this,MessageRemindBean.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        String event = "";
        switch (v.getId()) {
            case R.id.rl_go_back:
                finish();
                break;
            case R.id.remind_setting_ll_wage_setting:
                // The event and the animation are chosen from the state before the toggle; for
                // example, a checked box logs the close event and hides the items.
                if (wageCheckBox.isChecked()) {
                    event = "acceptNewMassageClose";
                    hideMessageItems();
                } else {
                    event = "acceptNewMassageOpen";
                    showMessageItems();
                }
                if(!TextUtils.isEmpty(event)) {
                    Statistics.onEvent(this, event);
                }
                // The new state is persisted under the same "wage push" key that initViews reads,
                // then passed to CommonUtils.setWagePushEnabled.
                wageCheckBox.setChecked(!wageCheckBox.isChecked());
                mSharedPreferences.edit().putBoolean("wage push", wageCheckBox.isChecked()).apply();
                CommonUtils.setWagePushEnabled(wageCheckBox.isChecked());
                break;
            case R.id.rl_wage:
                Statistics.onEvent(RemindSettingActivity.this, "payRemind");
                Intent wageIntent = new Intent(getApplicationContext(), WageRemindActivity.class);
                wageIntent.putExtra(WAGE_STATUS_EXTRA, mWageStatus);
                startActivityForResult(wageIntent, REQUEST_CODE_WAGE_STATUS);
                break;
            case R.id.ll_sign:
                // The box is not toggled here; the request asks for the opposite of the box's
                // current state.
                if (signCheckBox.isChecked()) {
                    event = "signInRemindClose";
                    updateRemindSetting(SIGN_TYPE,CLOSE_VALUE);
                } else {
                    event = "signInRemindOpen";
                    updateRemindSetting(SIGN_TYPE,OPEN_VALUE);
                }
                if(!TextUtils.isEmpty(event)) {
                    Statistics.onEvent(this, event);
                }
                break;
            case R.id.ll_letter:
                if (letterCheckBox.isChecked()) {
                    event = "letterRemindClose";
                    updateRemindSetting(LETTER_TYPE,CLOSE_VALUE);

                } else {
                    event = "letterRemindOpen";
                    updateRemindSetting(LETTER_TYPE,OPEN_VALUE);
                }
                if(!TextUtils.isEmpty(event)) {
                    Statistics.onEvent(this, event);
                }
                break;
            default:
                break;
        }
    }

    private void showMessageItems() {
        // Slides the items down from one layout height above into place, over 500 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -messageItemLayout.getHeight(),0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(500);
        messageItemLayout.startAnimation(animation);
        messageItemLayout.setVisibility(View.VISIBLE);
    }

    private void hideMessageItems() {
        // The view is set GONE as soon as the slide starts, not when it ends.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -messageItemLayout.getHeight());
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(500);
        messageItemLayout.startAnimation(animation);
        messageItemLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a success result for the wage request replaces mWageStatus, so the next time the
        // wage screen opens it preselects the new choice.
        if ((resultCode == RESULT_CODE_SUCCESS) && (requestCode == REQUEST_CODE_WAGE_STATUS)) {
            if (data!=null) {
                mWageStatus = data.getStringExtra(WAGE_STATUS_INTENT);
            }
        }
    }
}
