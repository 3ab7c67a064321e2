/*
 * Message dialog with OK and cancel buttons and a progress indicator. Texts given to setTexts or
 * setContent are stored and copied into the views only in onCreate, so they must be set before the
 * dialog is first shown. A click goes to the caller's listener or, if none is set, dismisses the
 * dialog. Several setters are aliases that fill the same two listener fields.
 */
package com.fennefen.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseDialog;
import com.elrevan.R;

public class CommonConfirmDialog extends BaseDialog implements View.OnClickListener {

	private TextView cancelButton;
	private TextView okButton;
	private OnCancelBtnClickListener cancelListener;
	private OnOkBtnClickListener okListener;
	private TextView messageView;
	private String cancelText,okText,message;
	private ProgressBar loadingView;

	public CommonConfirmDialog(Context context) {
		super(context, R.style.dialog);
	}

	/**
	 * loadingView is assigned in onCreate, so calling this before the dialog is created throws
	 * NullPointerException.
	 */
	public void setLoadingVisibility(int status) {
		loadingView.setVisibility(status);
	}

	public void setOnCancelListener(OnCancelBtnClickListener listener) {
		this.cancelListener = listener;
	}

	public void setOnOkListener(OnOkBtnClickListener listener) {
		this.okListener = listener;
	}

	/**
	 * Only stores the values; views that already exist are not updated.
	 */
	public void setTexts(String message, String okText, String cancelText) {
		this.message = message;
		this.okText = okText;
		this.cancelText = cancelText;
	}

	public interface OnCancelBtnClickListener {
		public void onClick();
	}

	public interface OnOkBtnClickListener {
		public void onClick();
	}

	/**
	 * A set listener replaces dismiss, so the caller decides whether the dialog closes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			if (okListener != null)
				okListener.onClick();
			else
				dismiss();
			break;
		case R.id.btn_cancel:
			if (cancelListener != null)
				cancelListener.onClick();
			else
				dismiss();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.dialog_common_confirm_cancel);

		loadingView = (ProgressBar) findViewById(R.id.loadingview);
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		okButton = (TextView) findViewById(R.id.tv_ok);
		messageView = (TextView) findViewById(R.id.tv_content);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		// Null or empty strings keep the labels defined in the layout.
		if (!TextUtils.isEmpty(cancelText))
			cancelButton.setText(cancelText);
		if (!TextUtils.isEmpty(okText))
			okButton.setText(okText);
		if (!TextUtils.isEmpty(message))
			messageView.setText(message);
		// Taps outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
	}

	public void setContent(String message, String okText, String cancelText) {
		setTexts(message, okText, cancelText);
	}

	public void setListener(OnOkBtnClickListener listener) {
		setOnOkListener(listener);
	}

	public void setListener(OnCancelBtnClickListener listener) {
		setOnCancelListener(listener);
	}

	public void setConfirmListener(OnOkBtnClickListener listener) {
		setOnOkListener(listener);
	}

	public void setCancelListener(OnCancelBtnClickListener listener) {
		setOnCancelListener(listener);
	}
}
