package com.fennefen.common.baseui;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs (theme R.style.dialog: no title, the layout draws the card).
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
