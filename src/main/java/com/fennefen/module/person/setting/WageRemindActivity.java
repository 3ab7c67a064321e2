/*
 * Lets the user pick among the rb_close, rb_wage_title and rb_wage_detail options, starting from
 * the value RemindSettingActivity passes in. The matching button is checked before the group
 * listener is attached, so the initial state is never posted. Each later change checks the network
 * and posts the wage type with the chosen value through MessageRemindService. When offline, the
 * previous selection is restored instead.
 */
package com.fennefen.module.person.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.RequestParams;
import com.fennefen.module.person.setting.bean.MessageRemindBean;
import com.elrevan.R;
import com.statistic2345.log.Statistics;

public class WageRemindActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * The value received from RemindSettingActivity: "2" checks rb_close, "3" checks rb_wage_title
     * and "1" checks rb_wage_detail. Any other value, including null, checks no button.
     */
    String wageStatus;
    TextView wageTipsText;
    RadioButton closeRadio;
    RadioButton wageTitleRadio;
    RadioButton wageDetailRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wage_remind);
        if (getIntent()!=null) {
            wageStatus = getIntent().getStringExtra(RemindSettingActivity.WAGE_STATUS_EXTRA);
        }
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        findViewById(R.id.rl_go_back).setOnClickListener(this);
        TextView pageTitle = ((TextView) findViewById(R.id.tv_set_nickname));
        pageTitle.setText(getString(R.string.wage_message));
    }

    /**
     * The callback gets both the type and the value, so it knows what was sent.
     */
    private void updateWageRemind(String type,String value){
        if (!CommonUtils.isNetworkAvailable(false)) {
            ToastUtils2.show(R.string.network_error_tips);
        } else {
            //申请接口
            RequestParams params = new RequestParams();
            params.put("type", type);
            params.put("value", value);

            MessageRemindService.postRemindSetting(params,new WageRemindCallback(this,MessageRemindBean.class,type,value));
        }
    }

    private void initViews() {
        wageTipsText = (TextView) findViewById(R.id.tv_wage_tips);
        closeRadio = (RadioButton) findViewById(R.id.rb_close);
        wageTitleRadio = (RadioButton) findViewById(R.id.rb_wage_title);
        wageDetailRadio = (RadioButton) findViewById(R.id.rb_wage_detail);
        restoreWageStatus();
        RadioGroup wageRadio = (RadioGroup) findViewById(R.id.rg_wage);
        wageRadio.setOnCheckedChangeListener(this);
    }

    /**
     * The close choice also shows the tips text; this method never hides it again.
     */
    final void restoreWageStatus(){
        if (RemindSettingActivity.CLOSE_VALUE.equals(wageStatus)) {
            closeRadio.setChecked(true);
            wageTipsText.setVisibility(View.VISIBLE);
        } else if (RemindSettingActivity.WAGE_VALUE.equals(wageStatus)) {
            wageTitleRadio.setChecked(true);
        } else if (RemindSettingActivity.OPEN_VALUE.equals(wageStatus)) {
            wageDetailRadio.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedNo) {
        // When offline, a toast appears and the last received status is checked again. That
        // re-check fires this listener once more, and the chain stops there because the button is
        // already checked. If wageStatus matches no button, the user's choice stays selected but
        // is not sent.
        if (!CommonUtils.isNetworkAvailable(false)) {
            ToastUtils2.show(R.string.network_error_tips);
            restoreWageStatus();
        } else {
            switch (checkedNo) {
                case R.id.rb_wage_title:
                    // Sends only when this button is now the checked one.
                    if (wageTitleRadio.isChecked()) {
                        Statistics.onEvent(WageRemindActivity.this, "payRemind_justRemand");
                        updateWageRemind(RemindSettingActivity.WAGE_TYPE,RemindSettingActivity.WAGE_VALUE);
                    }
                    break;
                case R.id.rb_wage_detail:
                    if (wageDetailRadio.isChecked()) {
                        Statistics.onEvent(WageRemindActivity.this, "payRemind_showMoney");
                        updateWageRemind(RemindSettingActivity.WAGE_TYPE,RemindSettingActivity.OPEN_VALUE);
                    }
                    break;
                case R.id.rb_close:
                    if (closeRadio.isChecked()) {
                        Statistics.onEvent(WageRemindActivity.this, "payRemind_close");
                        updateWageRemind(RemindSettingActivity.WAGE_TYPE,RemindSettingActivity.CLOSE_VALUE);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_go_back:
                finish();
                break;
            default:
                break;
        }
    }
}
