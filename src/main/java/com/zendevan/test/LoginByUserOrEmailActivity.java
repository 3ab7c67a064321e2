/*
 * Runs an Android login screen where the user signs in with an account name and password, plus a
 * captcha once the server asks for one, with links to QQ login, password recovery and SMS
 * registration. Text watchers on the account and password fields set accountCheck and pwdCheck,
 * and changeSubmitButtonStatus enables the login button only while both are true. Tapping login
 * runs login2345, which validates the input and sends the request with mSessionId and
 * isNeedVerifyCode. Success stores the cookie and account, navigates to the signed-in state and
 * finishes. Failure keeps the session id from the response and may load a captcha, so later
 * attempts carry both.
 */
package com.zendevan.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.zendevan.AccountUtils;
import com.zendevan.BaseActivity;
import com.zendevan.ClickUtils;
import com.zendevan.CookieHelper;
import com.zendevan.CookieUtils;
import com.zendevan.LoadingResponseCallback;
import com.zendevan.LoginNavigator;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.b.QqLoginHelper;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.ImageCallback;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;

import java.lang.ref.WeakReference;

import okhttp3.Request;

/**
 * 用户名，邮箱登录界面
 */
public class LoginByUserOrEmailActivity extends BaseActivity implements View.OnClickListener {
    //显示图形验证码的区域
    LinearLayout mLlLoginVerifyCodeZone;
    //显示账户选择
    EditText mEtLoginAccount;
    //显示密码选择
    EditText mEtLoginPassword;
    //填写验证码
    private EditText mEtLoginVerifyCode;

    //登录按钮
    private Button mBtLogin;
    /**
     * mBtnLoginThird starts QQ login and mBtnforgetPassword opens password recovery; setConfig
     * either hides each one or gives it the SDK link colours.
     */
    private Button mBtnLoginThird;
    private Button mBtnforgetPassword;

    //登录账户清楚存储
    ImageView mIVLoginClearAccount;
    //登录密码清楚存储
    ImageView mIVLoginClearPassword;


    //图形验证码
    private ImageView mIvImageVerifyCode;


    //登录提示信息展示
    private TextView mTvLoginRemindError;
    private TitleBarView titleBarView;


    /**
     * Trimmed copies of the field text, refreshed on every login2345 call; username is kept in a
     * field because the success callback reads it later to pick the storage key.
     */
    private String verifycode;
    private String password;
    String username;

    /**
     * 是否需要二次验证或者图形验证
     */
    boolean isNeedVerifyCode = false;

    /**
     * Set by the afterTextChanged watchers, true while the matching field holds at least one
     * character; the login button is enabled only when both are true.
     */
    boolean accountCheck = false;
    boolean pwdCheck = false;

    /**
     * Session id passed to the captcha and login requests; a failed login fills it from Set_Cookie
     * only while it is still empty, so the first value received is kept.
     */
    String mSessionId ;
    private Handler mHandler = new LoginHandler(this);



    /**
     * 根据账户和密码的输入状态更新登录按钮
     */
    final void changeSubmitButtonStatus() {
        // The enabled state uses the SDK's normal and pressed colours as a state-list background,
        // and the disabled state uses a fixed drawable.
        if (accountCheck && pwdCheck ) {
            mBtLogin.setEnabled(true);
            mBtLogin.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(),
                    UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            mBtLogin.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            mBtLogin.setEnabled(false);
        }
    }

    /**
     * 检查账户、密码以及验证码是否已填写
     */
    private boolean checkInputRight(String username, String password, String verifycode) {
        boolean check = false;
        String errorMsg = "";
        // Checks run in the order account, password, captcha, so only the first missing value is
        // reported; with both account and password empty, only the account prompt is shown.
        if (TextUtils.isEmpty(username)) {
            errorMsg = getResources().getString(R.string.login_please_enter_account);
        } else if (TextUtils.isEmpty(password)) {
            errorMsg = getResources().getString(R.string.login_password_hint);
        } else if (mLlLoginVerifyCodeZone.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verifycode)) {
            errorMsg = getResources().getString(R.string.please_enter_verify_code);
        } else {
            check = true;
        }

        // errorMsg is set in every branch except the passing one, so a toast appears exactly when
        // the method returns false.
        if (!TextUtils.isEmpty(errorMsg)) {
            showLoginRemindError(errorMsg);
        }
        return check;
    }




    /**
     * 出现异常之清楚之前的输入框的值
     */
    final void clearLoginInput(Response2345 response) {
        // The account stays filled so the user can retry; the password is always wiped, and the
        // captcha field only when its zone is shown.
        mEtLoginPassword.setText("");
        if (mLlLoginVerifyCodeZone.getVisibility() == View.VISIBLE) {
            mEtLoginVerifyCode.setText("");
        }
    }



    /**
     * 获得图形验证码
     */
    final void getVerifyCode() {
        // The request gets the session id, the ImageView to fill and the refresh drawable
        // resource; ImageCallback handles the response.
        UserCenterRequest request = UserCenter2345Manager.getInstance().captcha(mSessionId, mIvImageVerifyCode, R.drawable.login_refresh_img_belongto_uc2345);
        request.execute(new ImageCallback());
    }


    /**
     * 前往 手机号注册
     */
    private void goToRegByMsg() {
        Intent intent = new Intent(this, LoginOrRegByMsgStep1Activity.class);
        // The "type" extra set to "reg" makes the shared SMS step-one screen act as registration.
        intent.putExtra("type","reg");
        startActivity(intent);
    }


    /**
     * 登录2345账号
     */
    private void login2345() {

        username = mEtLoginAccount.getText().toString().trim();
        password = mEtLoginPassword.getText().toString().trim();
        // The captcha text is read even when its zone is hidden; isNeedVerifyCode, passed to
        // login, tells the request whether it applies.
        verifycode = mEtLoginVerifyCode.getText().toString().trim();


        if (checkInputRight(username, password, verifycode)) {
            UserCenterRequest request = UserCenter2345Manager.getInstance()
                    .login(mSessionId, username, password, verifycode, isNeedVerifyCode);
            // When login returns null, nothing is sent and the screen shows no message.
            if (request != null) {
                request.execute(new LoadingResponseCallback(this,
                        this,"正在登录..") {
                    @Override
                    public void onResponse(Response2345 response2345) {
                        super.onResponse(response2345);
                        ToastUtils.showLongToast("登录成功 ");
                        // 保存cookie信息，以供下次使用
                        CookieHelper.putValue(getApplication(), "Cookie", response2345.cookie);
                        // 保存登录账户，手机号与用户名分开存储
                        if(AccountUtils.isPhoneNumber(username)){
                            CookieHelper.putValue(getApplication(), "usercenter_phone", username);
                        }else{
                            CookieHelper.putValue(getApplication(), "usercenter_name", username);
                        }
                        //跳转到主界面
                        LoginNavigator.navigate(LoginByUserOrEmailActivity.this, LoginNavigator.TYPE_SIGNED_IN);
                        // Finishing removes this screen, so Back from the signed-in screen does
                        // not return to it.
                        finish();
                    }

                    @Override
                    public void onResultFailed(Request request, Response2345 response2345) {
                        super.onResultFailed(request, response2345);
                        // On failure the server message is shown first, then the password and
                        // captcha fields are cleared.
                        showLoginRemindError(response2345.msg);
                        clearLoginInput(response2345);
                        // When CookieUtils.needClearCookie() is true, ClickUtils.clearFastClick()
                        // runs before the captcha handling below.
                        if (CookieUtils.needClearCookie()) {
                            ClickUtils.clearFastClick();
                        }

                        // The session id is taken from the first failed response only, so later
                        // captcha and login requests stay in that session.
                        if(TextUtils.isEmpty(mSessionId)){
                            mSessionId=response2345.Set_Cookie;
                        }
                        // Once captcha mode is on, every failure loads a fresh image. Before that,
                        // only code 304 loads one, sets the flag and shows the zone. Example:
                        // first failure with 304 shows the captcha; a later failure with any code
                        // reloads the image.
                        if(isNeedVerifyCode ){
                            getVerifyCode();
                        }else  if(response2345.code == 304){
                            getVerifyCode();
                            if(!isNeedVerifyCode ){
                                isNeedVerifyCode = true;
                                mLlLoginVerifyCodeZone.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * QQ登录
     */
    private void loginQQ() {
        // QQ login uses the SDK's app id. Success stores only the cookie, not an account name,
        // then navigates to the signed-in state and finishes like the password path.
        QqLoginHelper.login(UserCenterSDK.getInstance().getQqLoginAppID(),this,new Response2345Callback() {
            @Override
            public void onResponse(Response2345 response2345) {
                super.onResponse(response2345);
                // 保存cookie信息，以供下次使用
                CookieHelper.putValue(getApplication(), "Cookie", response2345.cookie);
                ToastUtils.showLongToast("登录成功");
                //跳转到主界面
                LoginNavigator.navigate(LoginByUserOrEmailActivity.this, LoginNavigator.TYPE_SIGNED_IN);
                finish();
            }
        });
    }

    private void setConfig(){

        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());

        // INVISIBLE hides a view but keeps its space in the layout, so the other controls do not
        // shift when an option is turned off.
        if (!UserCenterSDK.getInstance().isLoginByOther_Reg()) {
            findViewById(R.id.title_btn_rihgt).setVisibility(View.INVISIBLE);
        }
        if (!UserCenterSDK.getInstance().isLoginByOther_QQ()) {
            findViewById(R.id.btn_login_third).setVisibility(View.INVISIBLE);
        }else{
            // Of the four colours, only the second uses the pressed colour; the rest use the
            // normal link colour.
            mBtnLoginThird.setTextColor(createColorStateList(
                    UserCenterSDK.getInstance().getLinkTextColorNormal(),
                    UserCenterSDK.getInstance().getLinkTextColorPressed(),
                    UserCenterSDK.getInstance().getLinkTextColorNormal(),
                    UserCenterSDK.getInstance().getLinkTextColorNormal()));
        }
        if (!UserCenterSDK.getInstance().isLoginByOther_ForgetPwd()) {
            findViewById(R.id.btn_login_forget_password).setVisibility(View.INVISIBLE);
        }else{
            mBtnforgetPassword.setTextColor(createColorStateList(
                    UserCenterSDK.getInstance().getLinkTextColorNormal(),
                    UserCenterSDK.getInstance().getLinkTextColorPressed(),
                    UserCenterSDK.getInstance().getLinkTextColorNormal(),
                    UserCenterSDK.getInstance().getLinkTextColorNormal()));
        }
    }

    /**
     * 以Toast显示登录错误信息
     */
    final void showLoginRemindError(String info) {
        ToastUtils.showShortToast(info);
    }




    /**
     * Must run after setContentView, since every lookup below searches the inflated layout;
     * setConfig then uses the buttons found here.
     */
    protected void initView() {
        mLlLoginVerifyCodeZone = (LinearLayout) findViewById(R.id.ll_login_verify_code_zone);
        mEtLoginAccount = (EditText) findViewById(R.id.et_login_account);
        mEtLoginPassword = (EditText) findViewById(R.id.et_login_password);
        mEtLoginVerifyCode = (EditText) findViewById(R.id.et_login_verify_code);
        mBtLogin = (Button) findViewById(R.id.bt_login);
        mBtnLoginThird = (Button) findViewById(R.id.btn_login_third);
        mBtnforgetPassword = (Button) findViewById(R.id.btn_login_forget_password);
        mIVLoginClearAccount = (ImageView) findViewById(R.id.iv_login_clear_account);
        mIVLoginClearPassword = (ImageView) findViewById(R.id.iv_login_clear_password);
        mIvImageVerifyCode = (ImageView) findViewById(R.id.iv_image_verify_code);
        mTvLoginRemindError = (TextView) findViewById(R.id.tv_login_remind_error);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("其他方式登录");
        titleBarView.setBtnRightText("注册");
        titleBarView.getBtnRight().setOnClickListener(this);
        titleBarView.getBtnLeft().setOnClickListener(this);
        mBtLogin.setOnClickListener(this);
        mBtnLoginThird.setOnClickListener(this);
        mBtnforgetPassword.setOnClickListener(this);
        mIVLoginClearAccount.setOnClickListener(this);
        mIVLoginClearPassword.setOnClickListener(this);
        mIvImageVerifyCode.setOnClickListener(this);

        // Text changes drive two things: the clear icon's visibility in onTextChanged, and
        // accountCheck plus the button state in afterTextChanged.
        mEtLoginAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {//不为空则显示清空按钮
                    mIVLoginClearAccount.setVisibility(View.VISIBLE);
                } else {
                    mIVLoginClearAccount.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty already covers a zero length, so the extra length test never
                // changes the outcome.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    accountCheck = true;
                } else {
                    accountCheck = false;
                }
                changeSubmitButtonStatus();
            }
        });

        // The clear icon is hidden when the field loses focus and, on regaining focus, is shown
        // only if the field holds text.
        mEtLoginAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mIVLoginClearAccount.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(mEtLoginAccount.getText())) {
                        mIVLoginClearAccount.setVisibility(View.GONE);
                    } else {
                        mIVLoginClearAccount.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mEtLoginPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mIVLoginClearPassword.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(mEtLoginPassword.getText())) {
                        mIVLoginClearPassword.setVisibility(View.GONE);
                    } else {
                        mIVLoginClearPassword.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Mirrors the account watcher, but updates pwdCheck and the password clear icon.
        mEtLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {//不为空则显示清空按钮
                    mIVLoginClearPassword.setVisibility(View.VISIBLE);
                } else {
                    mIVLoginClearPassword.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    pwdCheck = true;
                } else {
                    pwdCheck = false;
                }
                changeSubmitButtonStatus();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Tencent SDK with QqLoginHelper.listener, which is how the
        // QQ login started in loginQQ delivers its outcome.
        Tencent.onActivityResultData(requestCode, resultCode, data, QqLoginHelper.listener);
    }

    @Override
    public void onClick(View v) {
        // A tap that ClickUtils.isFastClick(300L) flags is dropped before any action, which keeps
        // a quick double tap from sending two requests.
        if (ClickUtils.isFastClick(300L)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_login_clear_account) {
            // Clearing the text also fires the watcher, which sets accountCheck false and disables
            // the login button.
            mEtLoginAccount.setText("");
            mIVLoginClearAccount.setVisibility(View.GONE);
        } else if (id == R.id.iv_login_clear_password) {
            mEtLoginPassword.setText("");
            mIVLoginClearPassword.setVisibility(View.GONE);
        } else if (id == R.id.bt_login) {
            login2345();
        } else if (id == R.id.btn_login_third) {
            loginQQ();
        } else if (id == R.id.btn_login_forget_password) {
            //跳到密码找回界面
            Intent intent = new Intent(this, PwdGetByLocalActivity.class);
            startActivity(intent);
        } else if (id == R.id.iv_image_verify_code) {
            // Tapping the captcha image requests a new one in the same session.
            getVerifyCode();
        } else if (id == R.id.title_btn_rihgt) {
            //前往注册
            goToRegByMsg();
        } else if (id == R.id.title_btn_left) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before initView looks up views, and initView must
        // run before setConfig uses its buttons.
        setContentView(R.layout.activity_login_username_email_belongto_uc2345);
        initView();
        setConfig();
        // 默认显示上次登录时保存的账户
        String name = CookieHelper.getValue(getApplication(),"usercenter_name");
        if(!TextUtils.isEmpty(name)){
            mEtLoginAccount.setText(name);
        }
    }

    /**
     * Keeps its context through a WeakReference, so a queued message does not by itself keep the
     * activity from being collected.
     */
    private static class LoginHandler extends Handler {
        private WeakReference reference;

        public LoginHandler(Context context) {
            reference = new WeakReference(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if ((LoginByPhoneActivity) reference.get() != null) {

            }
        }
    }
}
