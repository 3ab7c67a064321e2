/*
 * Drives the account screens against the user-centre part of the stub server: password change,
 * first password after SMS registration, recovery by e-mail, binding an e-mail, changing the bound
 * e-mail by phone or by old e-mail, and changing the bound phone. Screens are built and driven
 * with the open, type, click, next and signIn helpers from UserCenterLoginTest. Server answers
 * arrive asynchronously, so results are polled with await. Checks read the server's records (sent
 * codes, passwords, e-mails, which account a cookie belongs to) as well as toasts, result codes
 * and whether a screen is finishing.
 */
package com.zendevan.test;

import static com.zendevan.test.UserCenterLoginTest.click;
import static com.zendevan.test.UserCenterLoginTest.next;
import static com.zendevan.test.UserCenterLoginTest.open;
import static com.zendevan.test.UserCenterLoginTest.signIn;
import static com.zendevan.test.UserCenterLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevan.CookieHelper;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.model.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;
import stubserver.UserCenter;

/** The user centre's password, recovery and binding screens against the stand-in login server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterAccountTest {

    /**
     * The input type that tapping the eye icon should give a password field: text class combined
     * with the visible-password variation.
     */
    private static final int VISIBLE_PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

    @Rule
    public StubServerRule stub = new StubServerRule();

    private Application app;
    private UserCenter uc;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The SDK is initialised before any screen is opened in a test.
        UserCenterSDK.getInstance().init(app, "andsjlm");
        uc = stub.server().userCenter;
    }

    private static void awaitToast(final String text) throws Exception {
        // Polls until the most recent toast has exactly this text.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String cookieAccount() {
        // Asks the server which account the cookie the app has stored belongs to. It returns null
        // if the cookie maps to no session.
        return uc.accountOf(CookieHelper.get(app, "Cookie"));
    }

    @Test
    public void changeLoginPassword() throws Exception {
        signIn(open(LoginByUserOrEmailActivity.class, null), "lianmeng05", "abc123");
        String before = CookieHelper.get(app, "Cookie");
        final PassWordActivity screen = open(PassWordActivity.class, null);
        click(screen, R.id.iv_pwd_reset_eye);
        // Tapping the eye makes the new-password field show plain text.
        assertEquals(VISIBLE_PASSWORD, screen.etNewPwd.getInputType());
        type(screen, R.id.etOldPwd, "wrong1");
        type(screen, R.id.etNewPwd, "newpass5");
        click(screen, R.id.btnModifyPwd);
        awaitToast("原密码错误");
        // A wrong old password only shows the error toast; the screen stays open for another try.
        assertFalse(screen.isFinishing());

        type(screen, R.id.etOldPwd, "abc123");
        click(screen, R.id.btnModifyPwd);
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13800000005", cookieAccount());
        // The change gives a new session cookie for the same account, and the cookie from before
        // it no longer maps to any account.
        assertNull(uc.accountOf(before));
        // Signing in again with the new password proves the server now holds it.
        signIn(open(LoginByUserOrEmailActivity.class, null), "lianmeng05", "newpass5");
        assertEquals("13800000005", cookieAccount());
    }

    @Test
    public void firstSetPasswordAfterQuickRegister() throws Exception {
        final String phone = "13900000044";
        Intent intent = new Intent().putExtra("phone", phone).putExtra("fromType", "reg");
        LoginOrRegByMsgStep2Activity code = open(LoginOrRegByMsgStep2Activity.class, intent);
        // Opening the code screen makes it request an SMS code; the test waits until the server
        // has recorded one.
        await(() -> uc.code(phone) != null);
        type(code, R.id.et_msg_code, uc.code(phone));
        click(code, R.id.btn_done);
        await(code::isFinishing);
        // Registering by SMS code alone leaves the account with no password, which is what the
        // first-set screen needs.
        assertNull(uc.password(phone));

        final PwdFirstSetActivity screen = open(PwdFirstSetActivity.class, null);
        click(screen, R.id.iv_pwd_reset_eye);
        assertEquals(VISIBLE_PASSWORD, ((EditText) screen.findViewById(R.id.et_new_password)).getInputType());
        type(screen, R.id.et_new_password, "first66");
        click(screen, R.id.btn_next);
        await(screen::isFinishing);
        assertEquals("first66", uc.password(phone));
        assertEquals(phone, cookieAccount());

        // A second first-set attempt is refused with a toast, and the stored password stays the
        // first one.
        PwdFirstSetActivity again = open(PwdFirstSetActivity.class, null);
        type(again, R.id.et_new_password, "second7");
        click(again, R.id.btn_next);
        awaitToast("设置密码失败:已设置过密码");
        assertEquals("first66", uc.password(phone));
    }

    @Test
    public void passwordRecoveryByEmailRejectsAWrongCode() throws Exception {
        final PwdGetByLocalActivity local = open(PwdGetByLocalActivity.class, null);
        type(local, R.id.et_account, "lianmeng06");
        click(local, R.id.btn_next);
        await(() -> local.findViewById(R.id.btn_by_email).getVisibility() == View.VISIBLE);
        click(local, R.id.btn_by_email);
        PwdGetByEmail byEmail = open(PwdGetByEmail.class, next(local));
        click(byEmail, R.id.btn_get_msg_code);
        await(() -> uc.code("lm06@mail.example") != null);
        String sent = uc.code("lm06@mail.example");
        // Dropping the first character makes the code wrong, so the server rejects it and the
        // screen stays open.
        type(byEmail, R.id.et_msg_code, sent.substring(1));
        click(byEmail, R.id.btn_next);
        awaitToast("验证码错误");
        assertFalse(byEmail.isFinishing());

        type(byEmail, R.id.et_msg_code, sent);
        click(byEmail, R.id.btn_next);
        // With the correct code, the flow moves on to the reset screen.
        PwdResetActivity reset = open(PwdResetActivity.class, next(byEmail));
        type(reset, R.id.et_new_password, "mailpass6");
        click(reset, R.id.btn_next);
        // The reset screen leads to the login screen, where the new password must work.
        signIn(open(LoginWithoutRegisterActivity.class, next(reset)), "lianmeng06", "mailpass6");
        assertEquals("13800000006", cookieAccount());
    }

    @Test
    public void bindEmail() throws Exception {
        signIn(open(LoginByUserOrEmailActivity.class, null), "lianmeng07", "abc123");
        BindEmailActivity bind = open(BindEmailActivity.class, null);
        // An e-mail the server already has bound elsewhere is refused before any code is sent.
        type(bind, R.id.etEmail, "lm01@mail.example");
        click(bind, R.id.btnPhoneSendBindCode);
        awaitToast("该邮箱已被绑定");

        final String email = "lm07@mail.example";
        type(bind, R.id.etEmail, email);
        click(bind, R.id.btnPhoneSendBindCode);
        awaitToast("发送邮箱验证码（绑定）成功");
        // The code is read straight from the server's record of what it sent.
        type(bind, R.id.etVerifyCode, uc.code(email));
        click(bind, R.id.btnBinding);
        awaitToast("绑定邮箱成功");
        assertEquals(email, uc.email("lianmeng07"));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void changeBoundEmailViaPhoneThenViaOldEmail() throws Exception {
        signIn(open(LoginByUserOrEmailActivity.class, null), "lianmeng08", "abc123");
        shadowOf(app).clearNextStartedActivities(); // the main screen the sign-in opens when none is open
        User user = new User();
        user.phone = "13800000008";
        user.email = "lm08@mail.example";
        // The user passed as "userInfo" decides the route. With a phone, the modify button leads
        // to the choice of verification ways; without one it goes straight to verifying the old
        // e-mail.
        ModifyBindedEmailActivity shown = open(ModifyBindedEmailActivity.class, new Intent().putExtra("userInfo", user));
        click(shown, R.id.btnModifyEmail);
        ModifyBindedEmailSelectWaysActivity ways = open(ModifyBindedEmailSelectWaysActivity.class, next(shown));
        click(ways, R.id.btnModifyBindedByPhone);
        ModifyBindedEmailByPhoneActivity byPhone = open(ModifyBindedEmailByPhoneActivity.class, next(ways));
        click(byPhone, R.id.btnPhoneSendBindCode);
        await(() -> uc.code("13800000008") != null);
        type(byPhone, R.id.etVerifyCode, uc.code("13800000008"));
        click(byPhone, R.id.btnNext);
        // Verifying by phone code unlocks the screen for entering the new e-mail.
        changeEmail(open(ModifyBindedEmailByEmailModifyActivity.class, next(byPhone)), "lm08b@mail.example");

        // without a bound phone the change goes straight to the old e-mail
        user.phone = null;
        user.email = "lm08b@mail.example";
        shown = open(ModifyBindedEmailActivity.class, new Intent().putExtra("userInfo", user));
        click(shown, R.id.btnModifyEmail);
        ModifyBindedEmailByEmailActivity byEmail = open(ModifyBindedEmailByEmailActivity.class, next(shown));
        click(byEmail, R.id.btnSendVerifyCode);
        await(() -> uc.code("lm08b@mail.example") != null);
        type(byEmail, R.id.etVerifyCode, uc.code("lm08b@mail.example"));
        click(byEmail, R.id.btnNext);
        changeEmail(open(ModifyBindedEmailByEmailModifyActivity.class, next(byEmail)), "lm08c@mail.example");
    }

    /**
     * The last step both routes share: send a code to the new address, enter it, bind. It waits
     * until the server holds the new e-mail for the account used in that test, then for the
     * success toast. The account name is fixed, so only that test can use it.
     */
    private void changeEmail(ModifyBindedEmailByEmailModifyActivity screen, final String email) throws Exception {
        type(screen, R.id.etEmail, email);
        click(screen, R.id.btnPhoneSendBindCode);
        await(() -> uc.code(email) != null);
        type(screen, R.id.etVerifyCode, uc.code(email));
        click(screen, R.id.btnBinding);
        await(() -> email.equals(uc.email("lianmeng08")));
        awaitToast("修改邮箱成功");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changeBoundPhone() throws Exception {
        signIn(open(LoginByUserOrEmailActivity.class, null), "lianmeng09", "abc123");
        ModifyBindedPhoneActivity step1 = open(ModifyBindedPhoneActivity.class, new Intent().putExtra("phone", "13800000009"));
        // Only the first three and last four digits are shown, e.g. a number ending in 0009
        // becomes 138****0009.
        assertEquals("已绑定手机：138****0009", ((TextView) step1.findViewById(R.id.tvPhone)).getText().toString());
        click(step1, R.id.btnChange);
        ModifyBindedPhoneStep2Activity step2 = open(ModifyBindedPhoneStep2Activity.class, next(step1));
        type(step2, R.id.etPhone, "13800000001");
        click(step2, R.id.btnPhoneSendBindCode);
        // A number already bound to another account is refused with a toast before any code is
        // sent.
        awaitToast("该手机号已被绑定");

        final String phone = "13900000099";
        type(step2, R.id.etPhone, phone);
        click(step2, R.id.btnPhoneSendBindCode);
        await(() -> uc.code(phone) != null);
        type(step2, R.id.etVerifyCode, uc.code(phone));
        click(step2, R.id.btnNext);
        // After the change, the stored cookie's session belongs to the new phone number.
        await(() -> phone.equals(cookieAccount()));
        awaitToast("修改手机号成功");
        assertTrue(step2.isFinishing());
    }
}
