/*
 * Shows promotional text in a dialog with a close area, falling back to a site-specific string
 * resource when no content is given.
 */
package com.fennefen.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennefen.common.AppConfig;
import com.elrevan.R;

/**
 * 软文
 * 
 */
public class SoftDialog extends Dialog {
	private TextView contentText;

	private LinearLayout closeLayout;

	public SoftDialog(Context context) {
		super(context, R.style.dialog);
	}

	/**
	 * contentText is found in onCreate, so this must be called after the dialog has been shown;
	 * null or empty content picks the resource by AppConfig.isShoujiSite.
	 */
	public void setContent(String content) {
		if (!TextUtils.isEmpty(content)) {
			contentText.setText(content);
		} else {
			if (AppConfig.isShoujiSite)
				contentText.setText(R.string.shouji_promotion_dialog_content);
			else
				contentText.setText(R.string.jifen_promotion_dialog_content);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_window_gift);
		contentText = (TextView) findViewById(R.id.tv_content);
		closeLayout = (LinearLayout) findViewById(R.id.ll_close);
		// 设置关闭的监听
		closeLayout.setOnClickListener(new DismissListener(this));
	}
}
