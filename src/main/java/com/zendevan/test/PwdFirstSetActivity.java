/*
 * Lets a user who has no login password set one. A watcher on the single field shows the clear
 * icon while the field holds text and enables the next button once the text reaches six
 * characters. Clicks on the clear icon, eye icon and next button all go through onClick, which
 * ignores a click when ClickUtils.isFastClick(300L) reports true. Submitting re-checks the text
 * and sends it with the stored "Cookie" and UserCenterConfig.MID. A 200 response stores the
 * returned cookie and closes the screen.
 */
package com.zendevan.test;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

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

/**
 * 首次设置密码页面
 */
public class PwdFirstSetActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView titleBarView;

    private EditText etNewPassword;

    private ImageView ivPwdResetEye;

    /**
     * Snapshot of the field text taken at submit time and sent in the request.
     */
    private String pwd;

    private String cookie;

    private String from;

    private String code;

    FrameLayout restpwdClearLayout;

    Button btnNext;

    private boolean canSee = false;

    /**
     * 校验参数
     */
    private boolean checkParams(String input) {
        // Rejects only empty input, with a toast. The six-character minimum is enforced only
        // through the button's enabled state, not here.
        boolean flag = true;
        if (TextUtils.isEmpty(input)) {
            flag = false;
            ToastUtils.showLongToast("请输入密码");
        }
        return flag;
    }

    /**
     * 显示或隐藏密码
     */
    private void eyeClick() {
        // canSee starts false, matching a masked field. Each tap swaps the icon and the input type
        // together so the two stay in step.
        if (!canSee) {
            ivPwdResetEye.setImageResource(R.drawable.selector_pwd_open_belongto_uc2345);
            canSee = true;
            etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etNewPassword.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPwdResetEye.setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
            canSee = false;
        }
    }

    /**
     * 设置密码
     */
    private void setPassword() {
        pwd = etNewPassword.getText().toString();
        if (checkParams(pwd)) {
            UserCenterRequest req = UserCenter2345Manager.getInstance()
                .setPassword(CookieHelper.getString(PwdFirstSetActivity.this.getApplication(),
                    "Cookie"), UserCenterConfig.MID, pwd);
            if (req != null) {
                req.execute(new Response2345Callback() {
                    @Override public void onResponse(Response2345 response) {
                        super.onResponse(response);
                        // Only code 200 counts as success. Any other code that reaches onResponse
                        // leaves the screen open and shows no toast.
                        if (response.code == 200) {
                            // Replaces the stored cookie with the returned one so that later reads
                            // of "Cookie" get the new value.
                            CookieHelper.putString(PwdFirstSetActivity.this.getApplication(),
                                "Cookie", response.cookie);
                            ToastUtils.showLongToast("设置密码成功");
                            finish();
                        }
                    }

                    @Override public void onResultFailed(Request in, Response2345 response) {
                        super.onResultFailed(in, response);
                        // The failure toast puts a fixed prefix before the server's message.
                        ToastUtils.showLongToast("设置密码失败:" + response.msg);
                    }
                });
            }
        }
    }

    @Override public void onClick(View v) {
        // One guard covers all three clickable views, so a fast double tap on next sends at most
        // one request.
        if (ClickUtils.isFastClick(300L)) {
            return;
        }
        int id = v.getId();
        // The same listener serves three views, so the view id picks the action; any other id is
        // ignored.
        if (id == R.id.iv_restpwd_clear_account_layout) {
            etNewPassword.setText("");
            restpwdClearLayout.setVisibility(View.GONE);
        } else if (id == R.id.iv_pwd_reset_eye) {
            eyeClick();
        } else if (id == R.id.btn_next) {
            setPassword();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password__belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("设置登录密码");
        titleBarView.setBtnRightVisibility(View.GONE);
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        restpwdClearLayout = (FrameLayout) findViewById(R.id.iv_restpwd_clear_account_layout);
        restpwdClearLayout.setOnClickListener(this);
        ivPwdResetEye = (ImageView) findViewById(R.id.iv_pwd_reset_eye);
        ivPwdResetEye.setOnClickListener(this);
        // The watcher is added before btnNext is looked up. This works because it only touches
        // btnNext when the text changes, which happens after onCreate has assigned the field.
        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon follows emptiness as soon as text changes, while the button state
                // waits for afterTextChanged.
                if (!TextUtils.isEmpty(s)) {
                    restpwdClearLayout.setVisibility(View.VISIBLE);
                } else {
                    restpwdClearLayout.setVisibility(View.GONE);
                }
            }

            @Override public void afterTextChanged(Editable s) {
                // For example, typing "abc123" gives length 6 and enables the button with the
                // fixed enabled drawable; deleting one character drops it to 5 and disables the
                // button again.
                if (!TextUtils.isEmpty(s) && s.length() >= 6) {
                    btnNext.setEnabled(true);
                    btnNext.setBackgroundResource(R.drawable.login_btn_enable_belongto_uc2345);
                } else {
                    btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
                    btnNext.setEnabled(false);
                }
            }
        });
        // Nothing here sets the button's starting state, so until the first edit it keeps whatever
        // its layout defines.
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
    }
}
