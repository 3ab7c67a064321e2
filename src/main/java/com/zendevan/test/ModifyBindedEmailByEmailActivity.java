/*
 * Verifies the user's current email before it can be changed. The send button asks the server to
 * mail a code to the bound address. The next button checks the typed code and, on success, opens
 * ModifyBindedEmailByEmailModifyActivity with that code and "from" set to "email". Both requests
 * use the cookie read from CookieHelper in onCreate and UserCenterConfig.MID. A send answered with
 * code 200 starts a 60-second resend countdown, run by a Handler runnable that disables the send
 * button and updates its label every second. onStop and onDestroy cancel the countdown and
 * re-enable the button.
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

import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.AccountUtils;
import com.zendevan.CookieHelper;
import com.zendevan.BaseActivity;
import com.zendevan.ClickUtils;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;

import okhttp3.Request;

/**
 * 通过原邮箱验证码修改已绑定的邮箱界面
 */
public class ModifyBindedEmailByEmailActivity extends BaseActivity {

    EditText etVerifyCode;
    Button btnGetMsgCode;
    private Button btnNext;
    private String email;

    Handler mHandler;
    /**
     * Seconds left in the resend countdown. startTimer sets it to RESENDINTERVAL, and each tick of
     * mRunnable lowers it by one.
     */
    int mSec;
    private static final int RESENDINTERVAL = 60;
    private Runnable mRunnable;
    private TitleBarView titleBarView;
    private TextView tvEmail;
    /**
     * Read once in onCreate and reused unchanged for both the send and the check request.
     */
    String cookie;
    private TextView txt_tip;
    ImageView img_clear_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_email_by_email_belongto_uc2345);
        cookie = CookieHelper.getString(getApplication(),"Cookie");
        email=getIntent().getStringExtra("extra_email");
        mHandler = new Handler();
        // initView must run after email is read, because it shows the address. It must also run
        // before initListener, which attaches listeners to the views that initView looks up.
        initView();
        initListener();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
    }
    /**
     * True exactly when the code field holds text. afterTextChanged keeps it current, and
     * changeSubmitButtonStatus enables btnNext when it is true.
     */
    boolean isCodeNull=false;

    /**
     * 验证码不为空时按钮可以点击，为空时按钮不可点击
     */
    final void changeSubmitButtonStatus(){
        // Called only from afterTextChanged, so btnNext keeps the state set by its layout until
        // the user first edits the field.
        if(isCodeNull){
            btnNext.setEnabled(true);
            btnNext.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        }else {
            btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            btnNext.setEnabled(false);
        }
    }
    private void initListener() {
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyBindedEmailByEmailActivity.this.finish();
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
                if(!TextUtils.isEmpty(s)){
                    isCodeNull=true;
                }else {
                    isCodeNull=false;
                }
                // The clear icon is visible whenever the field has at least one character.
                if(!TextUtils.isEmpty(s)&&s.length()>0){
                    img_clear_code.setVisibility(View.VISIBLE);
                }else {
                    img_clear_code.setVisibility(View.GONE);
                }
                changeSubmitButtonStatus();
            }
        });
        img_clear_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which hides the clear icon and
                // disables btnNext.
                etVerifyCode.setText("");
            }
        });
        btnGetMsgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //send req for auth code
                UserCenterRequest request = UserCenter2345Manager.getInstance().emailSendVerifyCode(cookie,UserCenterConfig.MID);
                // When emailSendVerifyCode returns null, the click sends nothing and starts no
                // countdown.
                if(request!=null) {
                    request.execute(new Response2345Callback() {
                        @Override
                        public void onResponse(Response2345 response) {
                            super.onResponse(response);
                            ToastUtils.showLongToast("发送邮箱验证码（验证）成功");
                            // Only response code 200 starts the resend countdown.
                            if(response.code==200){
                                initTimer();
                            }

                        }

                        @Override
                        public void onResultFailed(Request request, Response2345 response) {
                            super.onResultFailed(request, response);
                            // The server message is shown only when it is non-empty.
                            if (!TextUtils.isEmpty(response.msg))ToastUtils.showLongToast(response.msg);
                        }
                    });
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rapid repeat tap, as judged by ClickUtils.isFastClick with 300L, is dropped
                // before any request is built.
                if (ClickUtils.isFastClick(300L)) {
                    return;
                }
                UserCenterRequest request = UserCenter2345Manager.getInstance().emailCheckVerifyCode(cookie, UserCenterConfig.MID, etVerifyCode.getText().toString());
                if(request!=null) {
                    request.execute(new Response2345Callback() {
                        @Override
                        public void onResponse(Response2345 response) {
                            super.onResponse(response);
                            ToastUtils.showLongToast("验证成功");
                            Intent intent = new Intent(ModifyBindedEmailByEmailActivity.this, ModifyBindedEmailByEmailModifyActivity.class);
                            // The code is read from the field again when the response arrives, and
                            // passed on so the next screen can use it for the change.
                            intent.putExtra("verify_code",etVerifyCode.getText().toString());
                            intent.putExtra("from","email");
                            startActivity(intent);
                        }

                        @Override
                        public void onResultFailed(Request request, Response2345 response) {
                            super.onResultFailed(request, response);
                            if (!TextUtils.isEmpty(response.msg))ToastUtils.showLongToast(response.msg);
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        txt_tip = (TextView) findViewById(R.id.txt_tip);
        btnGetMsgCode = (Button) findViewById(R.id.btnSendVerifyCode);
        btnNext = (Button) findViewById(R.id.btnNext);
        img_clear_code=(ImageView)findViewById(R.id.img_clear_code);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvEmail.setText("已绑定邮箱：" + AccountUtils.formatEmail(email));

        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("邮箱验证");
        titleBarView.setBtnRightVisibility(View.GONE);

        txt_tip.setText(Html.fromHtml(getString(R.string.help_phone_msg)));
    }


    private void startTimer() {

        // Worked example: the label reads "60秒后重发" at once. The first tick, after one second,
        // shows 59. The sixtieth tick, at about 60 seconds, brings mSec to 0, and stopTimer then
        // replaces the label with "重新发送".
        mSec = RESENDINTERVAL;

        if (mHandler != null) {
            // Must run after initTimer has assigned mRunnable, because this posts that field.
            mHandler.postDelayed(mRunnable, 1000);
        }
        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(false);
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
            btnGetMsgCode.setText(RESENDINTERVAL + "秒后重发");
        }
    }

    /**
     * Removes any pending tick and restores the send button. It also runs from onStop and
     * onDestroy, where it resets the label to "重新发送" even if no countdown was running.
     */
    final void stopTimer(){
        if(mHandler!=null){
            mHandler.removeCallbacks(mRunnable);
        }
        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(true);
            btnGetMsgCode.setText("重新发送");
            btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        }
    }

    protected void initTimer() {

        // Cancelling the previous runnable first means a second successful send restarts the
        // countdown. Without it, two tick chains would each lower mSec.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mRunnable = new Runnable() {
            public void run() {
                mSec--;

                btnGetMsgCode.setText(mSec + "秒后重发");

                // The runnable posts itself again each second while time remains, so there is only
                // one pending tick at a time.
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
        stopTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels the countdown, so on return the send button is enabled again
        // even if fewer than 60 seconds have passed.
        stopTimer();
    }
}
