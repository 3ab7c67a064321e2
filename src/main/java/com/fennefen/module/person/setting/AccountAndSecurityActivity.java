/*
 * Shows account and security items: login password, pay password, bound phone and identity
 * certification. On create it fetches the security data through PersonDataService, whose callback
 * receives this activity. It also registers a broadcast receiver for "certification_action", which
 * onDestroy unregisters. Clicks route to password, phone or certification screens, and the phone
 * and pay-password actions must first pass checkPayPasswordSet. Phone changes come back through
 * onActivityResult, which masks the new number and updates the item, and each handled click logs a
 * statistics event.
 */
package com.fennefen.module.person.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.module.person.CheckPwdActivity;
import com.fennefen.module.person.model.AccountSecurityBean;
import com.fennefen.module.person.model.AccountSecurityData;
import com.fennefen.module.person.model.PersonDataService;
import com.fennefen.module.person.personInfo.BindPhoneActivity;
import com.fennefen.module.person.personInfo.ChangePasswordActivity;
import com.fennefen.module.person.personInfo.ChangePhoneActivity;
import com.fennefen.module.person.personInfo.accountInfo.CertificationInfoActivity;
import com.fennefen.module.person.personInfo.accountInfo.UnCertificatedActivity;
import com.fennefen.module.person.personInfo.accountInfo.UnPassCertificationActivity;
import com.fennefen.widget.ItemView;
import com.elrevan.R;
import com.statistic2345.log.Statistics;

public class AccountAndSecurityActivity extends BaseFragmentActivity implements View.OnClickListener {

    private SimpleTitleBar titleBar;
    private ItemView bindPhoneItem;
    private ItemView authItem;
    /**
     * Extra key under which the phone screens return the new number.
     */
    public static final String INTENT_MODIFY_PHONE = "intent_phone";
    public static final int REQUEST_CODE_MODIFY_PHONE = 100;
    public static final int REQUEST_CODE_CERTIFICATION = 200;
    public static final int REQUEST_CODE_UNCERTIFICATION = 300;
    /**
     * Together with REQUEST_CODE_MODIFY_PHONE, this result code marks a successful phone change.
     */
    public static int RESULT_CODE_SUCCESS = 100;
    FrameLayout loadingLayout;
    RelativeLayout emptyLayout;
    TextView emptyText;

    /**
     * Stays null until something fills it. The phone click path checks it for null, but the
     * certification path with status 0 reads it directly.
     */
    AccountSecurityBean accountSecurity;
    /**
     * -1 means no status has been set yet. While it stays -1, taps on the certification item do
     * nothing.
     */
    int authStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);

        initViews();
        loadAccountSecurity();

        IntentFilter intentFilter = new IntentFilter("certification_action");
        registerReceiver(certificationReceiver, intentFilter);
    }

    final void loadAccountSecurity() {
        PersonDataService.getAccountAndSecrityFromNet(AllianceApplication.appContext,
                new AccountSecurityCallback(this, AccountSecurityData.class));
    }

    /**
     * Maps statuses 0 to 3 onto the uncertified, in-review, passed and failed texts. Any other
     * value leaves the text unchanged but is still stored, so the click handler then matches no
     * branch.
     */
    void updateAuthStatus(int status) {
        switch (status) {
            case 0:
                authItem.setContentText(getString(R.string.un_auth));
                break;
            case 1:
                authItem.setContentText(getString(R.string.auth_ing));
                break;
            case 2:
                authItem.setContentText(getString(R.string.auth_success));
                break;
            case 3:
                authItem.setContentText(getString(R.string.auth_failure));
                break;
        }
        authStatus = status;
    }

    /**
     * Chooses between showing the phone and the "go bind" prompt by whether phoneStr is empty. The
     * text shown is read from accountSecurity.phone, so callers pass that same value.
     */
    void updateBindPhone(String phoneStr) {
        if (!TextUtils.isEmpty(phoneStr)) {
            bindPhoneItem.setContentText(accountSecurity.phone);
        } else {
            bindPhoneItem.setContentText(getString(R.string.go_bind));
        }
    }

    /**
     * Keeps the first three and last four characters of an 11-character number; for example,
     * "12345678901" becomes "123****8901". Null, empty or any other length yields an empty string.
     */
    private String maskPhone(String phone) {
        String result = "";
        if (TextUtils.isEmpty(phone)) {
            return result;
        }
        if (phone.length() == 11) {
            result = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }
        return result;
    }

    private void initViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.simpleTitleBar);
        titleBar.setTitle("账号与安全");

        findViewById(R.id.itemview_set_login_password).setOnClickListener(this);
        findViewById(R.id.itemview_set_pay_password).setOnClickListener(this);
        bindPhoneItem = (ItemView) findViewById(R.id.itemview_bind_phone);
        bindPhoneItem.setOnClickListener(this);
        authItem = (ItemView) findViewById(R.id.itemview_auth);
        authItem.setOnClickListener(this);
        loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyview);
        emptyLayout.setVisibility(View.GONE);
        emptyText = (TextView) findViewById(R.id.tv_emptyview);
        // Tapping anywhere on the empty layout goes through AccountEmptyClickListener.
        emptyLayout.setOnClickListener(new AccountEmptyClickListener(this));
    }

    /**
     * Returns true when the cached pay-password status is anything other than "300". For "300" it
     * shows a confirm dialog wired to the two listeners and returns false, so the caller skips its
     * navigation.
     */
    private boolean checkPayPasswordSet() {
        if ("300".equals(AppConfig.getInstance(this).getPayPwdStatus())) {
            CommonConfirmDialog confirmDlg = new CommonConfirmDialog(this);
            confirmDlg.setTexts(getString(R.string.please_setting_pwd), getString(R.string.go_setting_pwd), getString(R.string.cancel_setting_pwd));
            confirmDlg.setOnCancelListener(new PayPwdDialogCancelListener(this, confirmDlg));
            confirmDlg.setOnOkListener(new PayPwdDialogConfirmListener(this, confirmDlg));
            confirmDlg.show();
            return false;
        }
        return true;
    }

    /**
     * Created with the field, so it exists before onCreate registers it. onDestroy unregisters the
     * same instance.
     */
    BroadcastReceiver certificationReceiver = new AccountReceiver(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 for request 100 updates the number, and the returned number is
        // stored masked before it is displayed.
        if ((resultCode == RESULT_CODE_SUCCESS) && (requestCode == REQUEST_CODE_MODIFY_PHONE)) {
            if (data != null) {
                String phoneStr = data.getStringExtra(INTENT_MODIFY_PHONE);
                accountSecurity.phone = maskPhone(phoneStr);
                updateBindPhone(accountSecurity.phone);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            updateAuthStatus(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(certificationReceiver);
    }

    @Override
    public void onClick(View v) {
        // Stays empty for unhandled views, which suppresses the statistics call at the end.
        String event = "";
        switch (v.getId()) {
            case R.id.itemview_set_login_password:
                event = "SS_LoginPwd";
                Intent changePwdIntent = new Intent(AllianceApplication.appContext, ChangePasswordActivity.class);
                startActivity(changePwdIntent);
                break;
            case R.id.itemview_set_pay_password:
                event = "SS_BuyPwd";
                if (checkPayPasswordSet()) {
                    Intent confirmPwdIntent = new Intent(AllianceApplication.appContext, CheckPwdActivity.class);
                    startActivity(confirmPwdIntent);
                }
                break;
            case R.id.itemview_bind_phone:
                event = "SS_Phone";
                // Needs both the pay-password check and loaded data. A bound phone opens
                // BindPhoneActivity with phone and realphone; otherwise ChangePhoneActivity opens
                // with "new". Both results come back under REQUEST_CODE_MODIFY_PHONE.
                if (checkPayPasswordSet() && (accountSecurity!=null)) {
                    Intent intent;
                    if (!TextUtils.isEmpty(accountSecurity.phone)) {
                        intent = new Intent(AllianceApplication.appContext, BindPhoneActivity.class);
                        intent.putExtra("phone", accountSecurity.phone);
                        intent.putExtra("realphone", accountSecurity.realphone);
                        startActivityForResult(intent, REQUEST_CODE_MODIFY_PHONE);
                    } else {
                        intent = new Intent(AllianceApplication.appContext, ChangePhoneActivity.class);
                        intent.putExtra("phone", "new");
                        startActivityForResult(intent, REQUEST_CODE_MODIFY_PHONE);
                    }
                }
                break;
            case R.id.itemview_auth:
                event = "SS_IdentityCard";
                // Status 2 opens the certification info, 3 reopens the failed flow for a result, 0
                // starts certification, and 1 only toasts that review is pending.
                if (authStatus != -1) {
                    if (authStatus == 2) {
                        Intent intent = new Intent(AllianceApplication.appContext, CertificationInfoActivity.class);
                        startActivity(intent);
                    } else if (authStatus == 3) {
                        Intent intent = new Intent(AllianceApplication.appContext, UnPassCertificationActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_CERTIFICATION);
                    } else if (authStatus == 0) {
                        // Without a bound phone, the dialog offers to bind one. The break leaves
                        // the switch, so UnCertificatedActivity is not started.
                        if (TextUtils.isEmpty(accountSecurity.phone)) {
                            CommonConfirmDialog confirmDlg = new CommonConfirmDialog(this);
                            confirmDlg.setTexts(getString(R.string.please_bind_phone_num_first), getString(R.string.setting_now), getString(R.string.setting_later));
                            confirmDlg.setOnOkListener(new BindPhoneDialogConfirmListener(this, confirmDlg));
                            confirmDlg.setOnCancelListener(new BindPhoneDialogCancelListener(this, confirmDlg));
                            confirmDlg.show();
                            break;
                        }
                        Intent intent = new Intent(AllianceApplication.appContext, UnCertificatedActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_CERTIFICATION);
                    } else if (authStatus == 1) {
                        ToastUtils2.show("正在审核中");
                    }
                }
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(event)) {
            Statistics.onEvent(AllianceApplication.appContext, event);
        }
    }
}
