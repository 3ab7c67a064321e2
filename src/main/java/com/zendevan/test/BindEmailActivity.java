/*
 * Screen for binding an e-mail address to the account. The user types an address, requests a code,
 * then types the code and submits. Two text watchers keep the flags isEmailNull (address valid)
 * and isCodeNull (code non-empty), and the flags drive the enabled state and background of both
 * buttons. After a send request answered with code 200, a 60-second countdown on mHandler disables
 * the send button. mSec is shared between the countdown and the e-mail watcher, so address edits
 * do not re-enable the button while time remains. A successful bind moves on through
 * LoginNavigator.
 */
package com.zendevan.test;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.AccountUtils;
import com.zendevan.BaseActivity;
import com.zendevan.CookieHelper;
import com.zendevan.LoginNavigator;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.RegularPhone;
import com.zendevan.library1.util.ToastUtils;

import okhttp3.Request;

/**
 * 1. 输入邮箱地址（必填）
 * 2. 输入邮件内验证码（必填）
 * 3. 邮箱验证码发送
 * 4. 绑定成功
 * 5. 邮箱验证码发送（绑定）
 */
public class BindEmailActivity extends BaseActivity {
	/**
	 * Runs the countdown runnable on the thread that created it in onCreate; the null checks in
	 * the timer methods cover calls made before that.
	 */
	Handler mHandler;
	private static final int RESENDINTERVAL = 60; //重新发送间隔为60秒
	EditText etEmail;
	EditText etVerifyCode;
	private Button btnBinding;
	private TextView txt_tip;

	private WebView webview;

	private Runnable mRunnable;
	/**
	 * Seconds left in the countdown. It is 0 by default and is left at 0 when the countdown ends,
	 * so the code button follows the e-mail check outside a countdown.
	 */
	int mSec;
	Button btnGetMsgCode;
	/**
	 * 邮箱地址是否有效
	 */
	boolean isEmailNull = false;
	/**
	 * 验证码是否已填写
	 */
	boolean isCodeNull = false;
	ImageView img_clear_code;
	private TitleBarView titleBarView;

	String cookie;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_email_belongto_uc2345);
		// Read once here; both the send-code request and the bind request pass this value.
		cookie = CookieHelper.get(getApplication(), "Cookie");
		mHandler = new Handler();
		// initView has to run first, because initListener attaches listeners to the views it
		// finds.
		initView();
		initListener();
		findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending tick so the runnable does not run against this screen once it is
		// destroyed.
		stopTimer();
	}

	/**
	 * 修改发送验证码的按钮状态
	 */
	final void changeCodeButtonStatus() {
		if (isEmailNull) {  //邮箱地址有效
			// Enabled with the SDK's normal and pressed colours only while the address passes
			// AccountUtils.isEmail.
			btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
			btnGetMsgCode.setEnabled(true);
		} else {
			btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
			btnGetMsgCode.setEnabled(false);
		}
	}

	/**
	 * 修改提交的按钮状态
	 */
	final void changeSubmitButtonStatus() {
		//邮箱地址有效且验证码不为空
		if (isCodeNull && isEmailNull) {
			// Requires both a valid address and a non-empty code; otherwise the button is greyed
			// out and disabled.
			btnBinding.setEnabled(true);
			btnBinding.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
		} else {
			btnBinding.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
			btnBinding.setEnabled(false);
		}
	}

	/**
	 * 检查手机号是否合法
	 */
	private void checkInputRight(String send, String phone) {
		// Changes only the background colour of the code button, not its enabled state.
		if (!RegularPhone.isMobile(send)) {
			getResources().getString(R.string.login_please_enter_phone);
			btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
		} else {
			btnGetMsgCode.setBackgroundResource(R.color.bt_code_enable);
		}
	}

	/**
	 * 初始化控件的监听事件
	 */
	private void initListener() {
		titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field and an invalid address both set the flag to false.
				if (!TextUtils.isEmpty(s) && AccountUtils.isEmail(s.toString())) {
					isEmailNull = true;
				} else {
					isEmailNull = false;
				}
				if (mSec <= 0)
					changeCodeButtonStatus();
				// Both buttons follow the email check (the code button only outside the countdown),
				// and the submit button also needs a non-empty code.
				changeSubmitButtonStatus();
			}
		});
		etVerifyCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					isCodeNull = true;
				} else {
					isCodeNull = false;
				}

				// The clear icon shows only while the code field has text.
				if (!TextUtils.isEmpty(s) && s.length() > 0) {
					img_clear_code.setVisibility(View.VISIBLE);
				} else {
					img_clear_code.setVisibility(View.GONE);
				}
				changeSubmitButtonStatus();
			}
		});
		//清除验证码
		img_clear_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires the code watcher, which hides this icon and disables the
				// submit button.
				etVerifyCode.setText("");
			}
		});
		btnGetMsgCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The manager may return no request, in which case the tap does nothing.
				UserCenterRequest request = UserCenter2345Manager.getInstance().emailSendBindCode(cookie, UserCenterConfig.MID, etEmail.getText().toString());
				if(null != request){
					request.execute(new Response2345Callback() {
						@Override
						public void onError(Request request, Exception e) {
							super.onError(request, e);
						}

						@Override
						public void onResponse(Response2345 response) {
							super.onResponse(response);
							// The toast appears on every onResponse, but the countdown starts only
							// when the response code is 200.
							ToastUtils.showLongToast("发送邮箱验证码（绑定）成功");
							if(response.code == 200){
								initTimer();
							}
						}

						@Override
						public void onResultFailed(Request request, Response2345 response) {
							super.onResultFailed(request, response);
							if(!TextUtils.isEmpty(response.msg)){
								ToastUtils.showLongToast(response.msg);
							}
						}
					});
				}

			}
		});

		btnBinding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCenterRequest request = UserCenter2345Manager.getInstance().emailBind(cookie, UserCenterConfig.MID, etEmail.getText().toString(), etVerifyCode.getText().toString());
				if(null != request){
					request.execute(new Response2345Callback() {
						@Override
						public void onError(Request request, Exception e) {
							super.onError(request, e);
						}

						@Override
						public void onResponse(Response2345 response) {
							super.onResponse(response);
							ToastUtils.showLongToast("绑定邮箱成功");
							// On success the screen leaves through LoginNavigator with the
							// info-changed type.
							LoginNavigator.navigate(BindEmailActivity.this, LoginNavigator.TYPE_INFO_CHANGED);
						}

						@Override
						public void onResultFailed(Request request, Response2345 response) {
							super.onResultFailed(request, response);
							ToastUtils.showLongToast(response.msg);
						}
					});
				}

			}
		});
	}


	/**
	 * 初始化控件
	 */
	private void initView() {
		etEmail = (EditText) findViewById(R.id.etEmail);
		etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
		txt_tip = (TextView) findViewById(R.id.txt_tip);
		btnGetMsgCode = ((Button) findViewById(R.id.btnPhoneSendBindCode));
		btnBinding = ((Button) findViewById(R.id.btnBinding));
		img_clear_code = (ImageView) findViewById(R.id.img_clear_code);
		titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setTitle("绑定邮箱");
		titleBarView.setBtnRightVisibility(View.GONE);
		txt_tip.setText("我没有收到邮件:\n1.请检查邮箱地址是否正确\n2.检查你的邮件垃圾箱\n3.请在邮箱设置中将“mailer.example”添加到白名单后再点击\n4.若仍未收到，请稍后点击重新发送");
	}


	/**
	 * 开启计时器
	 */
	private void startTimer() {
		// Needs mRunnable to have been created by initTimer, its only caller; the first tick fires
		// one second later.
		mSec = RESENDINTERVAL;
		if (mHandler != null)
			mHandler.postDelayed(mRunnable, 1000);
		if (btnGetMsgCode != null) {
			btnGetMsgCode.setEnabled(false);
			btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
			// Shows the full interval at once, e.g. "60秒后重发", before the first tick lowers it.
			btnGetMsgCode.setText(String.valueOf(RESENDINTERVAL) + "秒后重发");
		}
	}

	/**
	 * 停止计时器
	 */
	final void stopTimer() {
		// Ends the countdown and turns the button back into a re-send button, enabled as the e-mail allows.
		if (mHandler != null)
			mHandler.removeCallbacks(mRunnable);
		if (btnGetMsgCode != null) {
			// Re-applies the e-mail check, so the button is enabled again only if the current
			// address is valid.
			changeCodeButtonStatus();
			btnGetMsgCode.setText("重新发送");
		}
	}

	/**
	 * 初始化计时器相关的资源
	 */
	protected void initTimer() {
		// Removes the old runnable's pending tick, so a second send does not leave the old
		// countdown running beside the new one.
		if (mHandler != null && mRunnable != null)
			mHandler.removeCallbacks(mRunnable);
		mRunnable = new Runnable() {
			@Override
			public void run() {
				// Each tick lowers the count by one and reposts itself: 60 becomes 59 after one
				// second, and after 60 ticks mSec is 0, the text briefly shows 0, and stopTimer
				// replaces it with "重新发送".
				mSec--;
				btnGetMsgCode.setText(mSec + "秒后重发");
				if (mSec > 0)
					mHandler.postDelayed(this, 1000);
				else
					stopTimer();
			}
		};
		startTimer();
	}

}
