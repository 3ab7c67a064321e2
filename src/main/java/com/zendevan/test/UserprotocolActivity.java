/*
 * Shows the user agreement text. onCreate inflates the layout; initView then sets the title, hides
 * the right title button, makes the left one close the screen and loads userprotocol.txt into a
 * TextView. The asset is read through the SDK's stored Context rather than the activity's own.
 */
package com.zendevan.test;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendevan.BaseActivity;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UserprotocolActivity extends BaseActivity {

	private TextView tv_protocol;
	
	private WebView webview;
	private TitleBarView titleBarView;

	
	private void initView() {
		titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		titleBarView.setTitle("使用协议");

		// 右边按钮隐藏
		titleBarView.setBtnRightVisibility(View.GONE);
		titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 返回
				finish();
				
			}
		});
		setProtocol(UserCenterSDK.getInstance().getContext());
	}
		/** 以utf-8读取assets下的txt文件，显示到tv_protocol */
	private void setProtocol(Context context) {
		// If the SDK's Context is null, the text view is left empty.
		if (context != null) {
			InputStream in = null;
			InputStreamReader isr = null;
			try {
				in = context.getAssets().open("userprotocol.txt");
				isr = new InputStreamReader(in, "utf-8");
				int length = in.available();
				char[] buffer = new char[length];
				int count = 0;
				int n;
				// The buffer is sized by in.available(), a byte count, but it is filled with
				// decoded chars, so UTF-8 text can decode to fewer chars. For example, 9 bytes of
				// three 3-byte characters give 9 slots; read returns 3 and then -1, and the loop
				// stops at count 3.
				while (count < length && (n = isr.read(buffer, count, length - count)) > 0) {
					count += n;
				}
				// Only the chars actually read are used, so unused buffer slots do not appear in
				// the text.
				String result = new String(buffer, 0, Math.max(count, 0));
				tv_protocol.setText(result);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (isr != null) {
						isr.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_protocol_belongto_uc2345);
		initView();
		View view = findViewById(R.id.ll_content);
		view.setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
	}

}
