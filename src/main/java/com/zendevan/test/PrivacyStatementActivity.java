/*
 * Shows the privacy statement by reading the bundled privacystatement.txt asset as UTF-8 and
 * putting its text into a TextView. onCreate sets the layout first so that initView can find the
 * title bar and text view, and the SDK background colour is applied after that.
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

/**
 * 隐私声明
 */
public class PrivacyStatementActivity extends BaseActivity {

    private TitleBarView titleBarView;

    private WebView webview;

    private TextView tv_protocol;

    private void initView() {
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        titleBarView.setTitle("隐私声明");
        titleBarView.setBtnRightVisibility(View.GONE);
        titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        // The asset is read through the context held by UserCenterSDK, not this activity. If that
        // context is null, nothing is read and the text view keeps its layout text.
        setProtocol(UserCenterSDK.getInstance().getContext());
    }

    /**
     * 获取文本txt
     */
    private void setProtocol(Context context) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        if (context != null) {
            try {
                inputStream = context.getAssets().open("privacystatement.txt");
                inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                // The buffer is sized from available(), the number of bytes the stream reports as
                // readable. In UTF-8 every char takes at least one byte, so this is enough room
                // for the decoded text. For example, 300 bytes holding 100 three-byte characters
                // fill only 100 of the 300 slots.
                char[] temp = new char[inputStream.available()];
                int length = 0;
                int count;
                // This loops because one read may return fewer chars than requested. It stops once
                // the buffer is full or read returns -1 at end of stream.
                while (length < temp.length
                        && (count = inputStreamReader.read(temp, length, temp.length - length)) > 0) {
                    length += count;
                }
                // only the chars actually decoded; multi-byte text yields fewer chars than bytes
                String text = new String(temp, 0, Math.max(length, 0));
                tv_protocol.setText(text);
            } catch (IOException e1) {
                // A read failure is only logged, and the text view keeps whatever it already
                // showed.
                e1.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol_belongto_uc2345);
        initView();
        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
    }
}
