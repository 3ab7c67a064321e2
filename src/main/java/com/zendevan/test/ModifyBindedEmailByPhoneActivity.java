/*
 * Verifies the account's bound phone with an SMS code before the user can change the bound email.
 * The caller passes the phone under "extra_mobile", and it is only shown masked; the send and
 * check requests use the stored "Cookie" value instead. When the server answers a send with code
 * 200, a 60-second countdown starts, run by one Handler and one Runnable, and the send button
 * stays disabled until it ends or stopTimer cuts it short. A successful check opens
 * ModifyBindedEmailByEmailModifyActivity with the entered code and "from" set to "phone".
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
import android.content.Intent;

import com.zendevan.AccountUtils;
import com.zendevan.BaseActivity;
import com.zendevan.ClickUtils;
import com.zendevan.CookieHelper;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;

import okhttp3.Request;

public class ModifyBindedEmailByPhoneActivity extends BaseActivity {
    /**
     * Countdown length in seconds. The Runnable ticks once every 1000 ms, so the send button stays
     * locked for about a minute.
     */
    private final static int RESENDINTERVAL = 60;

    private TitleBarView titleBarView;
    EditText etVerifyCode;
    Button btnGetMsgCode;
    private Button btnNext;
    String cookie;
    private String phone;
    private TextView tvPhone;

    private Runnable mRunnable;
    /**
     * Seconds left in the countdown, shared by startTimer and the Runnable from initTimer.
     * startTimer resets it to RESENDINTERVAL and each tick decrements it.
     */
    int mSec;
    Handler mHandler;
    private TextView txt_tip;

    ImageView img_clear_code;

    /**
     * True when the code field holds text, whatever the name suggests. afterTextChanged sets it
     * and changeSubmitButtonStatus reads it, so the next button keeps its layout state until the
     * first edit.
     */
    boolean isCodeNull = false;

    // 根据验证码是否已输入切换提交按钮状态
    final void changeSubmitButtonStatus() {
        // The enabled branch uses the SDK's normal and pressed colours, and the disabled branch
        // uses a fixed drawable. Both branches must set the background, or the button keeps its
        // previous look.
        if (isCodeNull) {
            btnNext.setEnabled(true);
            btnNext.setBackgroundDrawable(createStateListDrawable(
                    UserCenterSDK.getInstance().getBtnBgColorNormal(),
                    UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            btnNext.setEnabled(false);
        }
    }

    /**
     * Must run after initView, because every listener here is attached to a view field that
     * initView looks up.
     */
    private void initListener() {

        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, so clearing the field through img_clear_code also hides
                // that icon and disables the next button by this same path.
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
            public void onClick(View v) {
                etVerifyCode.setText("");
            }
        });

        btnGetMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manager may return null, and then the click does nothing: no toast and no
                // countdown.
                UserCenterRequest request = UserCenter2345Manager.getInstance().
                        phoneSendVerifyCode(cookie, UserCenterConfig.MID);
                if (request != null) {
                    request.execute(new Response2345Callback() {
                        @Override
                        public void onResponse(Response2345 response2345) {
                            super.onResponse(response2345);
                            ToastUtils.showLongToast("发送手机验证码（验证）成功");
                            // Only a server code of 200 starts the countdown; any other code that
                            // reaches onResponse leaves the send button enabled.
                            if (response2345.code == 200) {
                                initTimer();
                            }
                        }

                        @Override
                        public void onResultFailed(Request request, Response2345 response2345) {
                            super.onResultFailed(request, response2345);
                            // A failure shows the server message when there is one and shows
                            // nothing when the message is empty.
                            if (!TextUtils.isEmpty(response2345.msg)) {
                                ToastUtils.showLongToast(response2345.msg);
                            }
                        }
                    });
                }
            }
        });


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap for which ClickUtils.isFastClick(300L) returns true is dropped before any
                // request is built.
                if (!ClickUtils.isFastClick(300L)) {
                    UserCenterRequest request = UserCenter2345Manager.getInstance().
                            phoneCheckVerifyCode(cookie, UserCenterConfig.MID,
                                    etVerifyCode.getText().toString());
                    if (request != null) {
                        request.execute(new Response2345Callback() {
                            @Override
                            public void onResponse(Response2345 response2345) {
                                super.onResponse(response2345);
                                ToastUtils.showLongToast("验证成功");
                                Intent intent = new Intent(ModifyBindedEmailByPhoneActivity.this, ModifyBindedEmailByEmailModifyActivity.class);
                                // The code is read from the field again when the response arrives,
                                // not taken from the moment of sending. This activity is not
                                // finished, so back from the next screen returns here.
                                intent.putExtra("verify_code", etVerifyCode.getText().toString());
                                intent.putExtra("from", "phone");
                                startActivity(intent);
                            }

                            @Override
                            public void onResultFailed(Request request, Response2345 response2345) {
                                super.onResultFailed(request, response2345);
                                if (!TextUtils.isEmpty(response2345.msg)) {
                                    ToastUtils.showLongToast(response2345.msg);
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    private void initView() {
        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        txt_tip = (TextView) findViewById(R.id.txt_tip);
        btnGetMsgCode = (Button) findViewById(R.id.btnPhoneSendBindCode);
        btnNext = (Button) findViewById(R.id.btnNext);
        img_clear_code = (ImageView) findViewById(R.id.img_clear_code);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        // onCreate reads phone from the intent before it calls initView, so the value is ready
        // here. AccountUtils.mask formats it for display.
        tvPhone.setText("已绑定手机：" + AccountUtils.mask(phone));
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("手机验证");
        titleBarView.setBtnRightVisibility(View.GONE);
        // The help string resource is parsed as HTML, so its markup shows as styled text.
        txt_tip.setText(Html.fromHtml(getString(R.string.help_phone_msg)));
    }


    /**
     * Only initTimer calls this, after it has assigned the new Runnable. Posting that Runnable
     * with a 1000 ms delay makes the first tick show 59.
     */
    private void startTimer() {
        mSec = RESENDINTERVAL;
        if (mHandler != null) {
            mHandler.postDelayed(mRunnable, 1000);
        }
        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(false);
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
            btnGetMsgCode.setText(RESENDINTERVAL + "秒后重发");
        }
    }

    /**
     * Cancels any pending tick and sets the send button back to enabled, in SDK colours, with the
     * resend label. It runs when the countdown reaches zero and from onStop and onDestroy.
     */
    final void stopTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(true);
            btnGetMsgCode.setText("重新发送");
            btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(
                    UserCenterSDK.getInstance().getBtnBgColorNormal(),
                    UserCenterSDK.getInstance().getBtnBgColorPressed()));
        }
    }

    /**
     * Removing the old Runnable first keeps two countdowns from running at once if initTimer is
     * called while a tick is pending; otherwise mSec would drop twice per second.
     */
    protected void initTimer() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Example: from 60, ticks run one second apart down to 0. At 0 the "0" label is
                // overwritten at once by stopTimer, so the lock lasts about 60 seconds.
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
        setContentView(R.layout.activity_modify_binded_phone_step2_belongto_uc2345);
        // The cookie is read once here and used by both the send and the check request.
        cookie = CookieHelper.get(getApplication(), "Cookie");
        phone = getIntent().getStringExtra("extra_mobile");
        // Created before initView and initListener, so every timer method finds a Handler tied to
        // this thread's looper.
        mHandler = new Handler();
        initView();
        initListener();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        // Gives the send button the SDK colours from the start, the same look that stopTimer
        // restores.
        btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(
                UserCenterSDK.getInstance().getBtnBgColorNormal(),
                UserCenterSDK.getInstance().getBtnBgColorPressed()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer here as well, so no tick stays queued for a destroyed activity.
        stopTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the countdown whenever the screen stops being visible, so after returning the
        // user can send a new code at once.
        stopTimer();
    }
}
