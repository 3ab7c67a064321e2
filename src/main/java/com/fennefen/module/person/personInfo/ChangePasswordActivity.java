/*
 * Lets the user either set or change the login password. The AppConfig status decides the form:
 * "300" hides the old-password row and uses the set-password title, and any other value shows the
 * row with the change title. InvitationCode-style wiring is used here too:
 * ChangePasswordSubmitListener receives this activity and drives the two package-visible request
 * methods. setLoginPassword posts one password through setPwd. changePassword encrypts the old,
 * new and confirm values with EncryptUtils and PUBLIC_KEY, then posts them through changePwd; each
 * path has its own callback.
 */
package com.fennefen.module.person.personInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.dialog.ProgressDialog;
import com.fennefen.common.utils.EncryptUtils;
import com.fennefen.http.RequestParams;
import com.fennefen.module.person.model.NicknameBean;
import com.fennefen.module.person.model.PersonDataService;
import com.fennefen.module.person.model.SetPassWordBean;
import com.elrevan.R;

/**
 * 说明: 更改登录密码
 */
public class ChangePasswordActivity extends BaseFragmentActivity{
    /** The server's public key, as the order and pay-password screens use it. */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDaLJBz8BIituewMI16aNBpcSyUkoqhs9sRcP3oz0lNL88i72Mt9QTNfiJ4gLzBOMR8dqI7eSOHoq/vMpgg35U+vvdk7/6HNnji+W6VZMdJACl16xXKQifbzF2TK7W51SwNr4tR28K7ij6U0+WHGTqjChoLsJvwWA5W5+x/cElFEQIDAQAB";
    private SimpleTitleBar titleBar;

    EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
    String oldPassword, newPassword, confirmPassword;
    private Button submitButton;
    NicknameBean nicknameData;
    ProgressDialog submitProgressDialog;

    /**
     * 初始化控件
     */
    private void initViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.simpleTitleBar);

        oldPwdEdit = (EditText)findViewById(R.id.et_old_pwd);
        newPwdEdit = (EditText)findViewById(R.id.et_new_pwd);
        confirmPwdEdit = (EditText)findViewById(R.id.et_confirm_pwd);
        LinearLayout oldPwdllayout = (LinearLayout) findViewById(R.id.ll_old_pwd);
        // Status is read only once, here; a later change does not alter the layout of an open
        // screen.
        if ("300".equals(AppConfig.getInstance(AllianceApplication.appContext).getStatus())){
            oldPwdllayout.setVisibility(View.GONE);
            titleBar.setTitle(getString(R.string.set_login_password));
        } else {
            oldPwdllayout.setVisibility(View.VISIBLE);
            titleBar.setTitle(getString(R.string.change_login_password));
        }
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new ChangePasswordSubmitListener(this));
    }

    /**
     * 设置登录密码
     */
    final void setLoginPassword(String pwd){
        RequestParams params = new RequestParams();
        // A null password is sent as an empty string. This path passes the value as given, unlike
        // changePassword.
        String password = pwd==null?"":pwd;
        params.put("password",password);
        PersonDataService.setPwd(this,params, new SetPasswordCallback(this, SetPassWordBean.class));
    }
    /**
     * 修改登录密码
     */
    final void changePassword(String o,String n,String c){
        RequestParams params = new RequestParams();
        // The defaults stay empty strings if encrypt throws. The three calls run in order, so a
        // failure on the new password leaves only the old one encrypted, and the request is still
        // sent.
        String oldPassword="";
        String reNewPasswd="";
        String newpasswd="";
        try {
            oldPassword = EncryptUtils.getInstance().encrypt(o,PUBLIC_KEY);
            newpasswd = EncryptUtils.getInstance().encrypt(n,PUBLIC_KEY);
            reNewPasswd = EncryptUtils.getInstance().encrypt(c,PUBLIC_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("oldpasswd", oldPassword);
        params.put("newpasswd", newpasswd);
        params.put("renewpasswd", reNewPasswd);
        // The reply is parsed as NicknameBean here, while setLoginPassword uses SetPassWordBean.
        PersonDataService.changePwd(this, params, new ChangePasswordCallback(this, NicknameBean.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        initViews();
    }

}
