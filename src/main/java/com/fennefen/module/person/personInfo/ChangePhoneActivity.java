/*
 * Binds a new phone number in one of two modes, chosen by the "phone" intent extra held in
 * loginType. When that value is "new", the password row is shown, codes go through changePhone,
 * and submit sends act bind with the password passed through TokenEncoder. For any other value,
 * the row is hidden, codes go through getSecurityCode, and submit sends act edit_step2 with the
 * token extra. Each press reads the number and code from the fields again, and each request has
 * its own callback class.
 */
package com.fennefen.module.person.personInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.dialog.ProgressDialog;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.common.utils.TokenEncoder;
import com.fennefen.http.RequestParams;
import com.fennefen.module.person.model.NicknameBean;
import com.fennefen.module.person.model.PersonDataService;
import com.fennefen.widget.CountDownButton;
import com.elrevan.R;

/**
 * 说明: 修改绑定手机号
 */
public class ChangePhoneActivity extends BaseFragmentActivity implements View.OnClickListener{

    private EditText newPhoneEdit, securityCodeEdit, passwordEdit;
    /**
     * loginType comes from the "phone" extra, not from a key of its own; only the exact value
     * "new" selects the bind mode, and null or any other text selects edit_step2.
     */
    private String loginType, securityCode, loginPassword, token;
    String newPhone;
    ProgressDialog progressDialog9;
    NicknameBean nicknameInfo;
    NicknameBean nicknameData = null;

    /**
     * 初始化控件
     */
    private void initViews() {
        ((SimpleTitleBar)findViewById(R.id.simpleTitleBar)).setTitle(getString(R.string.bind_phone));
        newPhoneEdit = (EditText)findViewById(R.id.et_new_phone);
        securityCodeEdit = (EditText)findViewById(R.id.et_security_code);
        CountDownButton getCodeButton = (CountDownButton) findViewById(R.id.btn_get_security_code);
        getCodeButton.setOnClickListener(this);
        passwordEdit = (EditText)findViewById(R.id.et_pwd);
        LinearLayout pwdLayout = (LinearLayout)findViewById(R.id.ll_login_pwd);

        // The isEmpty check comes first, so a missing extra never reaches equals on null.
        if(!TextUtils.isEmpty(loginType) && loginType.equals("new")) {
            pwdLayout.setVisibility(View.VISIBLE);
        } else {
            pwdLayout.setVisibility(View.GONE);
        }

        ((Button) findViewById(R.id.btn_next_step)).setOnClickListener(this);
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        RequestParams params = new RequestParams();
        params.put("act", "send_code");
        // newPhone is set by onClick just before this call; this method does not read the field.
        params.put("phone", newPhone);

        if(!TextUtils.isEmpty(loginType) && loginType.equals("new")) {
            PersonDataService.changePhone(this, params, new ChangePhoneSendCodeCallback(this, NicknameBean.class));
        } else {
            PersonDataService.getSecurityCode(this, params, new ChangePhoneSecurityCodeCallback(this, NicknameBean.class));
        }
    }

    /**
     * 提交绑定
     */
    private void submitBind() {
        RequestParams params = new RequestParams();
        params.put("phone", newPhone);
        // phone and code are shared by both modes; act and the extra field depend on the mode.
        params.put("code", securityCode);

        if (!TextUtils.isEmpty(loginType) && loginType.equals("new")) {
            params.put("act", "bind");
            params.put("passwd", TokenEncoder.encode(loginPassword));
            PersonDataService.changePhone(this, params, new ChangePhoneBindCallback(this, NicknameBean.class));
        } else {
            params.put("act", "edit_step2");
            // The token is passed on unchanged from the launching intent and is null if that extra
            // was absent.
            params.put("token", token);
            PersonDataService.getSecurityCode(this, params, new ChangePhoneEditCallback(this, NicknameBean.class));
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_security_code:
                // The code button reads the number itself, so a code can be sent before anything
                // else is filled in. An empty number sends nothing and shows no toast.
                newPhone = newPhoneEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(newPhone)) {
                    sendCode();
                }
                break;

            case R.id.btn_next_step:
                securityCode = securityCodeEdit.getText().toString().trim();
                newPhone = newPhoneEdit.getText().toString().trim();
                // The toasts follow a fixed order of phone, then code, then password, so only the
                // first missing field is named. Example: an empty phone and an empty code show
                // only the phone message.
                if(!TextUtils.isEmpty(loginType) && loginType.equals("new")) {
                    loginPassword = passwordEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(securityCode) || TextUtils.isEmpty(loginPassword) || TextUtils.isEmpty(newPhone)) {
                        if(TextUtils.isEmpty(newPhone)) {
                            ToastUtils2.showToast("请输入手机号码");
                        } else if(TextUtils.isEmpty(securityCode)) {
                            ToastUtils2.showToast("请输入验证码");
                        } else if(TextUtils.isEmpty(loginPassword)) {
                            ToastUtils2.showToast("请输入登录密码");
                        }
                    } else {
                        submitBind();
                    }
                } else {
                    // In this mode the password row is hidden and its field is not read.
                    if (TextUtils.isEmpty(securityCode) || TextUtils.isEmpty(newPhone)) {
                        if(TextUtils.isEmpty(newPhone)) {
                            ToastUtils2.showToast("请输入手机号码");
                        } else if(TextUtils.isEmpty(securityCode)) {
                            ToastUtils2.showToast("请输入验证码");
                        }
                    } else {
                        submitBind();
                    }
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

        Intent intent = getIntent();
        // loginType and token must be set before initViews, which uses loginType to show or hide
        // the password row.
        loginType = intent.getStringExtra("phone");
        token = intent.getStringExtra("token");

        initViews();
    }
}
