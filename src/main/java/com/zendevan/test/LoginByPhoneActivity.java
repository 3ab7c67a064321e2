/*
 * Phone-number and password login screen. onCreate initialises CookieHelper, binds views and
 * listeners in initView, then applies UserCenterSDK settings in setConfig. onResume refills the
 * last successfully used phone number. Text watchers on both fields keep accountCheck and pwdCheck
 * current and re-evaluate whether the login button is enabled. A login tap validates the trimmed
 * input and sends the request through UserCenter2345Manager. On failure it keeps a session id and
 * may switch the form into captcha mode, so later requests carry mSessionId and isNeedVerifyCode.
 * On success the cookie and phone are saved and LoginNavigator is told the user has signed in.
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
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.ImageCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.RegularPhone;
import com.zendevan.library1.util.ToastUtils;

import java.lang.ref.WeakReference;

import okhttp3.Request;

public class LoginByPhoneActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Starts false and only ever becomes true, after a failure with code 304. It is sent with every
   * later login and makes each later failure refresh the captcha.
   */
  boolean isNeedVerifyCode = false;// 判断是否需要验证码

  /**
   * Set by the account field's watcher when the text passes AccountUtils.isValidAccount; pwdCheck
   * is set by the password watcher whenever that field is non-empty.
   */
  boolean accountCheck = false;

  boolean pwdCheck = false;

  private TitleBarView titleBarView;

  private Button mBtLogin;// 登录按钮

  private Button mBtnLoginFrogerPassword;

  private Button mBtnLoginMsg;

  private Button mBtnLoginOther;

  private TextView mTvLoginRemindError;// 显示错误

  private EditText mEtLoginVerifyCode;

  LinearLayout mLlLoginVerifyCodeZone;

  ImageView mIVLoginClearAccount;// 清除用户名

  ImageView mIVLoginClearPassword;// 清除密码

  private ImageView mIvImageVerifyCode;// 显示验证码

  EditText mEtLoginAccount;// 用户名

  EditText mEtLoginPassword;// 密码

  String username;

  private String password;

  private String verifycode;

  // 放session字符串.登录失败时从响应中存入.
  String mSessionId;

  /**
   * LoginHandler keeps only a weak reference to this activity, so a pending message does not keep
   * a finished screen in memory.
   */
  private Handler mHandler = new LoginHandler(this);


  /**
   * 根据两次值改变提交按钮的状态
   */
  final void changeSubmitButtonStatus() {
    // The button is enabled only when both flags are true. For example, a valid account with an
    // empty password leaves it disabled with the unenabled background.
    if (accountCheck && pwdCheck) {
      mBtLogin.setEnabled(true);
      mBtLogin.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
    } else {
      mBtLogin.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
      mBtLogin.setEnabled(false);// 要不可以一开始不能点击
    }

  }

  /**
   * 检车用户输入密码是否正确
   */
  private boolean checkInputRight(String username, String password, String verifycode) {
    // Checks run in order and only the first failing one sets errorinfo. With account "abc" the
    // phone prompt is shown even if the password is also empty. The captcha is required only while
    // its zone is visible.
    boolean right = false;
    String errorinfo = "";
    if (!RegularPhone.isMobile(username)) {
      errorinfo = getResources().getString(R.string.login_please_enter_phone);
    } else if (TextUtils.isEmpty(password)) {
      errorinfo = getResources().getString(R.string.login_password_hint);
    } else if (mLlLoginVerifyCodeZone.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verifycode)) {
      errorinfo = getResources().getString(R.string.please_enter_verify_code);
    } else {
      right = true;
    }
    if (!TextUtils.isEmpty(errorinfo)) {
      showLoginRemindError(errorinfo);
    }
    return right;
  }

  /**
   * 登录失败后,需要清空出密码和验证码
   */
  final void clearLoginInput(Response2345 resultInfo) {
    // The password is always cleared; the captcha field is cleared only when it is shown.
    mEtLoginPassword.setText("");
    if (mLlLoginVerifyCodeZone.getVisibility() == View.VISIBLE) {
      mEtLoginVerifyCode.setText("");
    }
  }

  /**
   * 获取验证码
   */
  final void getVerifyCode() {

    // Uses mSessionId, so once a failed login has stored a session, the captcha image is requested
    // for that same session.
    UserCenter2345Manager.getInstance().captcha(mSessionId, mIvImageVerifyCode, R.drawable.login_refresh_img_belongto_uc2345).execute(new ImageCallback());
  }

  private void goToCommonRegByMsg() {
    Intent intent = new Intent(this, LoginOrRegByMsgStep1Activity.class);
    // The same step-1 activity is opened by the next methods, which differ only in the "type"
    // extra: "commonReg" here, then "login" and "reg".
    intent.putExtra("type", "commonReg");
    startActivity(intent);
  }

  private void goToFindPassword() {
    Intent intent = new Intent(this, PwdGetByLocalActivity.class);
    startActivity(intent);
  }

  private void goToLoginByMsg() {
    Intent intent = new Intent(this, LoginOrRegByMsgStep1Activity.class);
    intent.putExtra("type", "login");
    startActivity(intent);
  }

  private void goToRegByMsg() {
    Intent intent = new Intent(this, LoginOrRegByMsgStep1Activity.class);
    intent.putExtra("type", "reg");
    startActivity(intent);
  }


  /**
   * 登录
   */
  private void login2345() {
    // 初始化验证的必要参数.用户名密码,验证码,和是否需要验证码
    username = mEtLoginAccount.getText().toString().trim();
    // The password and captcha are trimmed like the username. A password of only spaces therefore
    // becomes empty and fails checkInputRight, even though the watcher accepted it.
    password = mEtLoginPassword.getText().toString().trim();
    verifycode = mEtLoginVerifyCode.getText().toString().trim();

    // 判断输入的各参数是否正确
    if (checkInputRight(username, password, verifycode)) {// 输入正确后的动作
      // 使用回调接口的方式
      UserCenterRequest request = UserCenter2345Manager.getInstance().login(mSessionId, username, password, verifycode, isNeedVerifyCode);
      // A null request means nothing is sent and no feedback is shown.
      if (request != null) {
        request.execute(new LoadingResponseCallback(this, "正在登录..") {
          @Override
          public void onResultFailed(Request request, Response2345 resultInfo) {
            super.onResultFailed(request, resultInfo);
            // 错误处理
            // 显示错误给用户看
            showLoginRemindError(resultInfo.msg);
            // 当错误出现时,需要清空密码输入框和验证码输入框
            clearLoginInput(resultInfo);
            if (CookieUtils.isEnabled()) {
              ClickUtils.resetClickTime();
            }
            // 当错误发生后,获取到session并存储.目的是为了设置是否需要显示验证码
            if (TextUtils.isEmpty(mSessionId)) {
              // Only the first failure stores its Set_Cookie value. Later failures keep that
              // session, so the captcha and the next login use the same one.
              mSessionId = resultInfo.Set_Cookie;
            }
            // 1. 当错误码是304时,需要调用获取验证码
            if (isNeedVerifyCode) {// 需要验证码
              // Once captcha mode is on, every failure fetches a new captcha image, matching the
              // captcha field that clearLoginInput just emptied.
              getVerifyCode();
            } else {
              // The first 304 does three things: it fetches a captcha, sets isNeedVerifyCode so
              // later logins send it, and shows the captcha zone so checkInputRight starts
              // requiring it.
              if (resultInfo.code == 304) {// 不需要验证码
                getVerifyCode();
                // 需要显示输入验证码
                if (!isNeedVerifyCode) {// 不需要验证码
                  isNeedVerifyCode = true;
                  mLlLoginVerifyCodeZone.setVisibility(View.VISIBLE);
                }
              }
            }
          }

          @Override
          public void onResponse(Response2345 resultInfo) {
            super.onResponse(resultInfo);
            // 保存cookie和手机号
            ToastUtils.showLongToast("登录成功 ");
            // The cookie and phone are stored under the keys "Cookie" and "usercenter_phone";
            // onResume reads the phone back to prefill the account field.
            CookieHelper.put(getApplication(), "Cookie", resultInfo.cookie);
            CookieHelper.put(getApplication(), "usercenter_phone", username);

            // Navigation runs before finish(), and the password is cleared so it does not remain
            // in the field.
            LoginNavigator.navigate(LoginByPhoneActivity.this, LoginNavigator.TYPE_SIGNED_IN);
            mEtLoginPassword.setText("");
            finish();
          }
        });
      }
    }

  }

  private void loginByUserOrEmail() {
    Intent intent = new Intent(this, LoginByUserOrEmailActivity.class);
    startActivity(intent);
  }

  /**
   * 配置信息的修改
   */
  private void setConfig() {
    findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());

    // Disabled options are made INVISIBLE rather than GONE, so they keep their layout space. The
    // register button is looked up by its id in the title bar.
    if (!UserCenterSDK.getInstance().isLoginByPhone_Reg()) {
      findViewById(R.id.title_btn_rihgt).setVisibility(View.INVISIBLE);
    }

    if (!UserCenterSDK.getInstance().isLoginByPhone_LoginByMsg()) {
      mBtnLoginMsg.setVisibility(View.INVISIBLE);
    } else {
      // Each visible link button gets a colour state list built with the pressed link colour in
      // the second slot and the normal link colour in the other three.
      mBtnLoginMsg.setTextColor(createColorStateList(UserCenterSDK.getInstance().getLinkTextColorNormal(),
          UserCenterSDK.getInstance().getLinkTextColorPressed(),
          UserCenterSDK.getInstance().getLinkTextColorNormal(),
          UserCenterSDK.getInstance().getLinkTextColorNormal()));
    }

    if (!UserCenterSDK.getInstance().isLoginByPhone_ForgetPwd()) {
      mBtnLoginFrogerPassword.setVisibility(View.INVISIBLE);
    } else {
      mBtnLoginFrogerPassword.setTextColor(createColorStateList(UserCenterSDK.getInstance().getLinkTextColorNormal(),
          UserCenterSDK.getInstance().getLinkTextColorPressed(),
          UserCenterSDK.getInstance().getLinkTextColorNormal(),
          UserCenterSDK.getInstance().getLinkTextColorNormal()));
    }

    if (!UserCenterSDK.getInstance().isLoginByPhone_OtherLogin()) {
      mBtnLoginOther.setVisibility(View.INVISIBLE);
    } else {
      mBtnLoginOther.setTextColor(createColorStateList(UserCenterSDK.getInstance().getLinkTextColorNormal(),
          UserCenterSDK.getInstance().getLinkTextColorPressed(),
          UserCenterSDK.getInstance().getLinkTextColorNormal(),
          UserCenterSDK.getInstance().getLinkTextColorNormal()));
    }
  }

  /**
   * 显示错误信息
   */
  final void showLoginRemindError(String error) {
    // Errors are shown as a short toast.
    ToastUtils.showShortToast(error);
  }



  protected void initView() {

    // 界面获取
    mLlLoginVerifyCodeZone = (LinearLayout) findViewById(R.id.ll_login_verify_code_zone);
    mEtLoginAccount = (EditText) findViewById(R.id.et_login_account);
    mEtLoginPassword = (EditText) findViewById(R.id.et_login_password);
    mEtLoginVerifyCode = (EditText) findViewById(R.id.et_login_verify_code);
    mBtLogin = (Button) findViewById(R.id.bt_login);
    mIVLoginClearAccount = (ImageView) findViewById(R.id.iv_login_clear_account);
    mIVLoginClearPassword = (ImageView) findViewById(R.id.iv_login_clear_password);
    mIvImageVerifyCode = (ImageView) findViewById(R.id.iv_image_verify_code);
    mTvLoginRemindError = (TextView) findViewById(R.id.tv_login_remind_error);
    mBtnLoginMsg = (Button) findViewById(R.id.btn_login_msg);
    mBtnLoginFrogerPassword = (Button) findViewById(R.id.btn_login_forget_password);
    mBtnLoginOther = (Button) findViewById(R.id.btn_login_other);

    titleBarView = (TitleBarView) findViewById(R.id.title_bar);
    titleBarView.setTitle("登录");
    titleBarView.setBtnRightText("注册");

    // 按钮监听
    titleBarView.getBtnRight().setOnClickListener(this);
    // All these clicks go to onClick, which dispatches by view id; the right title button is
    // matched there as title_btn_rihgt.
    titleBarView.getBtnLeft().setOnClickListener(this);
    mBtLogin.setOnClickListener(this);
    mIVLoginClearAccount.setOnClickListener(this);
    mIVLoginClearPassword.setOnClickListener(this);
    mIvImageVerifyCode.setOnClickListener(this);
    mBtnLoginMsg.setOnClickListener(this);
    mBtnLoginFrogerPassword.setOnClickListener(this);
    mBtnLoginOther.setOnClickListener(this);

    // 输入框监听
    // 输入框对输入的用户名有改变时动作
    mEtLoginAccount.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While the field is edited, the clear icon follows whether it has text; the focus
        // listener below hides the icon when the field loses focus.
        if (!TextUtils.isEmpty(s)) {
          mIVLoginClearAccount.setVisibility(View.VISIBLE);
        } else {
          mIVLoginClearAccount.setVisibility(View.GONE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        // accountCheck needs non-empty text that AccountUtils accepts. Each edit re-runs
        // changeSubmitButtonStatus, so the button reflects both flags after every change.
        if (TextUtils.isEmpty(s) || s.length() <= 0 || !AccountUtils.isValidAccount(s.toString())) {
          accountCheck = false;
        } else {
          accountCheck = true;
        }
        changeSubmitButtonStatus();
      }
    });

    // 输入框对输入的用户名 获取焦点时动作
    mEtLoginAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // On regaining focus the clear icon is shown only if the field already holds text.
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

    // 输入框对密码输入框获取焦点时动作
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
    // 输入框对密码的用户名有改变时动作
    mEtLoginPassword.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
          mIVLoginClearPassword.setVisibility(View.VISIBLE);
        } else {
          mIVLoginClearPassword.setVisibility(View.GONE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Unlike the account check there is no format rule here: any non-empty password, even one
        // made only of spaces, sets pwdCheck.
        if (TextUtils.isEmpty(s) || s.length() <= 0) {
          pwdCheck = false;
        } else {
          pwdCheck = true;
        }
        changeSubmitButtonStatus();
      }
    });
  }

  @Override
  public void onClick(View v) {

    // sdk中的防止过度点击.用这种方法
    if (ClickUtils.isFastClick(300L)) {
      return;
    }
    int id = v.getId();
    if (id == R.id.iv_login_clear_account) {
      // 清除用户名
      mEtLoginAccount.setText("");
      // Clearing the text also fires the watcher, which sets accountCheck to false and disables
      // the login button.
      mIVLoginClearAccount.setVisibility(View.GONE);
    } else if (id == R.id.iv_login_clear_password) {
      // 清除密码
      mEtLoginPassword.setText("");
      mIVLoginClearPassword.setVisibility(View.GONE);
    } else if (id == R.id.bt_login) {
      // 登录
      login2345();
    } else if (id == R.id.btn_login_msg) {
      goToLoginByMsg();
    } else if (id == R.id.btn_login_other) {
      loginByUserOrEmail();
    } else if (id == R.id.btn_login_forget_password) {
      goToFindPassword();
    } else if (id == R.id.iv_image_verify_code) {
      // Tapping the captcha image fetches a new one.
      getVerifyCode();
    } else if (id == R.id.title_btn_rihgt) {
      goToCommonRegByMsg();
    } else if (id == R.id.title_btn_left) {
      finish();
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login_belongto_uc2345);
    // CookieHelper is initialised before onResume reads the saved phone. initView must run before
    // setConfig, because setConfig uses the button fields that initView assigns.
    CookieHelper.init(getApplicationContext());
    initView();
    setConfig();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // 回填上次登录成功的手机号
    String username = CookieHelper.get(this.getApplication(), "usercenter_phone");
    if (!TextUtils.isEmpty(username)) {
      // Runs on every resume, so the saved phone replaces whatever account text is present.
      // setText also triggers the watcher that updates accountCheck.
      mEtLoginAccount.setText(username);
    }

  }

  private static class LoginHandler extends Handler {
    private WeakReference reference;

    public LoginHandler(Context context) {
      reference = new WeakReference(context);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // The activity is fetched from the weak reference, and the method returns if it has already
      // been collected.
      LoginByPhoneActivity activity = (LoginByPhoneActivity) reference.get();
      if (activity == null) {
        return;
      }
    }
  }

}
