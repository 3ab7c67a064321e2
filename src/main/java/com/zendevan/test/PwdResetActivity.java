/*
 * Shows the screen where the user sets a new password after a reset flow. It reads the from, code
 * and Cookie extras from the launching Intent and sends them with the typed password through
 * UserCenter2345Manager.findPwd. onCreate wires the views and routes clicks on the clear area, the
 * eye icon and the next button to onClick, which drops clicks that ClickUtils judges too fast and
 * then dispatches by view id. A TextWatcher keeps the clear area visible only while text exists,
 * and enables next only at six or more characters. On success the screen opens
 * LoginWithoutRegisterActivity with type 1; on failure it shows the server message.
 */
package com.zendevan.test;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zendevan.BaseActivity;
import com.zendevan.ClickUtils;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;

import okhttp3.Request;

public class PwdResetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the last text read by resetPassword; it is overwritten on each attempt.
     */
    private String pwd;
    /**
     * Read once from the Intent extras in onCreate and passed unchanged to findPwd; each is null
     * if its extra is absent.
     */
    private String from;
    private String code;

    private TitleBarView titleBarView;
    private EditText etNewPassword;
    FrameLayout restpwdClearLayout;
    private ImageView ivPwdResetEye;
    Button btnNext;
    /**
     * Taken from the "Cookie" extra and passed as the first argument of findPwd.
     */
    private String cookie;

    /**
     * Whether the password is currently shown in plain text; it starts false and is flipped only
     * by eyeClick.
     */
    private boolean canSee = false;

    /**
     * 校验参数合理性
     *
     * @return boolean
     */
    private boolean checkParams(String pwd) {
        // Only an empty value (null or length zero) is rejected, with a toast. The six-character
        // minimum lives in the TextWatcher's button state, not here.
        boolean result = true;
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showLongToast("请输入密码");
            result = false;
        }
        return result;
    }

    private void eyeClick() {
        // Each call flips to the other state, swapping the icon and the input type together so
        // they stay in step.
        if (!canSee) {
            ivPwdResetEye.setImageResource(R.drawable.selector_pwd_open_belongto_uc2345);
            canSee = true;
            // 显示密码
            etNewPassword.setInputType(0x000091);
        } else {
            // 隐藏密码
            etNewPassword.setInputType(0x000081);
            ivPwdResetEye.setImageResource(R.drawable.selector_pwd_close_belongto_uc2345);
            canSee = false;
        }
        // Puts the cursor after the last character in either state, so further typing appends.
        etNewPassword.setSelection(etNewPassword.getText().length()); // 输入框光标后移
    }


    /**
     * 重置登录密码
     */
    private void resetPassword() {

        // The text is read at click time, so it is whatever the field holds when next is pressed.
        pwd = etNewPassword.getText().toString();
        if (!checkParams(pwd)) {
            return;
        }

        // If this returns null, nothing is sent and no feedback is shown.
        UserCenterRequest request = UserCenter2345Manager.getInstance().findPwd(cookie,
                from,code, pwd);
        if (request != null) {
            request.execute(new Response2345Callback() {
                @Override
                public void onResponse(Response2345 response) {
                    super.onResponse(response);
                    ToastUtils.showLongToast("重置密码成功");
                    Intent intent = new Intent(PwdResetActivity.this, LoginWithoutRegisterActivity.class);
                    // The login screen receives type 1; what that value selects is decided there.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }

                @Override
                public void onResultFailed(Request request, Response2345 response) {
                    super.onResultFailed(request, response);
                    ToastUtils.showLongToast("重置密码失败:" + response.msg);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks within 300 ms of a previous one, as judged by ClickUtils, are ignored. This also
        // keeps a double tap on next from sending two reset requests.
        if (ClickUtils.isFastClick(300L)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_restpwd_clear_account_layout) {
            // 清除输入框内容
            etNewPassword.setText("");
            // setText("") already fires the watcher, which hides the clear area for empty text;
            // this line hides it directly as well.
            restpwdClearLayout.setVisibility(View.GONE);
        } else if (id == R.id.iv_pwd_reset_eye) {
            // 设置输入框内容是否显示
            eyeClick();
        } else if (id == R.id.btn_next) {
            resetPassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_reset_belongto_uc2345);

        View view = findViewById(R.id.ll_content);
        // The content background takes the color configured on the UserCenterSDK singleton.
        view.setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        from = getIntent().getStringExtra("from");
        code = getIntent().getStringExtra("code");
        cookie = getIntent().getStringExtra("Cookie");

        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("重设密码");

        // 右边按钮隐藏
        titleBarView.setBtnRightVisibility(View.GONE);
        // The left title button simply closes this screen.
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                finish();
            }
        });

        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        restpwdClearLayout = (FrameLayout) findViewById(R.id.iv_restpwd_clear_account_layout);
        restpwdClearLayout.setOnClickListener(this);
        ivPwdResetEye = (ImageView) findViewById(R.id.iv_pwd_reset_eye);
        ivPwdResetEye.setOnClickListener(this);
        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any non-empty text shows the clear area; deleting the last character hides it
                // again.
                if (!TextUtils.isEmpty(s)) {
                    restpwdClearLayout.setVisibility(View.VISIBLE);
                } else {
                    restpwdClearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "abc12" (5 characters) leaves next disabled with the unenabled
                // background, and typing a sixth character enables it. btnNext is assigned below,
                // but this callback only runs once the user types, after onCreate has finished.
                if (TextUtils.isEmpty(s) || s.length() < 6) {
                    btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
                    btnNext.setEnabled(false); // 禁用登录按钮
                } else {
                    btnNext.setEnabled(true);
                    btnNext.setBackgroundResource(R.drawable.login_btn_enable_belongto_uc2345);
                }
            }
        });
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
    }

}
