/*
 * Shows a full-width dialog anchored at the bottom of the screen for entering a pay password.
 * onCreate sets the layout and window attributes, then initViews binds the views, focuses the
 * input and raises the keyboard. Every click goes through onClick: back dismisses, complete hands
 * non-empty text to the OnCompleteListener, and forget-password starts CheckPwdActivity. The
 * complete button does nothing until setOnCompleteListener has been called.
 */
package com.fennefen.module.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseDialog;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.module.person.CheckPwdActivity;
import com.elrevan.R;

public class InputPayPasswordDialog extends BaseDialog implements View.OnClickListener {
	EditText pwdInput;
	private OnCompleteListener listener;
	/**
	 * Kept so the forget-password link can start CheckPwdActivity from the context passed to the
	 * constructor.
	 */
	private Context context;
	
	public InputPayPasswordDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}
	
	private TextView backView;
	private TextView completeView;
	private TextView forgetPwdView;
	/**
	 * Must run after setContentView, because findViewById searches the layout set there; called
	 * earlier, every lookup would return null.
	 */
	private void initViews(){
		backView=(TextView)findViewById(R.id.tv_pay_back);
		completeView=(TextView)findViewById(R.id.tv_complete);
		forgetPwdView=(TextView)findViewById(R.id.tv_forget_pwd);
		pwdInput = (EditText)findViewById(R.id.et_pwd);
		
		pwdInput.setFocusable(true);
		pwdInput.setFocusableInTouchMode(true);
		pwdInput.requestFocus();
		
		// bring up the soft keyboard once the dialog is shown
		new Handler().postDelayed(new Runnable(){
		    public void run() {
		    	((InputMethodManager)pwdInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
		         .showSoftInput(pwdInput, 0); 
		    }

		}, 100);
		
		backView.setOnClickListener(this);
		completeView.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
	}
	
	public void setOnCompleteListener(OnCompleteListener listener){
		this.listener=listener;
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.tv_pay_back:
				this.dismiss();
				break;
			case R.id.tv_complete:
				// isFastClick filters out rapid repeated taps; a tap it rejects is ignored without
				// any message.
				if(!CommonUtils.isFastClick()){
					// With no listener set, the tap does nothing at all, not even the
					// empty-password toast.
					if(listener!=null){
						// isEmpty is true for both null and zero-length text; input made only of
						// spaces still passes.
						if(TextUtils.isEmpty(pwdInput.getText())){
							ToastUtils2.show("密码不能为空！");
						}else{
							// The dialog stays open after this call, so dismissing it once the
							// password has been used is the listener's job.
							listener.onClick(pwdInput.getText().toString());
						}
						
					}
				}
				break;
			case R.id.tv_forget_pwd:

				// The dialog is not dismissed here, so it is still showing when the user comes
				// back from CheckPwdActivity.
				Intent intent = new Intent(context, CheckPwdActivity.class);
				context.startActivity(intent);

				break;
		}

	}

	/**
	 * Receives the entered password as a string each time the complete button accepts the input.
	 */
	public interface OnCompleteListener{
		void onClick(String pwd);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_password);
		Window window = this.getWindow();
		// Bottom gravity, zero decor padding and MATCH_PARENT width make the dialog span edge to
		// edge at the bottom, while its height wraps the content.
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		// Runs last because it needs the views from the layout set above.
		initViews();
	}
	

}
