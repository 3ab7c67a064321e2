/*
 * Runs an account-and-password login through UserCenter2345Manager, prefilled with the last
 * account saved in CookieHelper. A failed attempt clears the password and code and keeps the
 * server session from the first failure. Once a captcha is demanded, the page keeps showing it and
 * refreshes it on every later failure. A success stores the login cookie and the account, hands
 * off to LoginNavigator and closes the page. SDK switches set the colors and which optional
 * buttons show; the SMS-login and forgot-password buttons open their own pages.
 */
package com.zendevan.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendevan.AccountUtils;
import com.zendevan.BaseActivity;
import com.zendevan.ClickUtils;
import com.zendevan.CookieHelper;
import com.zendevan.INoLoginToSeeCallback;
import com.zendevan.LoadingResponseCallback;
import com.zendevan.LoginNavigator;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.ImageCallback;
import com.zendevan.library1.util.ToastUtils;

import okhttp3.Request;

/**
 * 接入方的登录页（UserCenterSDK.toLMLoginActivity 打开）：帐号密码登录，不含注册入口。
 * 取消按钮、“不登录，随便看看”和欢迎文字按 SDK 的 LM 开关显示。
 */
public class LoginWithoutRegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText etAccount;
    private EditText etPassword;
    private EditText etVerifyCode;
    private LinearLayout llVerifyCodeZone;
    private ImageView ivVerifyCode;

    // 登录失败时服务器给的会话，图形验证码绑在该会话上
    String mSessionId;
    /**
     * Once true it stays true for this page, so every later attempt must carry a captcha and every
     * later failure loads a new image.
     */
    boolean isNeedVerifyCode = false;
    /**
     * Kept as a field because the success callback, which runs after the request returns, saves it
     * under the phone or name key.
     */
    String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_without_register_belongto_uc2345);
        UserCenterSDK sdk = UserCenterSDK.getInstance();
        findViewById(R.id.ll_content).setBackgroundColor(sdk.getBgColor());

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("登录");
        titleBarView.setBtnRightVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the hidden cancel button's space in the title bar.
        titleBarView.getBtnLeft().setVisibility(sdk.isLmCancleVisible() ? View.VISIBLE : View.INVISIBLE);
        titleBarView.getBtnLeft().setOnClickListener(this);
        findViewById(R.id.tv_welcome).setVisibility(sdk.isLMWelcomeToLogin() ? View.VISIBLE : View.GONE);
        View noLoginToSee = findViewById(R.id.btn_no_login_to_see);
        noLoginToSee.setVisibility(sdk.isLmNoLoginToSeeVisible() ? View.VISIBLE : View.GONE);
        noLoginToSee.setOnClickListener(this);

        etAccount = (EditText) findViewById(R.id.et_login_account);
        etPassword = (EditText) findViewById(R.id.et_login_password);
        etVerifyCode = (EditText) findViewById(R.id.et_login_verify_code);
        llVerifyCodeZone = (LinearLayout) findViewById(R.id.ll_login_verify_code_zone);
        ivVerifyCode = (ImageView) findViewById(R.id.iv_image_verify_code);
        ivVerifyCode.setOnClickListener(this);
        Button btLogin = (Button) findViewById(R.id.bt_login);
        btLogin.setBackgroundDrawable(createStateListDrawable(sdk.getBtnBgColorNormal(), sdk.getBtnBgColorPressed()));
        btLogin.setOnClickListener(this);
        Button btnLoginMsg = (Button) findViewById(R.id.btn_login_msg);
        Button btnForgetPassword = (Button) findViewById(R.id.btn_login_forget_password);
        btnLoginMsg.setTextColor(sdk.getLinkTextColorNormal());
        btnForgetPassword.setTextColor(sdk.getLinkTextColorNormal());
        btnLoginMsg.setOnClickListener(this);
        btnForgetPassword.setOnClickListener(this);

        // The same lookup prefills the forgot-password page, so both pages start from the last
        // saved account.
        etAccount.setText(lastAccount(getApplication()));
    }

    /** 上次登录的帐号（手机号，否则用户名），用来回填 */
    static String lastAccount(Context context) {
        String account = CookieHelper.get(context, "usercenter_phone");
        // An empty saved phone falls back to the saved user name; a phone, when present, always
        // wins.
        return TextUtils.isEmpty(account) ? CookieHelper.get(context, "usercenter_name") : account;
    }

    private void login() {
        username = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String verifyCode = etVerifyCode.getText().toString().trim();
        // Checks run in order and stop at the first empty field; the captcha is required only
        // after the server has asked for one.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShortToast(getString(R.string.login_please_enter_account));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast(getString(R.string.login_password_hint));
        } else if (isNeedVerifyCode && TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showShortToast(getString(R.string.please_enter_verify_code));
        } else {
            // On the first attempt mSessionId is still null and isNeedVerifyCode is false; both
            // are set only by earlier failures.
            UserCenter2345Manager.getInstance().login(mSessionId, username, password, verifyCode, isNeedVerifyCode)
                    .execute(new LoadingResponseCallback<Response2345>(this, "正在登录..") {
                        @Override
                        public void onResponse(Response2345 response) {
                            super.onResponse(response);
                            ToastUtils.showLongToast("登录成功 ");
                            // Stored under the "Cookie" key, which the bind-phone page reads back
                            // as its login state.
                            CookieHelper.put(getApplication(), "Cookie", response.cookie);
                            // For example, a mobile-number account is saved under usercenter_phone
                            // and any other account under usercenter_name, matching the order
                            // lastAccount reads them in.
                            CookieHelper.put(getApplication(), AccountUtils.isPhoneNumber(username) ? "usercenter_phone" : "usercenter_name", username);
                            LoginNavigator.navigate(LoginWithoutRegisterActivity.this, LoginNavigator.TYPE_SIGNED_IN);
                            finish();
                        }

                        @Override
                        public void onResultFailed(Request request, Response2345 response) {
                            super.onResultFailed(request, response);
                            ToastUtils.showShortToast(response.msg);
                            // Both fields are cleared, so each retry needs the password and a
                            // fresh captcha typed again.
                            etPassword.setText("");
                            etVerifyCode.setText("");
                            ClickUtils.resetClickTime();
                            // Only the first failure's session is kept, since the captcha image is
                            // fetched for that session and must match what the next login sends.
                            if (TextUtils.isEmpty(mSessionId)) {
                                mSessionId = response.Set_Cookie;
                            }
                            // 304：需要图形验证码，之后每次失败都换一张
                            if (isNeedVerifyCode || response.code == 304) {
                                isNeedVerifyCode = true;
                                llVerifyCodeZone.setVisibility(View.VISIBLE);
                                getVerifyCode();
                            }
                        }
                    });
        }
    }

    /**
     * Loads a captcha image for the current mSessionId into ivVerifyCode; clicking the image calls
     * this again for a new one.
     */
    final void getVerifyCode() {
        UserCenter2345Manager.getInstance().captcha(mSessionId, ivVerifyCode, R.drawable.login_refresh_img_belongto_uc2345)
                .execute(new ImageCallback());
    }

    @Override
    public void onClick(View v) {
        // A single 300 ms guard covers every button on the page, including back and the skip-login
        // button.
        if (ClickUtils.isFastClick(300L)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.bt_login) {
            login();
        } else if (id == R.id.iv_image_verify_code) {
            getVerifyCode();
        } else if (id == R.id.btn_login_msg) {
            Intent intent = new Intent(this, LoginOrRegByMsgStep1Activity.class);
            // The "login" type tells the SMS page which flow to run.
            intent.putExtra("type", "login");
            startActivity(intent);
        } else if (id == R.id.btn_login_forget_password) {
            startActivity(new Intent(this, PwdGetByLocalActivity.class));
        } else if (id == R.id.btn_no_login_to_see) {
            // The skip callback is optional, and the page closes whether or not one is set.
            INoLoginToSeeCallback callback = UserCenterSDK.getInstance().getLmNoLoginToSeeCallback();
            if (callback != null) {
                callback.onNoLoginToSee(this);
            }
            finish();
        } else if (id == R.id.title_btn_left) {
            finish();
        }
    }
}
