/*
 * A waiting dialog whose content is built in code: a FrameLayout holding one default ProgressBar.
 * The second constructor lets the caller pass a window style.
 */
package com.fennefen.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The waiting spinner shown while a screen talks to the server (R.style.WaitingDialogStyle).
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context);
	}

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(getContext());
		ProgressBar progressBar = new ProgressBar(getContext());
		// WRAP_CONTENT with Gravity.CENTER keeps the spinner at its natural size in the middle of
		// the frame.
		root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);
	}
}
