/*
 * Confirm dialog with a title, whose message is shown as HTML. The title, message and button texts
 * from setTexts are stored and applied only in onCreate, so they must be set before the first
 * show. A button click runs its listener if one is set, and otherwise dismisses the dialog.
 */
package com.fennefen.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseDialog;
import com.elrevan.R;

/**
 * 带标题的确认/取消对话框，内容按HTML显示
 */
public class CommonHasTitleConfirmDialog extends BaseDialog implements View.OnClickListener{

    private TextView cancelButton;
    private TextView okButton;
    private OnCancelBtnClickListener cancelListener;
    private OnOkBtnClickListener okListener;
    private TextView messageView;
    private String cancelText,okText,message,title;
    private TextView titleView;


    public CommonHasTitleConfirmDialog(Context context) {
        super(context, R.style.dialog);
    }


    public void setOnCancelListener(OnCancelBtnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setOnOkListener(OnOkBtnClickListener listener) {
        this.okListener = listener;
    }

	/**
	 * The argument order is message, OK text, cancel text, title. Calls after the views exist do
	 * not update them.
	 */
	public void setTexts(String message, String okText, String cancelText,String title) {
		this.message = message;
		this.okText = okText;
		this.cancelText = cancelText;
        this.title = title;
	}

    public interface OnCancelBtnClickListener {
        public void onClick();
    }

    public interface OnOkBtnClickListener {
        public void onClick();
    }

    /**
     * A set listener replaces the default dismiss, so it must close the dialog itself.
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
		setContentView(R.layout.dialog_common_has_title_confirm_cancel);

        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        okButton = (TextView) findViewById(R.id.tv_ok);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_content);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Null or empty values leave the layout's default texts in place.
        if (!TextUtils.isEmpty(cancelText))
            cancelButton.setText(cancelText);
        if (!TextUtils.isEmpty(okText))
            okButton.setText(okText);
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        // Html.fromHtml parses the message, so markup tags format the text, and literal angle
        // brackets or ampersands must be written as entities.
        if (!TextUtils.isEmpty(message))
            messageView.setText(Html.fromHtml(message));
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }
}
