/*
 * Callback that MEditText calls with each key event before IME handling.
 */
package com.fennefen.common.baseui;

import android.view.KeyEvent;

public interface PreImeKeyeventListener {

	public void onPreImeKeyEvent(KeyEvent event);
}
