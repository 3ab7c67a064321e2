/*
 * Runs the first step of SMS login or registration. The user types a phone number, and the next
 * button is active only while the number passes a validity check; a tap on it sends a phone-status
 * request. The reply's "status" together with the screen's "type" extra decides the outcome:
 * either LoginOrRegByMsgStep2Activity opens with a mode, or a dialog offers phone login or
 * password recovery. The agreement text carries two links whose pressed look is driven by a custom
 * movement method.
 */
package com.zendevan.test;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.AccountUtils;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.BaseActivity;
import com.zendevan.ClickUtils;
import com.zendevan.LoadingResponseCallback;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.RegularPhone;
import com.zendevan.library1.util.ToastUtils;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过短信登录注册第一步
 * 在这一步，输入手机号并检查其注册状态，然后进入登录或注册的下一步
 */
public class LoginOrRegByMsgStep1Activity extends BaseActivity implements OnClickListener {

    boolean accountCheck = false;// 输入的手机号是否有效
    /**
     * 清除输入的手机号按钮
     **/
    ImageView mIVLoginMsgClearAccount;
    /**
     * 输入用户账号EditText
     **/
    private EditText etPhone;
    /**
     * 下一步操作
     **/
    private Button btnNext;
    /**
     * 用户使用协议
     **/
    private TextView mTxtUserProtocol;

    private TitleBarView titleBarView;

    /**
     * Session cookie for the phone-status API. It is null until the first 200 reply, then replaced
     * by each reply's Set_Cookie and sent with the next check.
     */
    String mSessionId;

    /**
     * 页面类型
     * commonReg（普通注册）
     * login（登录）
     * reg（注册）
     */
    String type;


    /**
     * 改变按钮的状态
     **/
    final void changeSubmitButtonStatus() {
        // The enabled state uses the SDK's normal and pressed button colors as a state-list
        // background; the disabled state uses a fixed drawable.
        if (accountCheck) {
            btnNext.setEnabled(true);
            btnNext.setBackgroundDrawable(createStateListDrawable(UserCenterSDK.getInstance().getBtnBgColorNormal(),
                    UserCenterSDK.getInstance().getBtnBgColorPressed()));
        } else {
            btnNext.setBackgroundResource(R.drawable.login_btn_unenable_belongto_uc2345);
            btnNext.setEnabled(false);
        }
    }

    /**
     * 检测当前手机号是否注册
     **/
    private void checkPhoneStatus() {
        // The trimmed text is checked with RegularPhone.isMobile, separately from the
        // AccountUtils.isValidPhone test that enabled the button. A number that fails this check
        // gets only a toast.
        final String phone = etPhone.getText().toString().trim();
        if (!RegularPhone.isMobile(phone)) {
            ToastUtils.showShortToast(getResources().getString(R.string.login_please_enter_phone));
        } else {
            // The phone is sent with the current session id, which may be null on the first check,
            // and the configured MID. If no request comes back, nothing happens and no message is
            // shown.
            UserCenterRequest request = UserCenter2345Manager.getInstance().getPhoneStatus(mSessionId, UserCenterConfig.MID, phone);
            if (request != null) {
                request.execute(new LoadingResponseCallback<Response2345>(LoginOrRegByMsgStep1Activity.this, "检查手机状态中...") {
                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                    }

                    @Override
                    public void onResponse(Response2345 response2345) {
                        super.onResponse(response2345);
                        if (response2345 != null) {
                            if (response2345.code == 200) {
                                mSessionId = response2345.Set_Cookie;
                                String status = "";
                                // If data is not valid JSON, the exception is printed and status
                                // stays empty. Neither branch below then runs, and the user stays
                                // on this screen.
                                try {
                                    JSONObject object = new JSONObject(response2345.data);
                                    status = object.optString("status");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // 已注册用户
                                if (status.equals("1")) {
                                    // With type "commonReg" the number must be new, so an existing
                                    // account brings up the dialog. With any other type an
                                    // existing account opens step 2 as "login", and an unknown
                                    // number opens it as "reg" ("commonReg" keeps its own mode).
                                    if ("commonReg".equals(type)) {
                                        // 已注册，提示
                                        createPhoneHasRegDialog();
                                    } else {
                                        // 验证码登录
                                        launchLoginOrRegByMsgStep2Activity(mSessionId, phone, "login");
                                    }
                                    // 未注册用户
                                } else if (status.equals("0")) {
                                    if ("commonReg".equals(type)) {
                                        //普通注册
                                        launchLoginOrRegByMsgStep2Activity(mSessionId, phone, "commonReg");
                                    } else {
                                        //注册
                                        launchLoginOrRegByMsgStep2Activity(mSessionId, phone, "reg");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onResultFailed(Request request, Response2345 response2345) {
                        super.onResultFailed(request, response2345);
                        if (response2345 != null) {
                            // Shows the server's msg text when the failed result carries a
                            // response.
                            ToastUtils.showShortToast(response2345.msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * 手机号已注册弹出框
     **/
    Dialog phoneHasRegDialog;

    /**
     * Builds a new dialog on each call and stores it in phoneHasRegDialog. The button listeners
     * dismiss whatever dialog that field holds when they are clicked.
     */
    final void createPhoneHasRegDialog() {
        phoneHasRegDialog = new Dialog(this, R.style.reg_theme_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_phone_reged_belongto_uc2345, null);
        // Cancel only closes the dialog and leaves the user here to edit the number; the other two
        // buttons also close this screen before opening the next one.
        view.findViewById(R.id.tv_cancle).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneHasRegDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_login).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneHasRegDialog.dismiss();
                finish();
                Intent intent = new Intent(LoginOrRegByMsgStep1Activity.this, LoginByPhoneActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.tv_find_pwd).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneHasRegDialog.dismiss();
                finish();
                Intent intent = new Intent(LoginOrRegByMsgStep1Activity.this, PwdGetByLocalActivity.class);
                startActivity(intent);
            }
        });
        phoneHasRegDialog.setContentView(view);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Width is 75% of the default display width, truncated to an int; for example, 1080 px
        // gives 810. Height wraps the inflated layout.
        LayoutParams lp = phoneHasRegDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.75); // 设置宽度
        lp.height = LayoutParams.WRAP_CONTENT;
        phoneHasRegDialog.getWindow().setAttributes(lp);
        phoneHasRegDialog.show();
    }

    /**
     * 初始化布局组件
     **/
    private void initView() {
        //获取用户输入手机号
        etPhone = (EditText) findViewById(R.id.et_phone);

        //下一步操作
        btnNext = (Button) findViewById(R.id.btn_next);

        mTxtUserProtocol = (TextView) findViewById(R.id.txt_use_protocol);
        // The first 《 sits at index 14: the lead-in with its comma takes 5 chars and the next
        // phrase 9. So the first link covers 14 to 20 and the second covers 20 to 26, the end of
        // the 26-char text. The same literal is used on both lines and must change in both places
        // together.
        int fromIndex = "点击按钮,代表您已阅读并同意《使用协议》《隐私声明》".indexOf("《");
        SpannableString spannable = new SpannableString("点击按钮,代表您已阅读并同意《使用协议》《隐私声明》");
        // Both links get the SDK link normal color, link pressed color and background color, in
        // TouchableSpan's normal-text, pressed-text, pressed-background order.
        TouchableSpan useProjectSpan = new TouchableSpan(UserCenterSDK.getInstance().getLinkTextColorNormal(),
                UserCenterSDK.getInstance().getLinkTextColorPressed(),
                UserCenterSDK.getInstance().getBgColor()) {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(LoginOrRegByMsgStep1Activity.this,
                        UserprotocolActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        };
        TouchableSpan privateSpan = new TouchableSpan(UserCenterSDK.getInstance().getLinkTextColorNormal(),
                UserCenterSDK.getInstance().getLinkTextColorPressed(),
                UserCenterSDK.getInstance().getBgColor()) {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(LoginOrRegByMsgStep1Activity.this,
                        PrivacyStatementActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
            }
        };

        spannable.setSpan(useProjectSpan, fromIndex, fromIndex + "《使用协议》".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Starts where the first link ends, so the two ranges share offset 20 and leave no gap
        // between them.
        spannable.setSpan(privateSpan, fromIndex + "《使用协议》".length(),
                fromIndex + "《使用协议》".length() + "《隐私声明》".length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTxtUserProtocol.setText(spannable);
        // This movement method marks a span as pressed and routes taps to its onClick; without a
        // movement method, clickable spans get no clicks.
        mTxtUserProtocol.setMovementMethod(new LinkTouchMovementMethod());

        mIVLoginMsgClearAccount = (ImageView) findViewById(R.id.iv_login_msg_clear_account);
        mIVLoginMsgClearAccount.setOnClickListener(this);

        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    mIVLoginMsgClearAccount.setVisibility(View.VISIBLE);
                } else {
                    mIVLoginMsgClearAccount.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // accountCheck is true only for non-empty text that AccountUtils.isValidPhone
                // accepts.
                if (!TextUtils.isEmpty(s) && (s.length() > 0) && (AccountUtils.isValidPhone(s.toString()))) {
                    accountCheck = true;
                } else {
                    accountCheck = false;
                }
                changeSubmitButtonStatus();
            }
        });
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        // A type other than "login", "reg" or "commonReg" leaves the title as the layout defines
        // it.
        if (type.equals("login")) {
            titleBarView.setTitle("短信验证码登录");
        } else if (type.equals("reg") || type.equals("commonReg")) {
            titleBarView.setTitle("注册");
        }
        titleBarView.setBtnRightVisibility(View.GONE);
        titleBarView.getBtnLeft().setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }


    /**
     * Passes the phone, session id and mode under the keys "phone", "mSessionId" and "fromType".
     * This screen is not finished, so going back from step 2 returns here.
     */
    final void launchLoginOrRegByMsgStep2Activity(String mSessionId, String phone, String fromtype) {
        Intent it = new Intent(this, LoginOrRegByMsgStep2Activity.class);
        it.putExtra("phone", phone);
        it.putExtra("mSessionId", mSessionId);
        it.putExtra("fromType", fromtype);
        startActivity(it);
    }


    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick(300L)) {// 300毫秒内防抖处理
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_login_msg_clear_account) {
            // Clearing the text fires the watcher, which sets accountCheck to false and disables
            // the next button. The explicit GONE hides the icon at once.
            etPhone.setText("");
            mIVLoginMsgClearAccount.setVisibility(View.GONE);
        } else if (id == R.id.btn_next) {
            checkPhoneStatus();
        } else if (id == R.id.title_btn_left) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_msg_belongto_uc2345);

        // initView calls equals on type, so the launching Intent must supply a "type" extra before
        // initView runs.
        type = getIntent().getStringExtra("type");

        initView();

        findViewById(R.id.ll_content).setBackgroundColor(UserCenterSDK.getInstance().getBgColor());
    }


    /**
     * Link span that keeps its own pressed flag and colors; subclasses supply onClick. Because it
     * is an inner class, creating one needs an activity instance.
     */
    public abstract class TouchableSpan extends ClickableSpan {
        private boolean mIsPressed;
        private int mPressedBackgroundColor;

        private int mNormalTextColor;
        private int mPressedTextColor;

        public TouchableSpan(int normalTextColor, int pressedTextColor, int pressedBackgroundColor) {
            mNormalTextColor = normalTextColor;
            mPressedTextColor = pressedTextColor;
            mPressedBackgroundColor = pressedBackgroundColor;
        }

        /**
         * Called by LinkTouchMovementMethod on touch down, on moving away and on release; the new
         * colors apply at the next updateDrawState.
         */
        public void setPressed(boolean isSelected) {
            mIsPressed = isSelected;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // When pressed, the span uses the pressed text and background colors. Otherwise it
            // draws the normal text color on the SDK background, which is read again at each draw.
            // In initView both backgrounds come from getBgColor.
            ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
            int bgColor = UserCenterSDK.getInstance().getBgColor();
            ds.bgColor = mIsPressed ? mPressedBackgroundColor : bgColor;
            ds.setUnderlineText(false);
        }
    }

    /**
     * Tracks the span under the finger through a gesture. It shows a pressed state and fires a
     * click only if the finger is still on that span when lifted.
     */
    private class LinkTouchMovementMethod extends LinkMovementMethod {
        private TouchableSpan mPressedSpan;

        @Override
        public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPressedSpan = getPressedSpan(textView, spannable, event);
                if (mPressedSpan != null) {
                    mPressedSpan.setPressed(true);
                    Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan),
                            spannable.getSpanEnd(mPressedSpan));
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moving off the pressed span, onto plain text or the other link, cancels both the
                // press and the selection. The later release then finds no pressed span, and no
                // click fires.
                TouchableSpan touchedSpan = getPressedSpan(textView, spannable, event);
                if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                    mPressedSpan.setPressed(false);
                    mPressedSpan = null;
                    Selection.removeSelection(spannable);
                }
            } else {
                // Covers any other action, such as up or cancel. Only a span that is still pressed
                // is handed to LinkMovementMethod, which calls that span's onClick on up. Press
                // state and selection are reset afterward either way.
                if (mPressedSpan != null) {
                    mPressedSpan.setPressed(false);
                    super.onTouchEvent(textView, spannable, event);
                }
                mPressedSpan = null;
                Selection.removeSelection(spannable);
            }
            // Returns true for every event, so the TextView treats all touches here as consumed.
            return true;
        }

        private TouchableSpan getPressedSpan(TextView textView, Spannable spannable,
                                             MotionEvent event) {

            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll. For example, x 100 with left padding 20 and no scroll becomes 80.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();
            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Returns the spans touching the character offset under the finger. At offset 20 both
            // links can match, and the first one returned is used; if no span matches, the method
            // returns null.
            TouchableSpan[] touchedSpans =
                    spannable.getSpans(off, off, TouchableSpan.class);
            TouchableSpan touchedSpan = null;
            if (touchedSpans.length > 0) {
                touchedSpan = touchedSpans[0];
            }
            return touchedSpan;
        }
    }
}
