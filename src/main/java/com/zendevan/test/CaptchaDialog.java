/*
 * Dialog that shows a captcha image with an input field, error text, progress bar and cancel and
 * confirm buttons, sized to part of the screen width. The caller reaches the views through the
 * getters to load the image and handle the buttons. The views are found in onCreate, so the
 * getters return null until the dialog has been created.
 */
package com.zendevan.test;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendevan.R;

/**
 * 验证用户异常弹出对话框
 */
public class CaptchaDialog extends Dialog {
	public CaptchaDialog(Context context, int theme) {
		super(context, theme);
	}

	private Button btnCancel;
	private Button btnSure;
	private EditText etVerifyCode;
	private ImageView imgVerifyCode;
	private TextView etErrorInfo;
	private ProgressBar progressBar;

	public Button getBtnCancel() {
		return btnCancel;
	}

	public Button getBtnSure() {
		return btnSure;
	}

	public TextView getEtErrorInfo() {
		return etErrorInfo;
	}

	public EditText getEtVerifyCode() {
		return etVerifyCode;
	}

	public ImageView getImgVerifyCode() {
		return imgVerifyCode;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_check_captcha_belongto_uc2345);
		//获取屏幕宽度
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Uses 75% of the display width, e.g. 1080 px gives 810; the height wraps the content.
		p.width = (int) (d.getWidth() * 0.75); // 宽度设置为屏幕的0.75
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(p);

		etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
		imgVerifyCode = (ImageView) findViewById(R.id.verifyCode);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		etErrorInfo = ((TextView) findViewById(R.id.etErrorInfo));
		btnCancel = ((Button) findViewById(R.id.btnCancel));
		btnSure = ((Button) findViewById(R.id.btnSure));

		// With this off, neither the back key nor a tap outside closes the dialog, so it closes
		// only through code, such as a button handler.
		setCancelable(false);//按返回键和点击外部不关闭
	}
}
