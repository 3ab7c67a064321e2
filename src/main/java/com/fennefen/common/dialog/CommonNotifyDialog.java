/*
 * A one-button notice dialog. Callers store the message and button text with setTexts or
 * setContent before the dialog is created, and onCreate copies only the non-empty values into the
 * layout. Tapping the button runs the registered listener in place of dismissing, so a listener
 * has to close the dialog itself. With no listener, the tap dismisses it.
 */
package com.fennefen.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseDialog;
import com.elrevan.R;

public class CommonNotifyDialog extends BaseDialog implements View.OnClickListener {
	private TextView okButton;
	private OnBtnClickListener listener;
	private String contentText;
	private String okText;

	public CommonNotifyDialog(Context context) {
		super(context, R.style.dialog);
	}

	/**
	 * This only works after onCreate has looked up the button. A call made earlier is dropped, not
	 * remembered.
	 */
	public void setOkTextColor(int color) {
		if (okButton != null) {
			okButton.setTextColor(color);
		}
	}

	public void setBtnClickListener(OnBtnClickListener listener) {
		this.listener = listener;
	}

	public void setTexts(String contentText, String okText) {
		this.contentText = contentText;
		this.okText = okText;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_ok:
				// A listener replaces the default dismiss rather than adding to it.
				if (listener != null) {
					listener.onClick();
				} else {
					dismiss();
				}
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common_notify);
		okButton = (TextView) findViewById(R.id.tv_ok);
		TextView contentView = (TextView) findViewById(R.id.tv_content);
		okButton.setOnClickListener(this);		
		// A null or empty value keeps the text defined in the layout.
		if (!TextUtils.isEmpty(okText)) {
			okButton.setText(okText);
		}
		if (!TextUtils.isEmpty(contentText)) {
			contentView.setText(contentText);
		}
		// Touching outside the dialog does not close it, so the button is the intended way out.
		setCanceledOnTouchOutside(false);
	}
	
	public interface OnBtnClickListener {
		void onClick();
	}

	public void setContent(String contentText, String okText) {
		setTexts(contentText, okText);
	}

	public void setConfirmListener(OnBtnClickListener listener) {
		setBtnClickListener(listener);
	}

	public void setButtonTextColor(int color) {
		setOkTextColor(color);
	}
}
