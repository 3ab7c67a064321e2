/*
 * Handles the last step of phone registration, where the user chooses a login password. The
 * password is sent with UserCenterConfig.MID and the phone number and SMS code from the launching
 * Intent through UserCenter2345Manager.regPhone. The screen reuses the password-reset layout under
 * a new title and gives the eye icon, clear area, back button and next button their own anonymous
 * listeners. A TextWatcher ties the clear area and the next button to whether any text is entered.
 * On success the returned cookie is stored through CookieHelper under "Cookie", LoginNavigator
 * receives TYPE_SIGNED_IN and the screen closes; errors and rejected results show toasts.
 */
package com.zendevan.test;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;

import okhttp3.Request;

/**
 * 设置注册后的帐户登录密码
 *
 */
public class SetPassWordActivity extends BaseActivity {

    private TitleBarView titleBarView;

    /**
     * 输入框: 新密码
     */
    EditText etNewPwd;
    /**
     * Read from the extras only when an Intent is present; otherwise they stay null and are passed
     * to regPhone as they are.
     */
    String phone;
    String msgCode;
    /*
     * 是否显示密码
	 */
    private boolean canSee = false;
    FrameLayout restPwdClearNewLayout;
    private ImageView ivPwdResetEye;
    Button btnNext;

    /**
     * 设置显示密码/隐藏密码
     */
    final void eyeClick() {
        // Each call flips to the other state, changing the icon and the input type together. The
        // cursor position is left as the platform sets it.
        if (!canSee) {
            ivPwdResetEye.setImageResource(R.drawable.selector_pwd_open_belongto_uc2345);
            canSee = true;
            // 显示密码
            etNewPwd.setInputType(0x000091);
        } else {
            // 隐藏密码
            etNewPwd.setInputType(0x000081);
            ivPwdResetEye.setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
            canSee = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_reset_belongto_uc2345);
        // Both extras are read once; later changes to the Intent are not picked up.
        if (getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            msgCode = getIntent().getStringExtra("msgCode");
        }
        View view = findViewById(R.id.ll_content);
        view.setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        WebView mWebView = (WebView) findViewById(R.id.mWebView);
        // Looked up before the watcher and the click listeners are attached, because both of them
        // use this view.
        restPwdClearNewLayout = (FrameLayout) findViewById(R.id.iv_restpwd_clear_account_layout);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("设置登录密码");
        // 右边按钮隐藏
        titleBarView.setBtnRightVisibility(View.GONE);
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                finish();
            }
        });

        etNewPwd = (EditText) findViewById(R.id.et_new_password);
        ivPwdResetEye = (ImageView) findViewById(R.id.iv_pwd_reset_eye);
        // Found before the watcher is attached, so the watcher's reference to it is already set.
        btnNext = (Button) findViewById(R.id.btn_next);

        etNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newPwd = s.toString();
                // Any non-empty text enables next and there is no length minimum here. For
                // example, "a" enables it, and deleting it disables it again.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    restPwdClearNewLayout.setVisibility(View.VISIBLE);
                    btnNext.setBackgroundResource(R.drawable.login_btn_enable_belongto_uc2345);
                    btnNext.setEnabled(true);
                } else {
                    restPwdClearNewLayout.setVisibility(View.GONE);
                    btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
                    btnNext.setEnabled(false);
                }
            }
        });

        // 密码是否显示明码
        ivPwdResetEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eyeClick();
            }
        });

        restPwdClearNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除输入内容
                etNewPwd.setText("");
                restPwdClearNewLayout.setVisibility(View.GONE);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 300 ms of the previous one are dropped, so one tap sends a single
                // registration request.
                if (ClickUtils.isFastClick(300L)) {
                    return;
                }
                // The password is taken from the field at tap time and is not checked beyond the
                // watcher's non-empty rule.
                UserCenterRequest request = UserCenter2345Manager.getInstance().regPhone(UserCenterConfig.MID, phone, etNewPwd.getText().toString(), msgCode);
                if (request != null) {
                    request.execute(new Response2345Callback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            super.onError(request, e);
                            ToastUtils.showShortToast("注册失败");
                        }

                        @Override
                        public void onResponse(Response2345 response) {
                            super.onResponse(response);
                            // Saves the session cookie from the response in application scope
                            // before navigating.
                            CookieHelper.put(getApplication(), "Cookie", response.cookie);
                            ToastUtils.showLongToast("注册成功");
                            LoginNavigator.navigate(SetPassWordActivity.this, LoginNavigator.TYPE_SIGNED_IN);
                            // Closing this screen keeps back navigation from returning to the
                            // password step after a successful registration.
                            SetPassWordActivity.this.finish();
                        }

                        @Override
                        public void onResultFailed(Request request, Response2345 response) {
                            super.onResultFailed(request, response);
                            // Shows the server message only when a response object is present.
                            if (response != null)
                                ToastUtils.showShortToast(response.msg);
                        }
                    });

                }

            }
        });
    }
}
