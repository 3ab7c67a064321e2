/*
 * Shows a message dialog with one button. Callers set the texts and an optional listener before
 * showing it, and onCreate applies them to the layout. Tapping OK either calls the listener or
 * dismisses the dialog. A listener must close the dialog itself, because dismissal happens only
 * when none is set. Touching outside does not cancel it.
 */
package com.fennefen.module.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseDialog;
import com.elrevan.R;

/**
 * 带确认按钮的消息弹窗
 *
 */
public class MessageDialog extends BaseDialog implements
        View.OnClickListener {

    private TextView okButton;

    private OnBtnClickListener listener;

    private String okText;

    private String contentText;

    /**
     * okButton exists only after onCreate, so calling this earlier has no effect.
     */
    public void setOkTextColor(int color) {
        if (okButton != null)
            okButton.setTextColor(color);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * These values are read only in onCreate, so setting them after the dialog is first shown does
     * not update the views.
     */
    public void setTexts(String contentText, String okText) {
        this.contentText = contentText;
        this.okText = okText;
    }

    public MessageDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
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
        setContentView(R.layout.dialog_message);
        okButton = (TextView) findViewById(R.id.tv_ok);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        okButton.setOnClickListener(this);
        // Null or empty strings keep the layout's default text.
        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }
        if (!TextUtils.isEmpty(contentText)) {
            tvContent.setText(contentText);
        }
        setCanceledOnTouchOutside(false);
    }

    public interface OnBtnClickListener {
        public void onClick();
    }

    public void setContent(String contentText, String okText) {
        setTexts(contentText, okText);
    }

    public void setListener(OnBtnClickListener listener) {
        setOnBtnClickListener(listener);
    }

    public void setTextColor(int color) {
        setOkTextColor(color);
    }
}
