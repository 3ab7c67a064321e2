/*
 * A wifi password prompt with cancel and ok buttons and one password field. Texts set before
 * creation are applied in onCreate when they are non-empty. Each button runs its own listener or,
 * with none set, dismisses the dialog. getPassword, setPassword, moveCursorToEnd and showPassword
 * all act on the field only once onCreate has found it. Before that, getPassword returns "" and
 * the others do nothing. The ok button starts disabled, and a PasswordTextWatcher is given this
 * dialog when it is attached to the field.
 */
package com.fennefen.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseDialog;
import com.elrevan.R;

public class CommonWifiConnectionDialog extends BaseDialog implements View.OnClickListener {
	private TextView cancelButton;
	TextView okButton;
	private EditText passwordEdit;
	private TextView contentView;
	private OnCancelBtnClickListener cancelListener;
	private OnOkBtnClickListener okListener;
	private String contentText;
	private String okText;
	private String cancelText;

	public CommonWifiConnectionDialog(Context context) {
		super(context, R.style.dialog);
	}
	
	/**
	 * This returns "" rather than null when the field does not exist yet.
	 */
	public String getPassword() {
		return (passwordEdit != null ? passwordEdit.getText().toString() : "");
	}
	
	public void setCancelListener(OnCancelBtnClickListener listener) {
		this.cancelListener = listener;
	}
	
	public void setOkListener(OnOkBtnClickListener listener) {
		this.okListener = listener;
	}

	/**
	 * A password set before onCreate is dropped, so call this after the dialog has been shown.
	 */
	public void setPassword(String password) {
		if (passwordEdit != null) {
			passwordEdit.setText(password);
		}
	}

	public void setTexts(String contentText, String okText, String cancelText) {
		this.contentText = contentText;
		this.okText = okText;
		this.cancelText = cancelText;
	}

	/**
	 * This puts the caret after the last character; for example, a 9-character password gets
	 * selection 9.
	 */
	public void moveCursorToEnd() {
		if (passwordEdit != null) {
			Selection.setSelection(passwordEdit.getText(), passwordEdit.getText().length());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_ok:
				// The ok and cancel listeners each replace the default dismiss for their own
				// button only.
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
		setContentView(R.layout.dialog_common_wifi_connection);
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		okButton = (TextView) findViewById(R.id.tv_ok);
		contentView = (TextView) findViewById(R.id.tv_content);
		passwordEdit = (EditText) findViewById(R.id.text_password);
		// Nothing in this class enables the button again. The watcher attached on the next line
		// receives this dialog.
		okButton.setEnabled(false);
		passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		
		// Each text is applied only when it is non-empty, so null leaves the layout's own wording.
		if (!TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}
		if (!TextUtils.isEmpty(okText)) {
			okButton.setText(okText);
		}
		if (!TextUtils.isEmpty(contentText)) {
			contentView.setText(contentText);
		}
		setCanceledOnTouchOutside(false);
	}
	
	public interface OnCancelBtnClickListener {
		void onClick();
	}
	
	public interface OnOkBtnClickListener {
		void onClick();
	}

	public void setContent(String contentText, String okText, String cancelText) {
		setTexts(contentText, okText, cancelText);
	}

	/**
	 * Only the ok listener has an alias; the cancel listener is set only through
	 * setCancelListener.
	 */
	public void setConfirmListener(OnOkBtnClickListener listener) {
		setOkListener(listener);
	}

	/**
	 * Shows the password in clear text, with the caret at its end. Does nothing before onCreate.
	 */
	public void showPassword() {
		if (passwordEdit != null) {
			// HideReturnsTransformationMethod shows the characters as typed. Changing the
			// transformation method is why the caret is moved to the end again afterwards.
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			moveCursorToEnd();
		}
	}
}
