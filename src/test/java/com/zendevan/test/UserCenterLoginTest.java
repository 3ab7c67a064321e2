/*
 * Tests the sign-in and registration screens against the user-centre stub server, and holds the
 * static helpers UserCenterAccountTest reuses. Every test builds screens with open, fills fields
 * with type, presses buttons with click, and waits with await. Asynchronous outcomes are detected
 * by polling: signIn waits for the screen to finish, and next waits for the next activity the
 * screen starts. Outcomes are read from the server's records (cookie to account, sent codes,
 * captchas, passwords), from values the app stores with CookieHelper, and from toasts, dialogs and
 * view visibility.
 */
package com.zendevan.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.ClickUtils;
import com.zendevan.CookieHelper;
import com.zendevan.ISignInCallback;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import okhttp3.OkHttpClient;

import stubserver.StubServerRule;
import stubserver.UserCenter;

/** The user centre's login and register screens against the stand-in login server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterLoginTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private Application app;
    private UserCenter uc;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserCenterSDK.getInstance().init(app, "andsjlm");
        uc = stub.server().userCenter;
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // Clears ClickUtils' stored click time first, because the tests press buttons again within
        // milliseconds of earlier presses.
        ClickUtils.resetClickTime();
        activity.findViewById(id).performClick();
    }

    static void signIn(final Activity screen, String account, String password) throws Exception {
        type(screen, R.id.et_login_account, account);
        type(screen, R.id.et_login_password, password);
        click(screen, R.id.bt_login);
        // A successful login finishes the screen, so the wait ends on success. On a failure the
        // wait does not end this way.
        await(screen::isFinishing);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the create, start and resume steps, so views and any requests made on opening
        // are in place.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        // Pulls the next activity started from the given screen, polling until one appears; the
        // intent is removed from the queue.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void lmLoginScreenSignsInWithItsFlags() throws Exception {
        // Holds the activity and the cookie that the sign-in callback receives.
        final Object[] signedIn = new Object[2];
        UserCenterSDK sdk = UserCenterSDK.getInstance();
        sdk.signIn(new ISignInCallback() {
            @Override
            public void onSignIn(Activity activity, String cookie) {
                signedIn[0] = activity;
                signedIn[1] = cookie;
            }
        });
        sdk.toLMLoginActivity(app);
        // The flags are set after the start request but before the screen is built, and the
        // assertions below show they take effect.
        sdk.setLmCancleVisible(false);
        sdk.setLmNoLoginToSeeVisible(true);
        sdk.setLMWelcomeToLogin(true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The start comes from the application context, which needs the new-task flag.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        final LoginWithoutRegisterActivity login = open(LoginWithoutRegisterActivity.class, intent);
        assertEquals(View.INVISIBLE, login.findViewById(R.id.title_btn_left).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_no_login_to_see).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_welcome).getVisibility());

        type(login, R.id.et_login_account, "lianmeng01");
        type(login, R.id.et_login_password, "wrong1");
        click(login, R.id.bt_login);
        await(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the login screen open.
        assertFalse(login.isFinishing());

        signIn(login, "lianmeng01", "abc123");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String cookie = CookieHelper.get(app, "Cookie");
        assertEquals("13800000001", uc.accountOf(cookie));
        // The callback receives the login screen itself and the same cookie the app stored.
        assertSame(login, signedIn[0]);
        assertEquals(cookie, signedIn[1]);

        sdk.setLmCancleVisible(true);
        sdk.setLmNoLoginToSeeVisible(false);
        sdk.setLMWelcomeToLogin(false);
        // The same intent, opened after the flags were flipped, shows that a new screen reads the
        // current flags.
        LoginWithoutRegisterActivity again = open(LoginWithoutRegisterActivity.class, intent);
        assertEquals(View.VISIBLE, again.findViewById(R.id.title_btn_left).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btn_no_login_to_see).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tv_welcome).getVisibility());
        sdk.toLMLoginActivity(again, 200);
        // The overload with a request code starts the login screen for a result with that code.
        assertEquals(200, shadowOf(again).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void phoneLoginStoresCookieAndAsksForCaptchaOn304() throws Exception {
        signIn(open(LoginByPhoneActivity.class, null), "13800000002", "abc123");
        assertEquals("13800000002", uc.accountOf(CookieHelper.get(app, "Cookie")));
        // Phone login also stores the number under usercenter_phone.
        assertEquals("13800000002", CookieHelper.get(app, "usercenter_phone"));

        final LoginByPhoneActivity retry = open(LoginByPhoneActivity.class, null);
        type(retry, R.id.et_login_account, "13800000003");
        final EditText password = (EditText) retry.findViewById(R.id.et_login_password);
        // Three wrong passwords. After each one the test waits for the field to be cleared, the
        // sign that the failure was handled before the next try.
        for (int i = 0; i < 3; i++) {
            password.setText("bad000");
            click(retry, R.id.bt_login);
            await(() -> password.length() == 0);
        }
        // After the third failure the screen asks for a captcha and shows the captcha area.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, retry.findViewById(R.id.ll_login_verify_code_zone).getVisibility());
        final ImageView captcha = (ImageView) retry.findViewById(R.id.iv_image_verify_code);
        // Waits until the captcha image has been decoded and shown as a bitmap 102 pixels wide.
        await(() -> captcha.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) captcha.getDrawable()).getBitmap().getWidth() == 102);
        // The server holds a captcha for the session id the screen uses.
        assertNotNull(uc.captcha(retry.mSessionId));
    }

    @Test
    public void userNameLogin() throws Exception {
        signIn(open(LoginByUserOrEmailActivity.class, null), "lianmeng02", "abc123");
        assertEquals("13800000002", uc.accountOf(CookieHelper.get(app, "Cookie")));
        assertEquals("lianmeng02", CookieHelper.get(app, "usercenter_name"));
    }

    @Test
    public void smsRegistersANewPhoneThenLogsItIn() throws Exception {
        final String phone = "13900000011";
        // The first pass finds the number unknown and goes the "reg" way; the second finds it
        // registered and goes the "login" way. Both must end signed in.
        for (String expected : new String[]{"reg", "login"}) {
            Intent step1 = new Intent().putExtra("type", "login");
            LoginOrRegByMsgStep1Activity first = open(LoginOrRegByMsgStep1Activity.class, step1);
            type(first, R.id.et_phone, phone);
            click(first, R.id.btn_next);
            Intent step2 = next(first);
            assertEquals(expected, step2.getStringExtra("fromType"));
            // Clearing the cookie makes the checks below reflect only this pass's sign-in.
            CookieHelper.put(app, "Cookie", null);
            final LoginOrRegByMsgStep2Activity second = open(LoginOrRegByMsgStep2Activity.class, step2);
            await(() -> uc.code(phone) != null);
            type(second, R.id.et_msg_code, uc.code(phone));
            click(second, R.id.btn_done);
            await(second::isFinishing);
            assertEquals(phone, uc.accountOf(CookieHelper.get(app, "Cookie")));
            assertEquals(phone, CookieHelper.get(app, "usercenter_phone"));
        }

        // Registering a number that now exists shows a dialog, and its login link opens phone
        // login.
        LoginOrRegByMsgStep1Activity register = open(LoginOrRegByMsgStep1Activity.class, new Intent().putExtra("type", "commonReg"));
        type(register, R.id.et_phone, phone);
        click(register, R.id.btn_next);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_login) != null);
        Dialog registered = ShadowDialog.getLatestDialog();
        assertTrue(registered.isShowing());
        registered.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginByPhoneActivity.class.getName(), next(register).getComponent().getClassName());
    }

    @Test
    public void registerWithPassword() throws Exception {
        final String phone = "13900000022";
        Intent intent = new Intent().putExtra("phone", phone).putExtra("fromType", "commonReg");
        LoginOrRegByMsgStep2Activity code = open(LoginOrRegByMsgStep2Activity.class, intent);
        await(() -> uc.code(phone) != null);
        type(code, R.id.et_msg_code, uc.code(phone));
        click(code, R.id.btn_done);
        // In the "commonReg" flow, a correct code leads on to setting a password.
        final SetPassWordActivity setPassword = open(SetPassWordActivity.class, next(code));
        setPassword.findViewById(R.id.iv_pwd_reset_eye).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, setPassword.etNewPwd.getInputType());
        type(setPassword, R.id.et_new_password, "pass1234");
        click(setPassword, R.id.btn_next);
        await(setPassword::isFinishing);
        assertEquals(phone, uc.accountOf(CookieHelper.get(app, "Cookie")));
        assertEquals("pass1234", uc.password(phone));
    }

    @Test
    public void smsNeedsTheCaptchaAfterThreeCodes() throws Exception {
        final String phone = "13900000033";
        Intent intent = new Intent().putExtra("phone", phone).putExtra("fromType", "reg");
        // Each opening sends a fresh code. The wait ends only when the code differs from the one
        // before, so three distinct codes are sent.
        for (int i = 0; i < 3; i++) {
            final String before = uc.code(phone);
            open(LoginOrRegByMsgStep2Activity.class, intent);
            await(() -> uc.code(phone) != null && !uc.code(phone).equals(before));
        }
        final String third = uc.code(phone);
        // A fourth request needs a captcha first, so a dialog opens and the server creates one.
        final LoginOrRegByMsgStep2Activity step2 = open(LoginOrRegByMsgStep2Activity.class, intent);
        await(() -> step2.dialog != null && uc.captcha(step2.mSessionId) != null);
        final CaptchaDialog dialog = step2.dialog;
        dialog.getEtVerifyCode().setText("x");
        dialog.getBtnSure().performClick();
        // A wrong captcha shows the error, keeps the dialog, leaves the third code unchanged, and
        // keeps a captcha on the server for another try.
        await(() -> dialog.getEtErrorInfo().getVisibility() == View.VISIBLE && uc.captcha(step2.mSessionId) != null);
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(third, uc.code(phone));

        // The correct captcha closes the dialog, gets a new code sent, and disables the get-code
        // button.
        dialog.getEtVerifyCode().setText(uc.captcha(step2.mSessionId));
        dialog.getBtnSure().performClick();
        await(() -> !dialog.isShowing());
        assertFalse(third.equals(uc.code(phone)));
        assertFalse(step2.btnGetMsgCode.isEnabled());
    }

    @Test
    public void passwordRecoveryByPhone() throws Exception {
        final PwdGetByLocalActivity local = open(PwdGetByLocalActivity.class, null);
        type(local, R.id.et_account, "lianmeng04");
        click(local, R.id.btn_next);
        await(() -> local.findViewById(R.id.btn_by_phone).getVisibility() == View.VISIBLE);
        click(local, R.id.btn_by_phone);
        PwdGetByPhone byPhone = open(PwdGetByPhone.class, next(local));
        click(byPhone, R.id.btn_get_msg_code);
        await(() -> uc.code("13800000004") != null);
        type(byPhone, R.id.et_msg_code, uc.code("13800000004"));
        click(byPhone, R.id.btn_next);
        PwdResetActivity reset = open(PwdResetActivity.class, next(byPhone));
        type(reset, R.id.et_new_password, "newpass9");
        click(reset, R.id.btn_next);
        assertEquals(LoginWithoutRegisterActivity.class.getName(), next(reset).getComponent().getClassName());
        assertEquals("newpass9", uc.password("lianmeng04"));
    }

    @Test
    public void networkErrorIsShown() throws Exception {
        int closed;
        // Port 0 picks a free port. The socket closes at the end of the block, so nothing listens
        // there and connections fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Points the stub.server property at the port with no listener.
        System.setProperty("stub.server", "http://localhost:" + closed);
        // the manager's client would reuse its open connection to the stand-in
        Field client = UserCenter2345Manager.class.getDeclaredField("client");
        client.setAccessible(true);
        ((OkHttpClient) client.get(UserCenter2345Manager.getInstance())).connectionPool().evictAll();
        LoginWithoutRegisterActivity login = open(LoginWithoutRegisterActivity.class, null);
        type(login, R.id.et_login_account, "lianmeng01");
        type(login, R.id.et_login_password, "abc123");
        click(login, R.id.bt_login);
        await(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // A network failure shows its toast and keeps the screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementAndPrivacyShowTheirTexts() {
        TextView protocol = (TextView) open(UserprotocolActivity.class, null).findViewById(R.id.tv_protocol);
        // Each screen must show its bundled text, checked by the opening title.
        assertTrue(protocol.getText().toString().startsWith("联盟用户使用协议"));
        TextView privacy = (TextView) open(PrivacyStatementActivity.class, null).findViewById(R.id.tv_protocol);
        assertTrue(privacy.getText().toString().startsWith("联盟隐私声明"));
    }
}
