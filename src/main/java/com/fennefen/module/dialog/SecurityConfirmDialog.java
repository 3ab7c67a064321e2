/*
 * Asks the user for a verification code sent to a phone. Callers set the phone text, the OK text
 * and a listener before showing, and onCreate wires both buttons to onClick. Requesting a code
 * calls the listener and starts the button's countdown. OK first checks that the input is not
 * empty, then hands the code to the listener, or dismisses the dialog if there is none. Touching
 * outside does not cancel it.
 */
package com.fennefen.module.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseDialog;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.widget.CountDownButton;
import com.elrevan.R;

/**
 * 验证码确认弹窗
 *
 */
public class SecurityConfirmDialog extends BaseDialog implements
        View.OnClickListener {

    private EditText codeInput;
    private CountDownButton getCodeButton;

    private OnClickListener listener;

    private String okText;

    private String phoneText;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setTexts(String phoneText, String okText) {
        this.phoneText = phoneText;
        this.okText = okText;
    }

    public SecurityConfirmDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_security_code:
                // Without a listener the click does nothing, and the countdown starts only after
                // the listener has been told.
                if (listener != null) {
                    listener.onGetSecurityClick();
                    getCodeButton.startCountDown();
                }
                break;
            case R.id.tv_ok:
                // An empty code shows a toast and stops here, so the listener never sees an empty
                // string; input made only of spaces still passes.
                if (TextUtils.isEmpty(codeInput.getText().toString())) {
                    ToastUtils2.showToast(R.string.please_input_security_code);
                    break;
                }
                // With a listener set, dismissing the dialog is left to it.
                if (listener != null) {
                    listener.onOkClick(codeInput.getText().toString());
                } else {
                    dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_security_confirm);
        codeInput = (EditText) findViewById(R.id.et_security_code);
        getCodeButton = (CountDownButton) findViewById(R.id.btn_get_security_code);
        TextView okButton = (TextView) findViewById(R.id.tv_ok);
        TextView tvPhone = (TextView) findViewById(R.id.tv_phone_num);
        okButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }
        if (!TextUtils.isEmpty(phoneText)) {
            tvPhone.setText(phoneText);
        }
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
    }

    public interface OnClickListener {
        public void onGetSecurityClick();

        public void onOkClick(String code);
    }
}
