/*
 * Verifies the currently bound phone before it is replaced. The label shows the "phone" extra,
 * while the code request and the submit check use the "realphone" extra. The code button asks
 * PersonDataService to send a code. The next button trims the code and password, checks them, and
 * posts them under act edit_step1, with the password passed through TokenEncoder. Any child screen
 * that returns AccountAndSecurityActivity.RESULT_CODE_SUCCESS makes this screen pass that result
 * and its data back unchanged, then finish.
 */
package com.fennefen.module.person.personInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.dialog.ProgressDialog;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.common.utils.TokenEncoder;
import com.fennefen.http.RequestParams;
import com.fennefen.module.person.model.NicknameBean;
import com.fennefen.module.person.model.PersonDataService;
import com.fennefen.module.person.setting.AccountAndSecurityActivity;
import com.fennefen.widget.CountDownButton;
import com.elrevan.R;

/**
 * 说明: 更换绑定手机号
 */
public class BindPhoneActivity extends BaseFragmentActivity implements View.OnClickListener{

    private SimpleTitleBar titleBar;
    private TextView phoneNumberText;
    private EditText securityCodeEdit, passwordEdit;
    private CountDownButton getCodeButton;
    private Button nextStepButton;

    /**
     * Used only for the label text; no request reads it.
     */
    private String phone;//手机号
    /**
     * Target of send_code and the third value required on submit; it is read once in onCreate.
     */
    private String realPhone;//真实手机号
    private String securityCode, password;

    NicknameBean nicknameInfo;
    ProgressDialog progressDialog;
    NicknameBean nicknameData = null;

    /**
     * 初始化控件
     */
    private void initViews() {
        titleBar = (SimpleTitleBar)findViewById(R.id.simpleTitleBar);
        titleBar.setTitle("修改绑定手机");

        phoneNumberText = (TextView)findViewById(R.id.tv_already_phone_num);
        // With no phone extra, the label keeps its layout text.
        if(!TextUtils.isEmpty(phone)) {
            phoneNumberText.setText("手机号：" + phone);
        }
        securityCodeEdit = (EditText)findViewById(R.id.et_security_code);
        getCodeButton = (CountDownButton)findViewById(R.id.btn_get_security_code);
        getCodeButton.setOnClickListener(this);
        passwordEdit = (EditText)findViewById(R.id.et_pwd);
        nextStepButton = (Button)findViewById(R.id.btn_next_step);
        nextStepButton.setOnClickListener(this);
    }

    /**
     * 发送验证码
     */
    private void sendSecurityCode() {
        RequestParams params = new RequestParams();
        params.put("act", "send_code");
        // Unlike submission, sending a code does not check realPhone first.
        params.put("phone", realPhone);
        PersonDataService.getSecurityCode(this, params, new BindPhoneSendCodeCallback(this, NicknameBean.class));
    }

    /**
     * 校验密码
     */
    private void checkPassword() {
        RequestParams params = new RequestParams();
        params.put("act", "edit_step1");
        params.put("code", securityCode);
        // The code is sent as typed, while the password goes through TokenEncoder.
        params.put("passwd", TokenEncoder.encode(password));
        // Both steps use the getSecurityCode call; only the act value and the callback class tell
        // them apart.
        PersonDataService.getSecurityCode(this, params, new BindPhoneVerifyCallback(this, NicknameBean.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a success result is relayed from any activity
        // started for a result.
        if(resultCode == AccountAndSecurityActivity.RESULT_CODE_SUCCESS) {
            setResult(AccountAndSecurityActivity.RESULT_CODE_SUCCESS, data);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_security_code:
                sendSecurityCode();
                break;

            case R.id.btn_next_step:
                securityCode = securityCodeEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();

                // All three values must be non-empty. The toasts name the code first, then the
                // password. If both are filled but realPhone is empty, no toast is shown and no
                // request is made.
                if (TextUtils.isEmpty(securityCode) ||
                        TextUtils.isEmpty(password) ||
                        TextUtils.isEmpty(realPhone)) {
                    if(TextUtils.isEmpty(securityCode)) {
                        ToastUtils2.showToast("请输入验证码");
                    } else if(TextUtils.isEmpty(password)) {
                        ToastUtils2.showToast("请输入登录密码");
                    }
                } else {
                    checkPassword();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        realPhone = intent.getStringExtra("realphone");

        // initViews must run after the extras are read, because it fills the label from phone.
        initViews();
    }
}
