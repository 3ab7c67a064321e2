/*
 * EditText that passes each key event to an optional listener before the input method handles it.
 * Normal pre-IME dispatch then runs, so the listener sees keys but cannot consume them.
 */
package com.fennefen.common.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class MEditText extends EditText{

	/**
	 * Null means no callback; it is set through setPreImeKeyeventListener.
	 */
	protected PreImeKeyeventListener preImeListener;
	
	public MEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MEditText(Context context) {
		super(context);
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if(preImeListener!=null)
			preImeListener.onPreImeKeyEvent(event);
		return super.dispatchKeyEventPreIme(event);
	}
	
	public PreImeKeyeventListener getPreImeKeyeventListener() {
		return preImeListener;
	}

	public void setPreImeKeyeventListener(PreImeKeyeventListener listener) {
		this.preImeListener = listener;
	}

}
