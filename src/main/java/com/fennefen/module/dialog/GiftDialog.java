/*
 * Shows a fixed notice that gifts can't be redeemed in the app, using the dialog style and a close
 * area whose listener is given this dialog.
 */
package com.fennefen.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevan.R;

public class GiftDialog extends Dialog {
	private TextView contentText;

	private LinearLayout closeLayout;

	public GiftDialog(Context context) {
		super(context, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_window_gift);
		contentText = (TextView) findViewById(R.id.tv_content);
		// The text is set in code, so it replaces whatever the layout holds.
		contentText.setText("技术员联盟APP暂不支持礼品兑换,请用电脑登录rewards.example\n查看更多礼品");
		closeLayout = (LinearLayout) findViewById(R.id.ll_close);
		// 设置关闭的监听
		closeLayout.setOnClickListener(new CloseListener(this));
	}
}
