/*
 * Looks up an account, prefilled with the last saved login, to learn which phone and email are
 * bound to it. The lookup's session cookie and the phone or email are passed to PwdGetByPhone or
 * PwdGetByEmail. The by-phone and by-email buttons show only for a contact the lookup returned. A
 * toast reports when neither is bound.
 */
package com.zendevan.test;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zendevan.BaseActivity;
import com.zendevan.ClickUtils;
import com.zendevan.LoadingResponseCallback;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;

/**
 * 找回密码的入口：输入帐号（默认上次登录的帐号），查出它绑定的手机与邮箱，再选一种方式验证（PwdGetByPhone / PwdGetByEmail）。
 */
public class PwdGetByLocalActivity extends BaseActivity implements View.OnClickListener {

    private EditText etAccount;
    private View btnByPhone;
    private View btnByEmail;

    // 查帐号时服务器给的会话，找回密码的后续请求都带着它
    String cookie;
    /**
     * Filled from the lookup's data; an empty value means nothing of that kind is bound, and its
     * button is hidden.
     */
    String phone;
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_get_by_local_belongto_uc2345);
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("找回密码");
        titleBarView.setBtnRightVisibility(View.GONE);
        titleBarView.getBtnLeft().setOnClickListener(this);
        etAccount = (EditText) findViewById(R.id.et_account);
        btnByPhone = findViewById(R.id.btn_by_phone);
        btnByEmail = findViewById(R.id.btn_by_email);
        View btnNext = findViewById(R.id.btn_next);
        btnNext.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(),
                UserCenterSDK.getInstance().getBtnBgColorPressed()));
        btnNext.setOnClickListener(this);
        btnByPhone.setOnClickListener(this);
        btnByEmail.setOnClickListener(this);

        etAccount.setText(LoginWithoutRegisterActivity.lastAccount(getApplication()));
    }

    private void findAccount() {
        String account = etAccount.getText().toString().trim();
        // An empty account stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShortToast(getString(R.string.login_please_enter_account));
            return;
        }
        UserCenter2345Manager.getInstance().pwdFindAccount(account)
                .execute(new LoadingResponseCallback<Response2345>(this, "请求服务器中...") {
                    @Override
                    public void onResponse(Response2345 response) {
                        super.onResponse(response);
                        // The session is replaced on each successful lookup, so the later steps
                        // use the most recent one.
                        cookie = response.Set_Cookie;
                        try {
                            // optString gives an empty string for a missing key. If the JSON
                            // cannot be parsed, phone and email keep their earlier values and the
                            // buttons below follow those.
                            JSONObject data = new JSONObject(response.data);
                            phone = data.optString("phone");
                            email = data.optString("email");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        btnByPhone.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
                        btnByEmail.setVisibility(TextUtils.isEmpty(email) ? View.GONE : View.VISIBLE);
                        // Both empty means neither button is shown, and the toast is the only
                        // feedback.
                        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
                            ToastUtils.showShortToast("该帐号未绑定手机或邮箱，无法找回密码");
                        }
                    }

                    @Override
                    public void onResultFailed(Request request, Response2345 response) {
                        super.onResultFailed(request, response);
                        ToastUtils.showShortToast(response.msg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // 300 ms guard shared by all buttons, including back.
        if (ClickUtils.isFastClick(300L)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_next) {
            findAccount();
        } else if (id == R.id.btn_by_phone) {
            Intent intent = new Intent(this, PwdGetByPhone.class);
            // Each recovery page gets its contact and the lookup's session under the "Cookie"
            // extra.
            intent.putExtra("phone", phone);
            intent.putExtra("Cookie", cookie);
            startActivity(intent);
        } else if (id == R.id.btn_by_email) {
            Intent intent = new Intent(this, PwdGetByEmail.class);
            intent.putExtra("email", email);
            intent.putExtra("Cookie", cookie);
            startActivity(intent);
        } else if (id == R.id.title_btn_left) {
            finish();
        }
    }
}
