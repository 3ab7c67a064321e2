/*
 * Binds a new phone number in two requests that reuse the login cookie stored under "Cookie". A
 * valid new number enables the send button, and a successful send starts a 60-second countdown
 * driven by mHandler and mRunnable. Entering any code then enables the submit button, which sends
 * the number and code to phoneBind. Two flags from the text watchers decide both buttons' state,
 * and the countdown holds the send button disabled until it ends. The old number from the intent
 * is only shown masked.
 */
package com.zendevan.test;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.AccountUtils;
import com.zendevan.BaseActivity;
import com.zendevan.ClickUtils;
import com.zendevan.CookieHelper;
import com.zendevan.LoginNavigator;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.util.RegularPhone;
import com.zendevan.library1.util.ToastUtils;

import okhttp3.Request;

/**
 * 更换绑定手机第二步：输入新手机号，获取并填写短信验证码后绑定新手机。
 */
public class ModifyBindedPhoneStep2Activity extends BaseActivity {

    /**
     * Seconds the send button stays disabled after a code is sent.
     */
    private static final int RESENDINTERVAL = 60;

    private TitleBarView titleBarView;
    EditText etPhone;
    EditText etVerifyCode;
    Button btnGetMsgCode;
    private Button btnNext;
    ImageView img_clear_code;
    /**
     * Login state saved by the login page; both the send and bind requests carry it.
     */
    String cookie;
    /**
     * The current bound number from the intent, used only for the masked label.
     */
    private String phone;

    private Runnable mRunnable;
    /**
     * Seconds left in the countdown; 0 means no countdown is running, which lets the phone watcher
     * update the send button again.
     */
    int mSec;
    Handler mHandler;

    /**
     * isPhoneValid drives both buttons; isCodeNull is true when the code field is not empty and
     * enables submit only together with isPhoneValid.
     */
    boolean isPhoneValid = false;
    boolean isCodeNull = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_phone_step2_belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        // Read once at creation, so both requests use the cookie present when the page opened.
        cookie = CookieHelper.get(getApplication(), "Cookie");
        phone = getIntent().getStringExtra("phone");
        mHandler = new Handler();
        initView();
        initListener();
    }

    private void initView() {
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("更换手机号");
        titleBarView.setBtnRightVisibility(View.GONE);
        TextView tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvPhone.setText("原手机号：" + AccountUtils.mask(phone));
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPhone.setVisibility(View.VISIBLE);
        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        btnGetMsgCode = (Button) findViewById(R.id.btnPhoneSendBindCode);
        btnNext = (Button) findViewById(R.id.btnNext);
        img_clear_code = (ImageView) findViewById(R.id.img_clear_code);
        TextView txt_tip = (TextView) findViewById(R.id.txt_tip);
        txt_tip.setText(Html.fromHtml(getString(R.string.help_phone_msg)));
        // Both flags start false, so the send button starts disabled.
        changeCodeButtonStatus();
    }

    /**
     * Enabled state and background follow isPhoneValid only; callers must not run it during a
     * countdown or it would unlock the button early.
     */
    final void changeCodeButtonStatus() {
        if (isPhoneValid) {
            btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(),
                    UserCenterSDK.getInstance().getBtnBgColorPressed()));
            btnGetMsgCode.setEnabled(true);
        } else {
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
            btnGetMsgCode.setEnabled(false);
        }
    }

    /**
     * Requires both a valid phone and a non-empty code.
     */
    final void changeSubmitButtonStatus() {
        if (isPhoneValid && isCodeNull) {
            btnNext.setEnabled(true);
            btnNext.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(),
                    UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            btnNext.setEnabled(false);
        }
    }

    private void initListener() {
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher uses AccountUtils.isValidPhone, while the send click checks again
                // with RegularPhone.isMobile before any request.
                isPhoneValid = AccountUtils.isValidPhone(s.toString());
                // 倒计时中不恢复发送按钮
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
                // Also shows the clear icon only while there is text to clear.
                isCodeNull = !TextUtils.isEmpty(s);
                img_clear_code.setVisibility(isCodeNull ? View.VISIBLE : View.GONE);
                changeSubmitButtonStatus();
            }
        });
        img_clear_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which hides this icon and disables
                // submit.
                etVerifyCode.setText("");
            }
        });
        btnGetMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPhone = etPhone.getText().toString().trim();
                // Stops here with a toast, so no request is sent for a number that fails the
                // regex.
                if (!RegularPhone.isMobile(newPhone)) {
                    ToastUtils.showLongToast(getString(R.string.login_please_enter_phone));
                    return;
                }
                UserCenter2345Manager.getInstance().phoneSendBindCode(cookie, UserCenterConfig.MID, newPhone)
                        .execute(new Response2345Callback() {
                            @Override
                            public void onResponse(Response2345 response) {
                                super.onResponse(response);
                                ToastUtils.showLongToast("验证码已发送");
                                // The countdown starts only after the server confirms the send, so
                                // a failed send leaves the button usable.
                                initTimer();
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
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 300 ms guard against a double bind request from quick taps.
                if (ClickUtils.isFastClick(300L)) {
                    return;
                }
                UserCenter2345Manager.getInstance().phoneBind(cookie, UserCenterConfig.MID,
                        etPhone.getText().toString().trim(), etVerifyCode.getText().toString())
                        .execute(new Response2345Callback() {
                            @Override
                            public void onResponse(Response2345 response) {
                                super.onResponse(response);
                                ToastUtils.showLongToast("修改手机号成功");
                                LoginNavigator.navigate(ModifyBindedPhoneStep2Activity.this, LoginNavigator.TYPE_INFO_CHANGED);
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
        });
    }

    /**
     * Shows the full 60 at once and posts the first tick one second later, disabling the button
     * for the whole countdown.
     */
    private void startTimer() {
        mSec = RESENDINTERVAL;
        mHandler.postDelayed(mRunnable, 1000);
        btnGetMsgCode.setEnabled(false);
        btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
        btnGetMsgCode.setText(RESENDINTERVAL + "秒后重发");
    }

    /**
     * Resetting mSec to 0 hands button control back to the phone watcher, and the button comes
     * back enabled only if the current number is still valid.
     */
    final void stopTimer() {
        mSec = 0;
        mHandler.removeCallbacks(mRunnable);
        btnGetMsgCode.setText("重新发送");
        changeCodeButtonStatus();
    }

    protected void initTimer() {
        // Drops any pending tick of an earlier countdown, so a second successful send does not run
        // two countdowns at once.
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Each tick lowers the count and reposts itself: 60 becomes 59 after the first
                // second. At the 60th tick mSec reaches 0, and stopTimer replaces the label at
                // once with the resend text.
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
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending tick so the countdown does not keep updating the button after the page
        // is gone.
        mHandler.removeCallbacks(mRunnable);
    }
}
