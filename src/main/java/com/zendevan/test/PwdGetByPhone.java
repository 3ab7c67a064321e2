/*
 * Runs the phone step of password recovery. It shows the bound phone number masked, plus a tip
 * whose hotline number opens the dialer when tapped. The resend button asks the server for a code
 * and, after a successful send, starts a 60-second countdown. Next checks the typed code and opens
 * PwdResetActivity. The launching intent's cookie goes with both requests and on to the reset
 * screen. initTimer builds the tick Runnable, startTimer posts it on mHandler, each tick reposts
 * itself until stopTimer re-enables the button, and onDestroy calls stopTimer to drop pending
 * ticks.
 */
package com.zendevan.test;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
public class PwdGetByPhone extends BaseActivity implements View.OnClickListener {
	/**
	 * Countdown tick; null until the first successful send and rebuilt by each initTimer call.
	 */
	private Runnable mRunnable;
	Handler mHandler;
	/**
	 * Seconds left before resending; reset to RESENDINTERVAL by startTimer and lowered by one per
	 * tick.
	 */
	int mSec;

	private TitleBarView titleBarView;
	private TextView topTip;// 顶部提示信息
	private TextView msgCodeTip;// 验证码提醒
	private EditText etMsgCode;// 验证码输入框
	private ImageView imgClearMsg;// 清除用户验证码输入按钮
	Button btnGetMsgCode;// 重新获取验证码
	Button btnNext;// 下一步

	// 储存cookie
	private String cookie;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_pwd_by_phone_belongto_uc2345);
		mHandler = new Handler();
		initView();
		findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
		cookie = getIntent().getStringExtra("Cookie");
		String bindedPhone = getIntent().getStringExtra("phone");
		try {
			// Keeps characters 0–2 and everything from index 7, e.g. "13812345678" becomes
			// "138****5678". A null number or one under seven characters throws, and the catch
			// leaves the top tip unset.
			String finalPhone = bindedPhone.substring(0, 3) + "****"
					+ bindedPhone.substring(7, bindedPhone.length());
			topTip.setText("已绑定手机：" + finalPhone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SpannableString ss = new SpannableString(
				"验证码的有效期为半小时，若您无法成功获取验证码，请拨打400-000-0000获取");
		ClickableSpan clickSpan = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent i = new Intent(Intent.ACTION_DIAL);
				i.setData(Uri.parse("tel:4000000000"));
				startActivity(i);
			}

			// Draws the linked number in the use_protocol color and removes the default link
			// underline.
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.use_protocol));
				ds.setUnderlineText(false);
			};
		};
		// 电话号码部分可点击拨号
		ss.setSpan(clickSpan, 27, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msgCodeTip.setText(ss);
		// LinkMovementMethod routes taps on the TextView to the ClickableSpan; without it the span
		// is drawn but tapping does nothing.
		msgCodeTip.setMovementMethod(LinkMovementMethod.getInstance());
		etMsgCode.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void afterTextChanged(Editable s) {
				// Next is enabled only while the code field holds text, with the matching enabled
				// or inactive background.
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

	private void initView() {
		titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setTitle("手机验证");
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
	}

	/**
	 * Passes "phone" as the source with the trimmed code and the cookie, then finishes so Back
	 * does not return to this step.
	 */
	final void launuchActivity() {
		Intent i = new Intent(PwdGetByPhone.this, PwdResetActivity.class);
		i.putExtra("from", "phone");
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
			// A response delivered to onResponse opens the reset screen directly; on failure the
			// server's msg is shown as a toast.
			UserCenter2345Manager.getInstance()
					.pwdFindCheckCode(cookie, "phone",code)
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
				.pwdFindSendCode(cookie, "phone");
		// When the manager returns no request, nothing is sent and the countdown does not start.
		if (builder != null) {
			builder.execute(new Response2345Callback() {
				@Override
				public void onResponse(Response2345 response) {
					super.onResponse(response);
					// Only code 200 starts the countdown, with no success toast; other codes
					// reaching onResponse leave the button as it is.
					if (response.code == 200) {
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
		// The label shows 60 immediately and the first tick runs 1000 ms later, reading 59, then
		// 58, and so on.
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
		// Removing the previous Runnable before building a new one keeps repeated sends from
		// running parallel ticks that would each decrement mSec.
		if (mHandler != null && mRunnable != null)
			mHandler.removeCallbacks(mRunnable);
		mRunnable = new Runnable() {
			@Override
			public void run() {
				// When this tick brings mSec to 0 it shows "0秒后重发" and then calls stopTimer, which
				// restores "重新发送" and the SDK button colors.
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
		// Clicks that ClickUtils.isFastClick(300) flags are ignored, so rapid taps do not send
		// duplicate requests.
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

	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending tick so it cannot update the button after the activity is destroyed.
		stopTimer();
	}
}
