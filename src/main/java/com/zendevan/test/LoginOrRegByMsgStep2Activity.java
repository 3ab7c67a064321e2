/*
 * Second step of a phone sign-in or sign-up flow: it asks the server for an SMS code, takes the
 * code the user types and finishes login, quick registration or the check before setting a
 * password. onCreate reads phone, session id and fromType from the intent, then
 * isEnableShowCaptcha asks whether an image captcha is needed; the answer either opens
 * CaptchaDialog or sends the SMS at once. fromType picks the send endpoint in sendMsgCode and the
 * submit call in onClick. A successful send starts a 60-tick Handler countdown on the resend
 * button, and onDestroy stops it.
 */
package com.zendevan.test;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.BaseActivity;
import com.zendevan.ClickUtils;
import com.zendevan.CookieHelper;
import com.zendevan.LoadingResponseCallback;
import com.zendevan.LoginNavigator;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.ImageCallback;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ToastUtils;

import java.io.IOException;

import okhttp3.Request;

/**
 * Shared state between the network callbacks and the click handlers is kept in fields:
 * isNeedCaptchaCode, mSessionId, the dialog and the countdown pair mHandler/mRunnable.
 */
public class LoginOrRegByMsgStep2Activity extends BaseActivity implements View.OnClickListener {

    Button btnGetMsgCode;//获取验证的按钮
    String phone;
    private Runnable mRunnable;//定时器线程
    /**
     * Countdown length in one-second ticks; startTimer also hard-codes "60秒后重发", so both must
     * change together.
     */
    private static final int RESENDINTERVAL = 60;//发送的时间为60s
    /**
     * Counts down from RESENDINTERVAL to 0, once per tick of mRunnable.
     */
    int mSec;//用来记录重复发送的验证码的时间
    private TextView textTip;//提示信息
    private EditText etMsgCode;//输入验证码的输入框
    Button btnDone;//下一步或完成按钮
    private TitleBarView titleBarView;//头部
    ImageView imgClearMsg;//删除验证码输入框内容
    /**
     * Set true only by a 200 answer from isEnableShowCaptcha. Set false by a 201 answer or by a
     * successful send, so a later resend skips the dialog.
     */
    boolean isNeedCaptchaCode = false;//判断是否需要输入图形验证码，默认为false
    CaptchaDialog dialog;//输入图形验证码弹出框
    String captchaCode;//图形验证码
    /**
     * Starts as the "mSessionId" intent extra. Replaced by Set_Cookie from the captcha check, then
     * passed to the captcha image, send and login/reg requests.
     */
    String mSessionId;//cookie
    /**
     * One of "login", "reg" or "commonReg". Read with equals() in initView, sendMsgCode and
     * onClick, so it has to be set in the intent.
     */
    String fromType;//区别是哪个入口进来的类型
    Handler mHandler;//计时器handler

    /**
     * login from Telephone message handle.
     *
     * @param mSessionId 用户登录验证码的Cookie
     * @param mid        项目签名
     * @param phone      要登录的手机号
     * @param message    获取到的验证码
     */

    private void loginPhoneMsg(String mSessionId, String mid, final String phone, final String message) {
        // The manager may return null, in which case nothing is sent and no callback fires.
        final UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().loginPhoneMsg(mSessionId, mid, phone, message);
        if (userCenterRequest != null) {
            userCenterRequest.execute(new LoadingResponseCallback(LoginOrRegByMsgStep2Activity.this, "请求服务器中...") {
                @Override
                public void onResponse(Response2345 response) {
                    super.onResponse(response);
                    ToastUtils.showLongToast("登录成功 ");
                    //存储用户的cookie信息
                    CookieHelper.putString(LoginOrRegByMsgStep2Activity.this.getApplication(), "Cookie", response.cookie);
                    CookieHelper.putString(LoginOrRegByMsgStep2Activity.this.getApplication(), "usercenter_phone", phone);
                    // finish() after navigate removes this step from the back stack.
                    LoginNavigator.navigate(LoginOrRegByMsgStep2Activity.this, LoginNavigator.TYPE_SIGNED_IN);
                    finish();
                }

                @Override
                public void onResultFailed(Request request, Response2345 response) {
                    super.onResultFailed(request, response);
                    //提示服务器返回的错误信息
                    if (response != null)
                        ToastUtils.showShortToast(response.msg);
                }
            });
        }

    }

    /**
     * register from Telephone message handle.
     *
     * @param mSessionId 用户注册验证码的Cookie
     * @param mid        项目签名
     * @param phone      要登录的手机号
     * @param message    获取到的验证码
     */
    private void regPhoneMsg(String mSessionId, String mid, final String phone, final String message) {
        // Same success handling as loginPhoneMsg; only the endpoint differs, the quick
        // registration call.
        final UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().regPhoneQuick(mSessionId, mid, phone, message);
        if (userCenterRequest != null) {
            userCenterRequest.execute(new LoadingResponseCallback(LoginOrRegByMsgStep2Activity.this, "正在请求服务器...") {
                @Override
                public void onResponse(Response2345 response) {
                    super.onResponse(response);
                    ToastUtils.showLongToast("登录成功 ");
                    //存储用户的cookie信息
                    CookieHelper.putString(LoginOrRegByMsgStep2Activity.this.getApplication(), "Cookie", response.cookie);
                    CookieHelper.putString(LoginOrRegByMsgStep2Activity.this.getApplication(), "usercenter_phone", phone);
                    LoginNavigator.navigate(LoginOrRegByMsgStep2Activity.this, LoginNavigator.TYPE_SIGNED_IN);
                    finish();
                }

                @Override
                public void onResultFailed(Request request, Response2345 response) {
                    super.onResultFailed(request, response);
                    if (response != null)
                        ToastUtils.showShortToast(response.msg);
                }
            });
        }
    }

    /**
     * checkRegCode and register from Telephone message handle.
     *
     * @param mid     项目签名
     * @param phone   要登录的手机号
     * @param message 获取到的验证码
     */
    private void commonRegPhoneMsg(String mid, final String phone, final String message) {
        // For commonReg the code is only checked here, without the session id. The account is
        // created later on the password screen, which receives the phone and code as extras.
        final UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().phoneCheckRegCode(mid, phone, message);
        if (userCenterRequest != null) {
            userCenterRequest.execute(new LoadingResponseCallback(LoginOrRegByMsgStep2Activity.this, "正在请求服务器...") {
                @Override
                public void onResponse(Response2345 response) {
                    super.onResponse(response);
                    // The extra keys "phone" and "msgCode" must match what SetPassWordActivity
                    // reads.
                    Intent intent = new Intent(LoginOrRegByMsgStep2Activity.this, SetPassWordActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("msgCode", message);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onResultFailed(Request request, Response2345 response) {
                    super.onResultFailed(request, response);
                    if (response != null)
                        ToastUtils.showShortToast(response.msg);
                }
            });
        }
    }

    /**
     * create dialog and  verify code
     */
    final void createCaptchaCodeDialog() {
        //创建并显示图形验证码提示框
        dialog = new CaptchaDialog(this, R.style.reg_theme_dialog);
        // The dialog is shown before the image is requested, so the ImageView exists to receive
        // the picture.
        dialog.show();
        getVerifyCode(dialog.getImgVerifyCode());

        dialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The tag matches the one set in getVerifyCode, so this cancels an image load
                // still in flight.
                UserCenter2345Manager.getInstance().cancelRequest("getVerifyCode");
            }
        });
        // Confirm resends through sendMsgCode with the dialog passed along. The dialog then stays
        // open on failure and closes only on a 200 answer.
        dialog.getBtnSure().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry is caught inside sendMsgCode by the isNeedCaptchaCode check, not
                // here.
                captchaCode = dialog.getEtVerifyCode().getText().toString();
                sendMsgCode(fromType, mSessionId, UserCenterConfig.MID, phone, captchaCode, dialog);

            }
        });
        // Tapping the image fetches a new captcha under the same mSessionId.
        dialog.getImgVerifyCode().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyCode(dialog.getImgVerifyCode());
            }
        });
    }

    /**
     * create verify code
     */
    final void getVerifyCode(final ImageView imageView) {

        // The captcha is tied to mSessionId, so the image must be fetched after
        // isEnableShowCaptcha has stored the new cookie. The drawable resource is passed with the
        // ImageView the request fills in.
        UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().captcha(mSessionId, imageView, R.drawable.login_refresh_img_belongto_uc2345);
        // The tag lets the dialog's cancel button stop this request by name.
        userCenterRequest.setRequestTag("getVerifyCode");
        userCenterRequest.execute(new ImageCallback());


    }

    /**
     * init UserInterface and add listener.
     */
    private void initView() {
        //腰部提示信息
        textTip = (TextView) findViewById(R.id.txt_tip);
        //输入验证框
        etMsgCode = (EditText) findViewById(R.id.et_msg_code);
        //下一步或完成按钮
        btnDone = (Button) findViewById(R.id.btn_done);
        // One listener, this activity's onClick, serves all four clickable views; it tells them
        // apart by view id.
        btnDone.setOnClickListener(this);
        btnGetMsgCode = (Button) findViewById(R.id.btn_get_msg_code);
        btnGetMsgCode.setOnClickListener(this);
        imgClearMsg = (ImageView) findViewById(R.id.img_clear_msg);
        imgClearMsg.setOnClickListener(this);
        //导航栏头部
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);

        titleBarView.setTitle("输入短信验证码");
        titleBarView.setBtnRightVisibility(View.GONE);
        titleBarView.getBtnLeft().setOnClickListener(this);
        //配置不同入口进来时间显示不一样
        if (fromType.equals("commonReg")) {
            // The "login" entry type sets no text here, so the layout's own label stays.
            btnDone.setText("下一步");
        } else if (fromType.equals("reg")) {
            btnDone.setText("完成");
        }
        // The span offsets below depend on this exact text: with 27 characters before the number
        // and 12 in it, the span covers indices 27 up to 39. Editing the wording means recounting
        // them.
        SpannableString spannableString = new SpannableString("验证码的有效期为半小时，若您无法成功获取验证码，请拨打400-555-0100获取");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4005550100");
                intent.setData(data);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Overrides the default link look: project colour, no underline.
                ds.setColor(getResources().getColor(R.color.use_protocol));
                ds.setUnderlineText(false);
            }
        };
        //电话号码部分可点击拨打
        spannableString.setSpan(clickableSpan, 27, 39, 33);

        // Span flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed next to the number would
        // not join the link.
        textTip.setText(spannableString);

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan and the
        // number cannot be tapped.
        textTip.setMovementMethod(LinkMovementMethod.getInstance());
        etMsgCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field holds text, and it is updated on
                // every edit.
                if (!TextUtils.isEmpty(s)) {
                    imgClearMsg.setVisibility(View.VISIBLE);
                } else {
                    imgClearMsg.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The done button is enabled by any non-empty input. The code length is checked by
                // the server, not here.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    btnDone.setBackgroundResource(R.drawable.login_btn_enable_belongto_uc2345);
                    btnDone.setEnabled(true);
                } else {
                    btnDone.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
                    btnDone.setEnabled(false);
                }
            }
        });

    }








    /**
     * send verify code handle.
     *
     * @param entryType     从哪个界面入口跳转
     * @param sessionId     图形验证码的Cookie
     * @param mid           项目签名
     * @param phone         要登录的手机号
     * @param captchaCode   获取到的图形验证码
     * @param captchaDialog 图形验证码的提示dialog
     */
    final void sendMsgCode(String entryType, String sessionId, String mid, String phone, String captchaCode, final CaptchaDialog captchaDialog) {
        //判断是否需要图形验证码并且图形验证码是否为空
        if (isNeedCaptchaCode && TextUtils.isEmpty(captchaCode)) {

            // With a captcha required and the field empty, no request is sent and the dialog stays
            // open.
            ToastUtils.showShortToast(getResources().getText(R.string.user_center_caphcha_code_null_notice).toString());
        } else {
            //根据不同的类型，调用不同的通知接口
            UserCenterRequest userCenterRequest = null;
            // Any entry type other than "login", "reg" or "commonReg"
            // leaves the request null, and nothing is sent.
            if (entryType.equals("login")) {
                // Each entry type has its own send endpoint. All three take the captcha and the
                // isNeedCaptchaCode flag, so the server knows whether to check the captcha.
                userCenterRequest = UserCenter2345Manager.getInstance().phoneSendLoginCode(sessionId, mid, phone, captchaCode, isNeedCaptchaCode);
            } else if (entryType.equals("reg")) {
                userCenterRequest = UserCenter2345Manager.getInstance().phoneSendRegCodeQuick(sessionId, mid, phone, captchaCode, isNeedCaptchaCode);
            } else if (entryType.equals("commonReg")) {
                userCenterRequest = UserCenter2345Manager.getInstance().phoneSendRegCode(sessionId, mid, phone, captchaCode, isNeedCaptchaCode);
            }
            //如果不为空即调用服务器获取用户手机
            if (userCenterRequest != null) {
                // The callbacks below run on the path where a request was built; an unknown entry
                // type skips all of them.
                userCenterRequest.execute(new Response2345Callback() {
                    @Override
                    public void onBeforeRequest(Request request) {
                        super.onBeforeRequest(request);
                        // captchaDialog is null when sending without a captcha, so the progress
                        // bar is only toggled on the dialog path.
                        if (captchaDialog != null) {
                            captchaDialog.getProgressBar().setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        // An IOException (connection or timeout) gets the network message; any
                        // other exception gets the generic request error.
                        if (e instanceof IOException) {

                            ToastUtils.showShortToast(getResources().getText(R.string.network_exception).toString());
                        } else {
                            ToastUtils.showShortToast(getResources().getText(R.string.request_exception).toString());
                        }
                    }

                    @Override
                    public void onAfterRequest() {
                        super.onAfterRequest();
                        // Paired with onBeforeRequest, so the spinner is hidden whatever the
                        // outcome.
                        if (captchaDialog != null) {
                            captchaDialog.getProgressBar().setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onResponse(Response2345 response) {
                        super.onResponse(response);
                        if (response != null) {
                            Log.d("loginSendMsg", response.toString());
                            // Only code 200 counts as sent; any other non-null response leaves the
                            // timer idle and the button usable.
                            if (response.code == 200) {
                                // Cleared so the next resend goes straight to sendMsgCode without
                                // a captcha.
                                isNeedCaptchaCode = false;
                                if (captchaDialog != null) {
                                    captchaDialog.dismiss();
                                }
                                //启动定时器
                                initTimer();
                            }
                        }
                    }

                    @Override
                    public void onResultFailed(Request request, Response2345 response) {
                        super.onResultFailed(request, response);
                        //从新获取验证图片
                        if (captchaDialog != null && captchaDialog.isShowing()) {
                            // A failed attempt uses up the captcha, so a new image is loaded while
                            // the dialog is still open.
                            getVerifyCode(captchaDialog.getImgVerifyCode());
                        }
                        if (!TextUtils.isEmpty(response.msg))
                            ToastUtils.showLongToast(response.msg);
                        // Shows the dialog's inline error line as well as the toast.
                        if (captchaDialog != null) {
                            captchaDialog.getEtErrorInfo().setVisibility(View.VISIBLE);
                        }


                    }
                });
            }
        }
    }

    /**
     * The first tick is posted one second out. The button is disabled at once so the user cannot
     * request another code during the countdown.
     */
    private void startTimer() {
        mSec = RESENDINTERVAL;
        if (mHandler != null) {
            // mHandler is created in onCreate, so this runs for any timer started after creation.
            mHandler.postDelayed(mRunnable, 1000);
        }
        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(false);
            btnGetMsgCode.setBackgroundResource(R.color.bt_code_unenable);
            btnGetMsgCode.setText("60秒后重发");
        }
    }

    /**
     * stop timer
     */
    final void stopTimer() {
        // Removing the callbacks stops a pending tick, so the runnable cannot update the button
        // after the activity is gone. onDestroy relies on this.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (btnGetMsgCode != null) {
            btnGetMsgCode.setEnabled(true);//该按钮是否可用设为true
            // Restores the same state-list background that onCreate first set, replacing the
            // disabled colour set in startTimer.
            btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
            btnGetMsgCode.setText("重新发送");
        }
    }

    /**
     * handle timetask
     */
    protected void initTimer() {
        // Removes any countdown already queued, so a second successful send restarts at 60 rather
        // than running two loops that each decrement mSec.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        // Each run lowers mSec and reschedules itself while it is above 0. From 60 the button
        // shows 59, 58 and so on down to "0秒后重发", about 60 s after start; on that tick it calls
        // stopTimer instead.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mSec--;
                btnGetMsgCode.setText(mSec + "秒后重发");
                if (mSec > 0) {
                    mHandler.postDelayed(this, 1000);
                } else {
                    stopTimer();
                }
            }
        };
        // startTimer must follow the assignment above, since it posts mRunnable.
        startTimer();
    }


    /**
     * isNeedCaptchaCodeOrNot
     *
     * @param sessionId 要开始显示验证码的Cookie
     * @param mid       项目
     * @param phone     要登录的手机号
     */
    public void isEnableShowCaptcha(String sessionId, String mid, final String phone) {
        // UserCenterConfig.MID is passed here, not the mid argument.
        final UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().isEnableShowCaptcha(sessionId, UserCenterConfig.MID, phone);
        if (userCenterRequest != null) {
            userCenterRequest.execute(new Response2345Callback() {
                @Override
                public void onResponse(Response2345 response) {
                    super.onResponse(response);
                    if (response != null) {
                        // The session cookie is taken from both outcomes, since the captcha and
                        // send requests need the cookie from this call.
                        mSessionId = response.Set_Cookie;
                        // Code 200 here means a captcha is required, so the dialog opens and the
                        // SMS is sent only after the user confirms.
                        if (response.code == 200) {
                            isNeedCaptchaCode = true;
                            createCaptchaCodeDialog();
                        }
                    }
                }

                @Override
                public void onResultFailed(Request request, Response2345 response) {
                    super.onResultFailed(request, response);
                    if (response != null) {
                        mSessionId = response.Set_Cookie;
                        // Code 201 comes through the failure callback and means no captcha is
                        // needed, so the SMS is sent at once with no dialog. Other failure codes
                        // send nothing; the user can tap the resend button.
                        if (response.code == 201) {
                            isNeedCaptchaCode = false;
                            // Passing a null dialog makes sendMsgCode skip all progress-bar and
                            // error-line updates.
                            sendMsgCode(fromType, mSessionId, UserCenterConfig.MID, phone, null, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * @param v the view which is clicked.
     */
    @Override
    public void onClick(View v) {
        //过滤300ms内的重复点击
        if (!ClickUtils.isFastClick(300L)) {
            // Fast clicks are dropped before the id is even read, and this covers every button.
            int id = v.getId();
            if (id == R.id.img_clear_msg) {
                etMsgCode.setText("");
                imgClearMsg.setVisibility(View.GONE);
            } else if (id == R.id.btn_get_msg_code) {
                //如果需要图形验证码，则创建图形验证码提示窗，否则直接发送验证码
                if (isNeedCaptchaCode) {
                    // While a captcha is required each resend reopens the dialog. The dialog's
                    // confirm button calls sendMsgCode.
                    createCaptchaCodeDialog();
                } else {
                    // The no-captcha path sends with null captcha and dialog.
                    sendMsgCode(fromType, mSessionId, UserCenterConfig.MID, phone, null, null);
                }
            } else if (id == R.id.btn_done) {
                // Login and reg submit with the stored session id; commonReg sends only mid, phone
                // and code.
                String msgCode = etMsgCode.getText().toString();
                if (fromType.equals("login")) {
                    loginPhoneMsg(mSessionId, UserCenterConfig.MID, phone, msgCode);
                } else if (fromType.equals("reg")) {
                    regPhoneMsg(mSessionId, UserCenterConfig.MID, phone, msgCode);
                } else if (fromType.equals("commonReg")) {
                    commonRegPhoneMsg(UserCenterConfig.MID, phone, msgCode);
                }
            } else if (id == R.id.title_btn_left) {
                finish();
            }
        }
    }

    /**
     * @param savedInstanceState saved state
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_send_msg_belongto_uc2345);
        // Created before any request, because the countdown started by a send posts to it.
        mHandler = new Handler();
        // The intent extras must be read before initView, since initView reads fromType.
        phone = getIntent().getStringExtra("phone");
        mSessionId = getIntent().getStringExtra("mSessionId");
        fromType = getIntent().getStringExtra("fromType");
        initView();
        this.findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
        // Replaces the layout's button background with the SDK's configured normal and pressed
        // colours; stopTimer sets the same drawable again after a countdown.
        btnGetMsgCode.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(), UserCenterSDK.getInstance().getBtnBgColorPressed()));
        // Starts the flow: the answer either opens the captcha dialog or sends the SMS code
        // straight away.
        isEnableShowCaptcha(mSessionId, UserCenterConfig.MID, phone);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending countdown tick so it cannot run after the activity is destroyed.
        stopTimer();
    }
}
