/*
 * A dialog that asks for both a network name and a password. onCreate attaches one watcher to each
 * field and hands each watcher this dialog. updateOkButtonState enables the ok button and colours
 * it blue only while both fields hold text. Otherwise the button is disabled and grey. The getters
 * return "" before onCreate, and each button runs its listener or dismisses the dialog.
 */
package com.fennefen.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseDialog;
import com.elrevan.R;

public class CommonWifiConnectionOtherDialog extends BaseDialog implements View.OnClickListener {
	private TextView cancelButton;
	private TextView okButton;
	EditText wifiNameEdit;
	EditText wifiPwdEdit;
	
	private OnCancelBtnClickListener cancelListener;
	private OnOkBtnClickListener okListener;
	private String okText;
	private String cancelText;

	public CommonWifiConnectionOtherDialog(Context context) {
		super(context, R.style.dialog);
	}
	
	/**
	 * This reads okButton directly, so it needs onCreate to have run. For example, name "Home"
	 * with an empty password gives a disabled grey button, and adding any password character
	 * enables it in blue.
	 */
	void updateOkButtonState(EditText wifiNameEdit, EditText wifiPwdEdit) {
		if (wifiNameEdit.getText().length() > 0 && wifiPwdEdit.getText().length() > 0) {
			okButton.setEnabled(true);
			// The colour changes together with the enabled state, so the button looks inactive
			// whenever it cannot be pressed.
			okButton.setTextColor(getContext().getResources().getColor(R.color.text_blue_color));
		} else {
			okButton.setEnabled(false);
			okButton.setTextColor(getContext().getResources().getColor(R.color.color_999999));
		}
	}
	
	/**
	 * This returns "" instead of null when onCreate has not created the field.
	 */
	public String getPassword() {
		return (wifiPwdEdit != null ? wifiPwdEdit.getText().toString() : "");
	}
	
	public void setCancelListener(OnCancelBtnClickListener listener) {
		this.cancelListener = listener;
	}
	
	public void setOkListener(OnOkBtnClickListener listener) {
		this.okListener = listener;
	}
	
	/**
	 * There is no content text here, because the layout takes its input from the two fields.
	 */
	public void setTexts(String okText, String cancelText) {
		this.okText = okText;
		this.cancelText = cancelText;
	}
	
	/**
	 * This returns the typed name, or "" before onCreate.
	 */
	public String getWifiName() {
		return (wifiNameEdit != null ? wifiNameEdit.getText().toString() : "");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_ok:
				// Each listener replaces the default dismiss for its own button.
				if (okListener != null) {
					okListener.onClick();
				} else {
					dismiss();
				}
				break;
			case R.id.btn_cancel:
				if (cancelListener != null) {
					cancelListener.onClick();
				} else {
					dismiss();
				}
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common_wifi_connection_other);
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		okButton = (TextView) findViewById(R.id.tv_ok);
		wifiNameEdit = (EditText) findViewById(R.id.text_wifi_name);
		wifiPwdEdit = (EditText) findViewById(R.id.text_wifi_pwd);
		// The button starts disabled, which matches the state of two empty fields.
		okButton.setEnabled(false);
		// Each watcher receives the dialog, so it can re-check both fields.
		wifiNameEdit.addTextChangedListener(new WifiNameTextWatcher(this));
		wifiPwdEdit.addTextChangedListener(new WifiPwdTextWatcher(this));
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		
		if (!TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}
		if (!TextUtils.isEmpty(okText)) {
			okButton.setText(okText);
		}
		// Touching outside the dialog does not close it.
		setCanceledOnTouchOutside(false);
	}
	
	public interface OnCancelBtnClickListener {
		void onClick();
	}
	
	public interface OnOkBtnClickListener {
		void onClick();
	}

	public void setContent(String okText, String cancelText) {
		setTexts(okText, cancelText);
	}

	public void setConfirmListener(OnOkBtnClickListener listener) {
		setOkListener(listener);
	}
}
