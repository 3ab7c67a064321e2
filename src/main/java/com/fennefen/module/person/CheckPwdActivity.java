/*
 * Checks a security code and the current login password before opening SetPayPwdActivity. onCreate
 * builds the views, shows the loading bar and asks PayPasswordApi for the status through
 * StatusCallback. The code button calls sendSecurityCode and the next-step button calls
 * checkPassword, each with its own callback class. submitVerification also stores the typed login
 * password in loginPwd, which navigateToSetPayPwd later forwards with a token before closing this
 * screen. The bottom bar serves as both loading indicator and error view, and tapping its
 * empty-view text repeats the status request when the network check passes.
 */
package com.fennefen.module.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.dialog.ProgressDialog;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.module.person.pay.PayPasswordApi;
import com.fennefen.module.person.pay.bean.BaseResponse;
import com.fennefen.module.person.pay.bean.StatusResponse;
import com.fennefen.widget.CountDownButton;
import com.elrevan.R;

public class CheckPwdActivity extends BaseFragmentActivity implements View.OnClickListener {


    private TextView titleText;
    private ImageView backButton;  /*返回键*/

    TextView phoneNumText;  //手机号
    private EditText securityCodeInput;  //安全码
    CountDownButton securityCodeButton; //获取安全码
    private EditText loginPwdInput;  //登陆密码

    private Button nextStepButton;
    private RelativeLayout bottomBar;
    ProgressDialog progressDialog6;
    StatusResponse statusResponse = null;
    BaseResponse baseResponse = null;
    private PayPasswordApi payService = null;
    StatusResponse lastStatusResponse = null;
    /**
     * Set on every submission attempt, even one rejected for an empty field; navigateToSetPayPwd
     * does not continue while it is null or empty.
     */
    private String loginPwd = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_pwd);

        initViews();
        bindClickListeners();

        // State 1 shows the spinner and hides the error message while the first status request
        // runs.
        setLoadingState(1);
        payService = new PayPasswordApi();
        // This class never assigns statusResponse, so the check is true on each creation and the
        // request always goes out.
        if (statusResponse == null) {
            requestStatus();
        }
    }

    /**
     * 1.初始化组件
     */
    private void initViews() {

        bottomBar = (RelativeLayout) findViewById(R.id.rl_gift_detail_loading);
        // Tapping this text is the retry path in onClick, under case tv_emptyview.
        bottomBar.findViewById(R.id.tv_emptyview).setOnClickListener(this); /*触摸空布局重试*/

        backButton = (ImageView) findViewById(R.id.iv_back); /*返回键*/
        titleText = (TextView) findViewById(R.id.tv_set_nickname); /*顶部标题内容*/
        phoneNumText = (TextView) findViewById(R.id.tv_check_pwd_phone_num);  //手机号
        securityCodeInput = (EditText) findViewById(R.id.et_check_pwd_security_code);  //安全码
        securityCodeButton = (CountDownButton) findViewById(R.id.tv_check_pwd_get_security_code); //获取安全码
        loginPwdInput = (EditText) findViewById(R.id.et_check_pwd_now_pwd);  //登陆密码

        nextStepButton = (Button) findViewById(R.id.btn_check_pwd_next_step);
    }

    /*绑定监听器*/
    private void bindClickListeners() {
        titleText.setText(R.string.setting_pay_pwd);
        backButton.setOnClickListener(this);

        securityCodeButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);

        // onClick has no case for the bar's own id, so a tap elsewhere on the bar falls to default
        // and does nothing.
        bottomBar.setOnClickListener(this);
    }

    /*0：显示错误提示，1：显示加载中，其他：隐藏*/
    void setLoadingState(int state) {
        if (bottomBar != null) {
            switch (state) {
                case 0:
                    bottomBar.setVisibility(View.VISIBLE);
                    bottomBar.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                    bottomBar.findViewById(R.id.rl_notify_msg).setVisibility(View.VISIBLE);
                    break;
                case 1:
                    bottomBar.setVisibility(View.VISIBLE);
                    bottomBar.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
                    bottomBar.findViewById(R.id.rl_notify_msg).setVisibility(View.GONE);
                    break;
                case 2:
                    bottomBar.setVisibility(View.GONE);
                    break;
                default:
                    bottomBar.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 获取设置状态
     */
    private void requestStatus() {
        // Each request method rebuilds payService if it is null, so none of them depends on
        // onCreate having created it first.
        if (payService == null) {
            payService = new PayPasswordApi();
        }
        payService.getStatus(new StatusCallback(this, StatusResponse.class));
    }

    /*进入设置页面*/
    void navigateToSetPayPwd(String oldPassword) {
        // Both the token and the loginPwd from the last submission must be non-empty; otherwise
        // only a network-error toast shows and this screen stays open. Calling finish after
        // startActivity drops this screen from the back stack.
        if (!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(loginPwd)) {
            Intent intent = new Intent(this, SetPayPwdActivity.class);
            intent.putExtra("token", oldPassword);
            intent.putExtra("login_pwd", loginPwd);
            startActivity(intent);
            finish();
        } else {
            ToastUtils2.show(R.string.network_error);
        }
    }

    /**
     * 获取验证码
     */
    private void requestSecurityCode() {
        if (payService == null) {
            payService = new PayPasswordApi();
        }
        payService.sendSecurityCode(new BaseResponseCallback(this, BaseResponse.class));
    }

    /**
     * 提交验证
     */
    private void submitVerification() {
        if (securityCodeInput != null) {
            if (payService == null) {
                payService = new PayPasswordApi();
            }
            String securityCode = null;
            // If reading the code fails, securityCode stays null and the first check asks for the
            // code; if only the password read fails, loginPwd keeps its older value.
            try {
                securityCode = securityCodeInput.getText().toString();
                loginPwd = loginPwdInput.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The code is checked before the password, so when both are empty only the code prompt
            // shows.
            if (TextUtils.isEmpty(securityCode)) {
                ToastUtils2.show(R.string.please_input_security_code);
            } else if (TextUtils.isEmpty(loginPwd)) {
                ToastUtils2.show(R.string.please_input_login_pwd);
            } else {
                payService.checkPassword(securityCode, loginPwd,
                        new StatusResponseCallback(this, StatusResponse.class));
            }
        }
    }



    /**
     * 点击监听事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:           //返回键点击事件
                finish();
                break;
            case R.id.tv_check_pwd_get_security_code:               //获取安全码
                requestSecurityCode();
                break;
            case R.id.btn_check_pwd_next_step:            // 下一步
                submitVerification();
                break;
            case R.id.tv_emptyview:
                // The status request is repeated only when CommonUtils.checkNetwork(true) returns
                // true.
                if (CommonUtils.checkNetwork(true)) {
                    requestStatus();
                }
                break;
            default:
                break;
        }

    }
}
