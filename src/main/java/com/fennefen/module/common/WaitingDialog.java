/*
 * A progress dialog drawn from its own layout and style rather than the default content. onCreate
 * swaps in the layout after the base setup, and onStart centres the window each time the dialog
 * starts.
 */
package com.fennefen.module.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.elrevan.R;

public class WaitingDialog extends ProgressDialog {
	
	public WaitingDialog(Context context){
		super(context,R.style.WaitingDialogStyle);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_waiting_dialog);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		//设置居中显示
		getWindow().setGravity(Gravity.CENTER);
	}
}
