/*
 * Lets a signed-in user change the login password by typing the old and the new one. Text watchers
 * on both fields keep two flags and the clear icons in step, and each edit re-runs
 * changeSubmitButtonStatus, so the submit button is enabled only while both fields hold text.
 * Tapping submit sends the stored "Cookie" value and both passwords through UserCenter2345Manager.
 * On success the cookie from the response replaces the stored one, LoginNavigator is told and the
 * screen closes; on failure the server message is shown.
 */
package com.zendevan.test;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zendevan.BaseActivity;
import com.zendevan.CookieHelper;
import com.zendevan.LoginNavigator;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;

import okhttp3.Request;

/**
 * 修改登录密码
 */
public class PassWordActivity extends BaseActivity {

    private TitleBarView titleBarView;

    EditText etNewPwd;

    EditText etOldPwd;

    private ImageView ivPwdResetEye;

    private Button btnModifyPwd;

    private boolean canSee = false;
    /**
     * Tappable clear areas beside each field. Each is visible only while its field holds text and
     * is focused or being edited, and tapping one empties its field.
     */
    FrameLayout restPwdClearOldLayout;
    FrameLayout restPwdClearNewLayout;
    //旧密码
    boolean isOldNull = false;
    //新密码
    boolean isNewNull = false;

    /**
     * 改变按钮状态
     */
    final void changeSubmitButtonStatus() {
        // Despite their names, both flags are true when their field holds text, so the button
        // turns on only when the old and new passwords are both non-empty. The enabled background
        // is built from the SDK's normal and pressed colours rather than from a fixed drawable.
        if (isOldNull && isNewNull) {
            btnModifyPwd.setEnabled(true);
            btnModifyPwd.setBackgroundDrawable(
                    createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(),
                            UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            // If either field is empty, the button falls back to the fixed disabled drawable and
            // stops taking clicks.
            btnModifyPwd.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            btnModifyPwd.setEnabled(false);
        }
    }

    /**
     * 可以显示密码
     */
    final void eyeClick() {
        // Only the new-password field is toggled; the old-password field keeps the input type its
        // layout gives it. canSee records the current mode, so each tap flips between visible text
        // and a masked password and swaps the eye icon to match.
        if (!canSee) {
            ivPwdResetEye.setImageResource(R.drawable.selector_pwd_open_belongto_uc2345);
            canSee = true;
            etNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etNewPwd.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPwdResetEye.setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
            canSee = false;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_belongto_uc2345);
        // The content background follows the colour configured on UserCenterSDK.
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        WebView webView = (WebView) findViewById(R.id.mWebView);
        restPwdClearOldLayout = (FrameLayout) findViewById(R.id.iv_restpwd_clear_old_layout);
        restPwdClearNewLayout = (FrameLayout) findViewById(R.id.iv_restpwd_clear_new_layout);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("修改登录密码");
        titleBarView.setBtnRightVisibility(View.GONE);
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        etOldPwd = (EditText) findViewById(R.id.etOldPwd);
        etNewPwd = (EditText) findViewById(R.id.etNewPwd);
        ivPwdResetEye = (ImageView) findViewById(R.id.iv_pwd_reset_eye);
        btnModifyPwd = (Button) findViewById(R.id.btnModifyPwd);

        // Both watchers update state only in afterTextChanged, once the edit is applied. For
        // example, deleting the last character of the old password sets isOldNull false, hides its
        // clear icon and disables the button.
        etOldPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    isOldNull = false;
                } else {
                    isOldNull = true;
                }

                if (s != null && s.length() > 0) {
                    restPwdClearOldLayout.setVisibility(View.VISIBLE);
                } else {
                    restPwdClearOldLayout.setVisibility(View.GONE);
                }
                changeSubmitButtonStatus();
            }
        });
        // Losing focus hides the clear icon even if text remains. Regaining focus shows it again
        // only when the field is non-empty.
        etOldPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    restPwdClearOldLayout.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(etOldPwd.getText())) {
                        restPwdClearOldLayout.setVisibility(View.GONE);
                    } else {
                        restPwdClearOldLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Same focus rule for the new-password clear icon.
        etNewPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    restPwdClearNewLayout.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(etNewPwd.getText())) {
                        restPwdClearNewLayout.setVisibility(View.GONE);
                    } else {
                        restPwdClearNewLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        etNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    isNewNull = false;
                } else {
                    isNewNull = true;
                }

                if (s != null && s.length() > 0) {
                    restPwdClearNewLayout.setVisibility(View.VISIBLE);
                } else {
                    restPwdClearNewLayout.setVisibility(View.GONE);
                }
                changeSubmitButtonStatus();
            }
        });
        ivPwdResetEye.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                eyeClick();
            }
        });
        // Setting empty text also fires the watcher, which clears isOldNull and disables the
        // button. It also hides this layout, so the explicit hide below repeats that.
        restPwdClearOldLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                etOldPwd.setText("");
                restPwdClearOldLayout.setVisibility(View.GONE);
            }
        });
        restPwdClearNewLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                etNewPwd.setText("");
                restPwdClearNewLayout.setVisibility(View.GONE);
            }
        });
        // Beyond the button's enabled state there is no check here: the passwords are sent exactly
        // as typed, with no length or content rule.
        btnModifyPwd.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                UserCenterRequest req = UserCenter2345Manager.getInstance()
                    .password(CookieHelper.getString(PassWordActivity.this.getApplication(),
                            "Cookie"), etOldPwd.getText().toString(),
                        etNewPwd.getText().toString());
                // When the manager returns no request, the tap does nothing and shows no message.
                if (req != null) {
                    req.execute(new Response2345Callback() {
                        @Override public void onResponse(Response2345 response) {
                            super.onResponse(response);
                            ToastUtils.showLongToast("修改密码成功");

                            // The response carries a new cookie. Requests in this code read
                            // "Cookie" from CookieHelper, so it is stored before the navigator is
                            // told and the screen finishes.
                            CookieHelper.putString(PassWordActivity.this.getApplication(),
                                "Cookie", response.cookie);
                            LoginNavigator.onPasswordChanged(PassWordActivity.this);
                            finish();
                        }

                        @Override public void onResultFailed(Request in, Response2345 response) {
                            super.onResultFailed(in, response);
                            // The failure toast shows the server's message text as it arrives.
                            ToastUtils.showLongToast(response.msg);
                        }
                    });
                }
            }
        });
    }
}
