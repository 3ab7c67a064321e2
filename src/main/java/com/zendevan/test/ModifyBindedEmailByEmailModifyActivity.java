/*
 * Lets a user change the bound email address by typing a new address, requesting a verification
 * code for it and then submitting the address together with that code. Two text watchers keep the
 * flags isEmailNull and isCodeNull in step with the fields, and those flags decide whether the
 * send-code and submit buttons are enabled. A code request answered with response code 200 starts
 * a 60-second countdown, driven by a Handler posting mRunnable, during which the send-code button
 * stays disabled. The cookie and two intent extras are read once in onCreate and reused by every
 * request.
 */
package com.zendevan.test;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.AccountUtils;
import com.zendevan.BaseActivity;
import com.zendevan.CookieHelper;
import com.zendevan.LoginNavigator;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.RegularPhone;
import com.zendevan.library1.util.ToastUtils;

import okhttp3.Request;

/**
 * 直接修改绑定邮箱（邮箱修改）
 */
public class ModifyBindedEmailByEmailModifyActivity extends BaseActivity {

    EditText etEmail, etVerifyCode;
    Button btnGetMsgCode,btnBinding;
    ImageView img_clear_code;
    private TextView txt_tip;
    private TitleBarView titleBarView;
    private WebView webview;
    /**
     * Set once in onCreate: the cookie comes from CookieHelper, and verify_code and from come from
     * the launching intent; all three go into the send-code request, but only the cookie goes into
     * the edit request.
     */
    String cookie;
    String verify_code;
    String from;

    /**
     * Seconds left in the resend countdown; a value above zero means a countdown is running, which
     * the email watcher checks before touching the send-code button. After a countdown ends
     * naturally it rests at 0.
     */
    int mSec;//获取验证码间隔
    private static final int RESENDINTERVAL = 60;
    Handler mHandler;
    private Runnable mRunnable;
    /**
     * isEmailNull is true when the email field is non-empty and passes AccountUtils.isEmail;
     * isCodeNull is true when the code field is non-empty. Both start false, matching the empty
     * fields.
     */
    boolean isEmailNull = false, isCodeNull = false;

    /**
     * The send-code button follows email validity alone. The countdown also disables it and
     * stopTimer restores it from the email state.
     */
    final void changeCodeButtonStatus() {
        if (isEmailNull ) {
            btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
            btnGetMsgCode.setEnabled(true);
        } else {
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
            btnGetMsgCode.setEnabled(false);
        }
    }

    /**
     * Submit is enabled only when both flags are true, that is, when the address is valid and the
     * code field holds at least one character; the code's length and format are not checked.
     */
    final void changeSubmitButtonStatus() {
        if (isCodeNull && isEmailNull) {
            btnBinding.setEnabled(true);
            btnBinding.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            btnBinding.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            btnBinding.setEnabled(false);
        }

    }

    /**
     * Picks the send-code button background by whether the first argument passes
     * RegularPhone.isMobile; it changes neither the enabled state nor the text, and the second
     * argument is not read.
     */
    private void checkInputRight(String phoneNum, String password) {
        if (!RegularPhone.isMobile(phoneNum)) {
            getResources().getString(R.string.login_please_enter_phone);
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
        } else {
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_enable);
        }

    }

    private void initListener() {

        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptiness is tested first, so an empty field never reaches AccountUtils.isEmail.
                if (TextUtils.isEmpty(s) || !AccountUtils.isEmail(s.toString())) {
                    isEmailNull = false;
                } else {
                    isEmailNull = true;
                }
                // Both buttons are refreshed, since the submit state also depends on the email
                // flag; the send-code button is left alone while the countdown runs.
                if (mSec <= 0) {
                    changeCodeButtonStatus();
                }
                changeSubmitButtonStatus();

            }
        });

        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code flag and the clear icon both follow emptiness alone, so a single
                // character is enough to show the icon and count as entered.
                isCodeNull = !TextUtils.isEmpty(s);
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    img_clear_code.setVisibility(View.VISIBLE);
                } else {
                    img_clear_code.setVisibility(View.GONE);
                }
                changeSubmitButtonStatus();
            }
        });

        img_clear_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher above, which hides the clear icon and
                // disables submit.
                etVerifyCode.setText("");
            }
        });

        btnGetMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is read from the field at click time; if the manager returns null,
                // no request is sent and nothing is shown.
                UserCenterRequest emailSendEditCode = UserCenter2345Manager.getInstance().emailSendEditCode(cookie, UserCenterConfig.MID, etEmail.getText().toString(), verify_code, from);
                if (emailSendEditCode != null) {
                    emailSendEditCode.execute(new Response2345Callback() {
                        @Override
                        public void onResponse(final Response2345 response) {
                            super.onResponse(response);
                                ToastUtils.showLongToast("发送邮箱验证码（修改）成功");
                                // The countdown starts only when response.code is 200; for any
                                // other code reaching this callback, the button is left as it was
                                // and can be pressed again.
                                if (response.code == 200) {
                                    initTimer();
                                }


                        }

                        @Override
                        public void onResultFailed(Request request, Response2345 response) {
                            super.onResultFailed(request, response);
                            // The server message is shown only when it is non-empty; otherwise
                            // this callback adds nothing beyond what the superclass does.
                            if (!TextUtils.isEmpty(response.msg)) {
                                ToastUtils.showLongToast(response.msg);
                            }
                        }
                    });
                }
            }
        });
        btnBinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the cookie, the new address and the typed code; a null request means the
                // click has no effect.
                UserCenterRequest emailEdit = UserCenter2345Manager.getInstance().emailEdit(cookie, UserCenterConfig.MID, etEmail.getText().toString(), etVerifyCode.getText().toString());
                if (emailEdit != null) {
                    emailEdit.execute(new Response2345Callback() {
                        @Override
                        public void onResponse(final Response2345 response) {
                            super.onResponse(response);
                            ToastUtils.showLongToast("修改邮箱成功");
                            // On success the user is passed on through LoginNavigator with
                            // TYPE_INFO_CHANGED; this activity does not call finish itself.
                            LoginNavigator.navigate(ModifyBindedEmailByEmailModifyActivity.this, LoginNavigator.TYPE_INFO_CHANGED);
                        }

                        @Override
                        public void onResultFailed(Request request, Response2345 response) {
                            super.onResultFailed(request, response);
                            if (!TextUtils.isEmpty(response.msg)) {
                                ToastUtils.showLongToast(response.msg);
                            }
                        }
                    });
                }
            }
        });
    }


    private void initView() {
        etEmail = (EditText) findViewById(R.id.etEmail);
        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        txt_tip=(TextView)findViewById(R.id.txt_tip);
        btnGetMsgCode = (Button) findViewById(R.id.btnPhoneSendBindCode);
        btnBinding = (Button) findViewById(R.id.btnBinding);
        img_clear_code=(ImageView)findViewById(R.id.img_clear_code);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("绑定邮箱");
        titleBarView.setBtnRightVisibility(View.GONE);
        // Static help text listing what to check when no email arrives.
        txt_tip.setText("我没有收到邮件:\n1.请检查邮箱地址是否正确\n2.检查你的邮件垃圾箱\n3.请在邮箱设置中将“sender.example”添加到白名单后再点击\n4.若仍未收到，请稍后点击重新发送");
    }


    private void startTimer() {
        // Reset to 60 on every start, so a restart always counts the full interval. The first tick
        // is posted one second later, which is why the label is set to "60秒后重发" here rather than
        // by the runnable.
        mSec = RESENDINTERVAL;
        if (mHandler != null)
            mHandler.postDelayed(mRunnable, 1000);
        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(false);
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
            btnGetMsgCode.setText(RESENDINTERVAL + "秒后重发");
        }
    }

    /**
     * Ends the countdown and returns the send-code button to the email rule: it is enabled with
     * the pressed-state background if the address is valid and greyed out otherwise.
     */
    final void stopTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (btnGetMsgCode != null) {
            btnGetMsgCode.setText("重新发送");
            changeCodeButtonStatus();
        }
    }

    /**
     * A new runnable is built on every successful send after the previous one is removed, so
     * stopTimer removes only the latest one.
     * The countdown runs from 60: each tick one second apart shows 59, 58 … down to 0, and at 0
     * stopTimer immediately replaces the text with "重新发送".
     */
    protected void initTimer() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        // Each tick decrements before drawing and reposts itself only while seconds remain.
        // Starting from 60, the ticks at 1 s through 59 s show 59 down to 1, and the tick at 60 s
        // reaches 0 and calls stopTimer, so one countdown runs exactly 60 ticks.
        mRunnable = new Runnable() {

            @Override
            public void run() {
                mSec--;
                btnGetMsgCode.setText(mSec + "秒后重发");
                if (mSec > 0) {
                    mHandler.postDelayed(this, 1000);
                } else {
                    stopTimer();
                }
            }
        };
        startTimer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email_belongto_uc2345);

        cookie = CookieHelper.getValue(getApplication(), "Cookie");
        verify_code = getIntent().getStringExtra("verify_code");
        from = getIntent().getStringExtra("from");
        // The Handler is created before the listeners exist, so any countdown started from a click
        // has a handler. initView must run before initListener because the listeners attach to the
        // views it looks up.
        mHandler = new Handler();
        initView();
        initListener();
        // The content background colour comes from the UserCenterSDK settings and is applied after
        // the layout is inflated.
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the runnable stops reposting itself and writing to the
        // button once the activity is destroyed.
        stopTimer();
    }

}
