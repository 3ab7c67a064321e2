/*
 * Watches a root view's layout passes to tell whether the soft keyboard is showing, and notifies
 * registered listeners when that state flips. The constructor registers the helper on the view
 * tree. Each onGlobalLayout measures how much of the root height the visible window frame leaves
 * uncovered and compares it to a 100-pixel threshold. keyboardOpen makes each open or close report
 * once per transition.
 */
package com.fennefen.common.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 文件名称：SoftKeyboardStateHelper.java
 * 所属模块：公用
 * 功能说明：软键盘工具类..
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Null entries may be added; both notify loops skip them.
	 */
	private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
	private final View observedView;
	private int softKeyboardHeight;
	private boolean keyboardOpen;

	public interface SoftKeyboardStateListener {
		public void onSoftKeyboardOpened(int keyboardHeightInPx);
		public void onSoftKeyboardClosed();
	}

	public SoftKeyboardStateHelper(View activityRootView) {
		this(activityRootView, false);
	}

	/**
	 * isOpened seeds the starting state, so a helper created while the keyboard is already up
	 * reports no open event until it first closes.
	 */
	public SoftKeyboardStateHelper(View activityRootView, boolean isOpened) {
		this.observedView = activityRootView;
		this.keyboardOpen = isOpened;
		ViewTreeObserver vto = this.observedView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(this);
	}

	private void notifyKeyboardClosed() {
		for(SoftKeyboardStateListener listener : listeners) {
			if(null != listener) {
				listener.onSoftKeyboardClosed();
			}
		}
	}
	
	private void notifyKeyboardOpened(int keyboardHeightInPx) {
		this.softKeyboardHeight = keyboardHeightInPx;

		for(SoftKeyboardStateListener listener : listeners) {
			if(null != listener) {
				listener.onSoftKeyboardOpened(keyboardHeightInPx);
			}
		}
	}

	public void addListener(SoftKeyboardStateListener listener) {
		listeners.add(listener);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		
		observedView.getWindowVisibleDisplayFrame(r);

		int screenHeight = this.observedView.getRootView().getHeight();
		// Example: a root height of 1920 and a visible frame from 0 to 1100 give 820, which is
		// above 100 and reports an open with 820; a gap of exactly 100 changes nothing in either
		// direction.
		int keyboardHeight = screenHeight - (r.bottom - r.top);
		
		if(!keyboardOpen && keyboardHeight > 100) {
			keyboardOpen = true;
			notifyKeyboardOpened(keyboardHeight);
		} else if(keyboardOpen && keyboardHeight < 100) {
			keyboardOpen = false;
			notifyKeyboardClosed();
		}
	}
}
