/*
 * Runs the email step of password recovery. It masks the bound email taken from the launching
 * intent and asks the server to send a code. After a successful send it runs a 60-second resend
 * countdown, then checks the typed code before opening PwdResetActivity. The intent's cookie goes
 * with both requests and on to the next screen. initTimer builds the tick Runnable and startTimer
 * posts it on mHandler; each tick reposts itself until stopTimer re-enables the resend button.
 */
package com.zendevan.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.BaseActivity;
import com.zendevan.ClickUtils;
import com.zendevan.LoadingResponseCallback;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;

import okhttp3.Request;

/**
 * 用于找回密码
 *
 */
public class PwdGetByEmail extends BaseActivity implements View.OnClickListener {
	/**
	 * Countdown tick posted on mHandler; null until the first successful send, and replaced by
	 * each initTimer call.
	 */
	private Runnable mRunnable;
	Handler mHandler;
	/**
	 * Seconds left before resending is allowed; startTimer sets it to RESENDINTERVAL and each tick
	 * lowers it by one.
	 */
	int mSec;

	private TitleBarView titleBarView;
	private TextView topTip;// 顶部提示信息
	private TextView msgCodeTip;// 未收到邮件的提示
	private EditText etMsgCode;// 验证码输入框
	private ImageView imgClearMsg;// 清除用户验证码输入按钮
	Button btnGetMsgCode;// 重新获取验证码
	Button btnNext;// 下一步
	/**
	 * Session cookie from the intent's "Cookie" extra, sent with the send and check requests and
	 * forwarded to PwdResetActivity.
	 */
	private String cookie;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_pwd_by_email_belongto_uc2345);
		mHandler = new Handler();
		initView();
		findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
		String bindedEmail = getIntent().getStringExtra("email");
		cookie = getIntent().getStringExtra("Cookie");
		String finalEmail = "";
		try {
			int atIndex = bindedEmail.lastIndexOf("@");
			finalEmail = bindedEmail.substring(0, 3) + "******"
					+ bindedEmail.substring(atIndex, bindedEmail.length());
			topTip.setText("已绑定邮箱：" + finalEmail);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setTitle("邮箱验证");
		titleBarView.setBtnRightVisibility(View.GONE);
		titleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topTip = (TextView) findViewById(R.id.txt_get_pwd_tip);
		msgCodeTip = (TextView) findViewById(R.id.txt_tip);
		etMsgCode = (EditText) findViewById(R.id.et_msg_code);
		imgClearMsg = (ImageView) findViewById(R.id.img_clear_msg);
		btnGetMsgCode = (Button) findViewById(R.id.btn_get_msg_code);
		btnNext = (Button) findViewById(R.id.btn_next);
		imgClearMsg.setOnClickListener(this);
		btnGetMsgCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		msgCodeTip.setText(
				"我没有收到邮件:\n1.请检查邮箱地址是否正确\n2.检查你的邮件垃圾箱\n3.请在邮箱设置中将“mail.example”添加到白名单后再点击\n4.若仍未收到，请稍后点击重新发送");
		etMsgCode.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			// Next is disabled, with the inactive background, whenever the field is empty, so a
			// tap on Next normally reaches pwdFindCheckCode with some text.
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s) && s.length() > 0) {
					btnNext.setEnabled(true);
					btnNext.setBackgroundResource(R.drawable.login_btn_enable_belongto_uc2345);
				} else {
					btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
					btnNext.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Passes "email" as the source with the trimmed code and the cookie, then finishes so Back
	 * does not return to this step.
	 */
	final void launuchActivity() {
		Intent i = new Intent(PwdGetByEmail.this, PwdResetActivity.class);
		i.putExtra("from", "email");
		i.putExtra("code", etMsgCode.getText().toString().trim());
		i.putExtra("Cookie", cookie);
		startActivity(i);
		finish();
	}

	/**
	 * 校验
	 */
	private void pwdFindCheckCode() {
		String code = etMsgCode.getText().toString();
		if (TextUtils.isEmpty(code)) {
		    ToastUtils.showLongToast("请输入验证码");
		} else {
			// A response delivered to onResponse goes straight to launuchActivity; on failure the
			// server's msg is shown as a toast.
			UserCenter2345Manager.getInstance()
					.pwdFindCheckCode(cookie, "email", code)
					.execute(new LoadingResponseCallback(this, "请求服务器中...") {
						@Override
						public void onResponse(Response2345 response) {
							super.onResponse(response);
							launuchActivity();
						}

						@Override
						public void onResultFailed(Request request, Response2345 response) {
							super.onResultFailed(request, response);
							ToastUtils.showLongToast(response.msg);
						}
					});
		}
	}

	/**
	 * 发送验证码
	 */
	private void pwdFindSendCode() {
		UserCenterRequest builder = UserCenter2345Manager.getInstance()
				.pwdFindSendCode(cookie, "email");
		// When the manager returns no request, nothing is sent and no countdown starts.
		if (builder != null) {
			builder.execute(new Response2345Callback() {
				@Override
				public void onResponse(Response2345 response) {
					super.onResponse(response);
					// Only code 200 shows the success toast and starts the countdown; any other
					// code reaching onResponse changes nothing here.
					if (response.code == 200) {
					    ToastUtils.showLongToast("发送验证码成功");
						initTimer();
					}
				}

				@Override
				public void onResultFailed(Request request, Response2345 response) {
					super.onResultFailed(request, response);
					ToastUtils.showLongToast(response.msg);
				}
			});
		}
	}

	/**
	 * 重置计时器
	 */
	private void startTimer() {
		// The button shows 60 at once and the first tick runs 1000 ms later, so it reads 59 after
		// one second and counts down from there.
		mSec = RESENDINTERVAL;
		if (mHandler != null) {
			mHandler.postDelayed(mRunnable, 1000);
		}
		if (btnGetMsgCode != null) {
			btnGetMsgCode.setEnabled(false);
			btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
			btnGetMsgCode.setText(RESENDINTERVAL + "秒后重发");
		}
	}

	/**
	 * 停止计时器
	 */
	final void stopTimer() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
		}
		if (btnGetMsgCode != null) {
			btnGetMsgCode.setEnabled(true);
			btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(
					UserCenterSDK.getInstance().getBtnBgColorNormal(),
					UserCenterSDK.getInstance().getBtnBgColorPressed()));
			btnGetMsgCode.setText("重新发送");
		}
	}

	/**
	 * 初始化计时器
	 */
	protected void initTimer() {
		// Removing the old Runnable before replacing it stops a second send from leaving two ticks
		// running that would both decrement mSec.
		if (mHandler != null && mRunnable != null)
			mHandler.removeCallbacks(mRunnable);
		mRunnable = new Runnable() {
			@Override
			public void run() {
				// The tick that takes mSec from 1 to 0 shows "0秒后重发" and then calls stopTimer,
				// which relabels the button "重新发送" and enables it.
				mSec--;
				btnGetMsgCode.setText(mSec + "秒后重发");
				if (mSec > 0) {
					mHandler.postDelayed(this, 1000);
				} else {
					stopTimer();
				}
			}
		};
		startTimer();
	}

	private static final int RESENDINTERVAL = 60;

	public void onClick(View v) {
		// A click that ClickUtils.isFastClick(300) flags is dropped, so a quick double tap does
		// not fire two requests.
		if (ClickUtils.isFastClick(300))
			return;
		int id = v.getId();
		if (id == R.id.img_clear_msg) {
			etMsgCode.setText("");
			imgClearMsg.setVisibility(View.GONE);
		} else if (id == R.id.btn_get_msg_code) {
			pwdFindSendCode();
		} else if (id == R.id.btn_next) {
			pwdFindCheckCode();
		}
	}

	/**
	 * stopTimer removes any pending tick so it does not run against this activity's views after
	 * destruction.
	 */
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
	}
}
