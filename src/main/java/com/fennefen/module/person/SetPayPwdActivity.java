/*
 * Lets the user set a payment password, given a token and the login password through intent
 * extras. On confirm, checkInput validates the two fields and stores the accepted value in payPwd.
 * submitPayPwd then encrypts that value with a fixed key string and sends it with the token
 * through PayPasswordApi. SetPayPwdCallback handles the reply. payPwd is cleared on every confirm
 * tap and is set again only when validation passes.
 */
package com.fennefen.module.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.EncryptUtils;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.module.person.pay.PayPasswordApi;
import com.fennefen.module.person.pay.bean.BaseResponse;
import com.elrevan.R;

public class SetPayPwdActivity extends BaseFragmentActivity implements OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private EditText newPwdEdit, confirmPwdEdit;
    private Button okButton; // 确定按钮

    /**
     * Intent extra keys: the token is sent with the request, and the login password is used only
     * to reject an identical payment password.
     */
    public static final String TOKEN = "token";
    public static final String LOGIN_PWD = "login_pwd";
    /**
     * All three stay null unless the matching extra is present or validation succeeds; a null
     * token is passed to the API as-is.
     */
    private String token = null;
    private String payPwd = null;
    private String loginPwd = null;

    private void setupViews() {
        titleView.setText(R.string.setting_pay_pwd);
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_set_nickname);
        newPwdEdit = (EditText) findViewById(R.id.et_set_pay_pwd_new_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.et_set_pay_pwd_confirm_pwd);
        okButton = (Button) findViewById(R.id.btn_set_pay_pwd_ok);
    }

    /**
     * 检查输入的支付密码是否符合条件
     */
    private boolean checkInput() {
        // Checks run in order, and only the first failure shows its toast: empty new field, empty
        // confirm field, mismatch, length outside 6–20 inclusive, and equality with the login
        // password. For example "12345" typed twice fails on length. "abc123" fails only if
        // loginPwd is also "abc123".
        boolean result = false;
        String newPwd = null;
        String confirmPwd = null;
        try {
            newPwd = newPwdEdit.getText().toString();
            confirmPwd = confirmPwdEdit.getText().toString();
        } catch (Exception e) {
            // If reading the fields throws, the values stay null and are reported as empty input.
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils2.show(R.string.please_input_new_pay_pwd);
        } else if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils2.show(R.string.please_input_pay_pwd_again);
        } else if (!newPwd.equals(confirmPwd)) {
            ToastUtils2.show(R.string.input_pay_pwd_different);
        } else if (confirmPwd.length() < 6 || confirmPwd.length() > 20) {
            ToastUtils2.show(R.string.pay_pwd_length_error);
        } else if (confirmPwd.equals(loginPwd)) {
            ToastUtils2.show(R.string.the_same_pwd_by_login_and_pay);
        } else {
            payPwd = confirmPwd;
            result = true;
        }
        return result;
    }

    /**
     * 提交支付密码
     */
    private void submitPayPwd() {
        if (checkInput()) {
            PayPasswordApi api = new PayPasswordApi();
            String password = null;
            try {
                // Only the encrypted form of payPwd is sent. If encryption throws, the user sees
                // the network-error toast and no request is made.
                password = EncryptUtils.getInstance().encrypt(
                        payPwd,
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQD" +
                                "aLJBz8BIituewMI16aNBpcSyUkoqhs9sRcP3oz0lNL88i72Mt9QTNfiJ4gLzBOMR8dqI7eSOHo" +
                                "q/vMpgg35U+vvdk7/6HNnji+W6VZMdJACl16xXKQifbzF2TK7W51SwNr4tR28K7ij6U0+WHGTq" +
                                "jChoLsJvwWA5W5+x/cElFEQIDAQAB");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils2.show(R.string.network_error);
                return;
            }
            api.setPayPassword(token, password, new SetPayPwdCallback(this, BaseResponse.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_set_pay_pwd_ok:
                // Clearing payPwd first means a failed validation cannot leave an earlier value
                // behind for submission.
                payPwd = null;
                // Submission is skipped when CommonUtils.isFastDoubleClick() returns true.
                if (!CommonUtils.isFastDoubleClick()) {
                    submitPayPwd();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);
        Intent intent = getIntent();
        if (intent.hasExtra(TOKEN)) {
            token = intent.getStringExtra(TOKEN);
        }
        if (intent.hasExtra(LOGIN_PWD)) {
            loginPwd = intent.getStringExtra(LOGIN_PWD);
        }
        // findViews must run first, because setupViews uses the fields it assigns.
        findViews();
        setupViews();
    }

}
