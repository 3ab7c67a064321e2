/*
 * Exercises the account and security screen against the StubServerRule server: showing the masked
 * phone and certification state, the login password, binding a phone to an account that has none,
 * and changing a bound phone in two steps. The static helpers log in through the real login
 * screen, open the account screen once its data has loaded, and wait for toasts and for started
 * intents, because every server call finishes asynchronously. Accounts are created per test
 * through stub.server().userCenter, sometimes with the password cleared after login so the server
 * reports none. Results from the phone screens are passed back by hand with receiveResult, in the
 * same order Android would deliver them.
 */
package com.fennefen.module.person.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.module.person.CheckPwdActivity;
import com.fennefen.module.person.personInfo.BindPhoneActivity;
import com.fennefen.module.person.personInfo.ChangePasswordActivity;
import com.fennefen.module.person.personInfo.ChangePhoneActivity;
import com.fennefen.widget.ItemView;
import com.zendevan.ClickUtils;
import com.zendevan.test.LoginWithoutRegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;

/** Account and security, the login password, binding and changing the phone, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    /**
     * Supplies the server and its userCenter, security and alliance records that the tests set up
     * and inspect.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** Logs an account in through the user centre's login screen. */
    public static void login(String name, String password) throws Exception {
        // Public and static, so other test classes can log in the same way.
        LoginWithoutRegisterActivity login = Robolectric.buildActivity(LoginWithoutRegisterActivity.class).setup().get();
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_account)).setText(name);
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_password)).setText(password);
        ClickUtils.resetClickTime();
        login.findViewById(com.zendevan.R.id.bt_login).performClick();
        // Waits for the login screen to finish, which happens only after the server accepts the
        // credentials.
        await(login::isFinishing);
    }

    /** The account screen once the stand-in's answer shows. */
    static AccountAndSecurityActivity account() throws Exception {
        AccountAndSecurityActivity screen = Robolectric.buildActivity(AccountAndSecurityActivity.class).setup().get();
        // accountSecurity is filled from the server's answer; rows read before that would still be
        // empty.
        await(() -> screen.accountSecurity != null);
        return screen;
    }

    static String content(Activity screen, int id) {
        return ((ItemView) screen.findViewById(id)).getContentText();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void toast(String text) throws Exception {
        // Polls because the toast appears only when the asynchronous response arrives.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next start of that screen (the login's start of the main screen may come first). */
    static Intent next(Activity from, Class<?> expected) throws Exception {
        // A one-element array holds the match because the lambda can only capture effectively
        // final variables.
        Intent[] started = new Intent[1];
        // Each poll consumes one started intent, so intents for other screens, such as the main
        // screen started after login, are dropped until the expected class appears.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && expected.getName().equals(started[0].getComponent().getClassName()));
        return started[0];
    }

    @Test
    public void showsPhoneAndRealNameStateAndThePayPasswordRowByStatus() throws Exception {
        login("13800000002", "abc123");
        AccountAndSecurityActivity screen = account();
        // The bound phone is shown with its middle four digits replaced by asterisks.
        assertEquals("138****0002", content(screen, R.id.itemview_bind_phone));
        assertEquals(screen.getString(R.string.auth_success), content(screen, R.id.itemview_auth));
        screen.findViewById(R.id.itemview_set_pay_password).performClick();
        // With a login password set, the pay password row goes straight to CheckPwdActivity.
        next(screen, CheckPwdActivity.class);

        // no login password: status "300", the pay password row asks to set one first
        stub.server().userCenter.add("13900002601", null, "abc123");
        login("13900002601", "abc123");
        // The password is cleared only after logging in, so the login itself still succeeds while
        // later account data reports no password.
        stub.server().userCenter.setPassword("13900002601", null);
        AccountAndSecurityActivity none = account();
        assertEquals(none.getString(R.string.un_auth), content(none, R.id.itemview_auth));
        none.findViewById(R.id.itemview_set_pay_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without a login password the pay password row opens a dialog instead of a screen.
        assertEquals(none.getString(R.string.please_setting_pwd), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        // Confirming the dialog closes it and opens the password screen, so a login password can
        // be set first.
        next(none, ChangePasswordActivity.class);
    }

    @Test
    public void setsALoginPasswordWhenNoneAndChangesIt() throws Exception {
        stub.server().userCenter.add("13900002602", null, "abc123");
        login("13900002602", "abc123");
        stub.server().userCenter.setPassword("13900002602", null);
        AccountAndSecurityActivity screen = account();
        screen.findViewById(R.id.itemview_set_login_password).performClick();
        Intent intent = next(screen, ChangePasswordActivity.class);

        // The same intent opens the screen in either mode; whether the old-password row shows
        // depends on the account's state.
        ChangePasswordActivity set = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        assertEquals(View.GONE, set.findViewById(R.id.ll_old_pwd).getVisibility());
        // Five characters are below the allowed length, so submission stops with a toast.
        type(set, R.id.et_new_pwd, "12345");
        type(set, R.id.et_confirm_pwd, "12345");
        set.findViewById(R.id.btn_submit).performClick();
        toast("密码长度为6-16位");
        type(set, R.id.et_new_pwd, "new2602");
        type(set, R.id.et_confirm_pwd, "new2602");
        set.findViewById(R.id.btn_submit).performClick();
        await(set::isFinishing);
        // The server stores the new password, which the next line proves by logging in with it.
        assertEquals("new2602", stub.server().userCenter.password("13900002602"));
        login("13900002602", "new2602");

        // a password now: the change form (old, new, confirm), each RSA-encrypted with the server's key
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, change.findViewById(R.id.ll_old_pwd).getVisibility());
        type(change, R.id.et_old_pwd, "new2602");
        type(change, R.id.et_new_pwd, "new2603");
        // A confirmation that differs from the new password is rejected before anything is sent.
        type(change, R.id.et_confirm_pwd, "new2604");
        change.findViewById(R.id.btn_submit).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_confirm_pwd, "new2603");
        change.findViewById(R.id.btn_submit).performClick();
        await(change::isFinishing);
        toast("密码修改成功");
    }

    @Test
    public void bindsAPhoneWhenNone() throws Exception {
        // Created with a user name and no phone, so the bind row shows go_bind.
        stub.server().userCenter.add(null, "bind2603", "abc123");
        login("bind2603", "abc123");
        AccountAndSecurityActivity screen = account();
        assertEquals(screen.getString(R.string.go_bind), content(screen, R.id.itemview_bind_phone));
        screen.findViewById(R.id.itemview_bind_phone).performClick();
        // Without a bound phone the row skips the verification step and opens ChangePhoneActivity
        // directly.
        Intent intent = next(screen, ChangePhoneActivity.class);

        ChangePhoneActivity bind = Robolectric.buildActivity(ChangePhoneActivity.class, intent).setup().get();
        // In this mode the login password row is shown, because no token from a previous step
        // exists.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.ll_login_pwd).getVisibility());
        type(bind, R.id.et_new_phone, "13800000001");
        bind.findViewById(R.id.btn_get_security_code).performClick();
        // A number already bound to another account is refused when the code is requested.
        toast("该手机号已被绑定");
        type(bind, R.id.et_new_phone, "13900002603");
        bind.findViewById(R.id.btn_get_security_code).performClick();
        // The code is read back from the stub server's security records once it has been issued.
        await(() -> stub.server().security.code("13900002603") != null);
        type(bind, R.id.et_security_code, stub.server().security.code("13900002603"));
        type(bind, R.id.et_pwd, "wrong1");
        bind.findViewById(R.id.btn_next_step).performClick();
        // The code is correct but the password is wrong, so the server refuses the bind.
        toast("登录密码错误");
        type(bind, R.id.et_pwd, "abc123");
        bind.findViewById(R.id.btn_next_step).performClick();
        await(bind::isFinishing);
        // On success the screen returns RESULT_CODE_SUCCESS with the new number in the
        // INTENT_MODIFY_PHONE extra.
        assertEquals(AccountAndSecurityActivity.RESULT_CODE_SUCCESS, shadowOf(bind).getResultCode());
        Intent result = shadowOf(bind).getResultIntent();
        assertEquals("13900002603", result.getStringExtra(AccountAndSecurityActivity.INTENT_MODIFY_PHONE));
        assertEquals("13900002603", stub.server().userCenter.phone("bind2603"));

        // Delivering that result to the account screen updates its row to the new number, masked.
        shadowOf(screen).receiveResult(intent, AccountAndSecurityActivity.RESULT_CODE_SUCCESS, result);
        assertEquals("139****2603", content(screen, R.id.itemview_bind_phone));
    }

    @Test
    public void changesTheBoundPhoneInTwoSteps() throws Exception {
        stub.server().userCenter.add("13900002604", null, "abc123");
        login("13900002604", "abc123");
        AccountAndSecurityActivity screen = account();
        assertEquals("139****2604", content(screen, R.id.itemview_bind_phone));
        screen.findViewById(R.id.itemview_bind_phone).performClick();
        // With a bound phone the row first opens BindPhoneActivity to verify the current number.
        Intent intent = next(screen, BindPhoneActivity.class);

        // step 1: a code to the bound phone and the login password
        BindPhoneActivity step1 = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
        assertEquals("手机号：139****2604", ((TextView) step1.findViewById(R.id.tv_already_phone_num)).getText().toString());
        step1.findViewById(R.id.btn_get_security_code).performClick();
        await(() -> stub.server().security.code("13900002604") != null);
        type(step1, R.id.et_security_code, stub.server().security.code("13900002604"));
        type(step1, R.id.et_pwd, "abc123");
        step1.findViewById(R.id.btn_next_step).performClick();
        // A correct code and password lead to ChangePhoneActivity, with a token from the server in
        // the "token" extra.
        Intent token = next(step1, ChangePhoneActivity.class);
        assertNotNull(token.getStringExtra("token"));

        // step 2: the new phone, its code and the token
        ChangePhoneActivity step2 = Robolectric.buildActivity(ChangePhoneActivity.class, token).setup().get();
        // With a token present the login password row is hidden.
        assertEquals(View.GONE, step2.findViewById(R.id.ll_login_pwd).getVisibility());
        type(step2, R.id.et_new_phone, "13900002605");
        step2.findViewById(R.id.btn_get_security_code).performClick();
        await(() -> stub.server().security.code("13900002605") != null);
        // Chooses a code certain to differ from the issued one: if the real code is "000000" it
        // types "111111", otherwise "000000".
        type(step2, R.id.et_security_code, "000000".equals(stub.server().security.code("13900002605")) ? "111111" : "000000");
        step2.findViewById(R.id.btn_next_step).performClick();
        toast("验证码错误");
        type(step2, R.id.et_security_code, stub.server().security.code("13900002605"));
        step2.findViewById(R.id.btn_next_step).performClick();
        await(step2::isFinishing);
        // After the change the account is found under the new number, the old number finds
        // nothing, and an alliance member exists for the new number.
        assertEquals("13900002605", stub.server().userCenter.phone("13900002605"));
        assertNull(stub.server().userCenter.phone("13900002604"));
        assertNotNull(stub.server().alliance.member("13900002605"));

        // the result goes back through step 1 to the account screen
        shadowOf(step1).receiveResult(token, AccountAndSecurityActivity.RESULT_CODE_SUCCESS, shadowOf(step2).getResultIntent());
        assertTrue(step1.isFinishing());
        assertEquals(AccountAndSecurityActivity.RESULT_CODE_SUCCESS, shadowOf(step1).getResultCode());
        shadowOf(screen).receiveResult(intent, shadowOf(step1).getResultCode(), shadowOf(step1).getResultIntent());
        assertEquals("139****2605", content(screen, R.id.itemview_bind_phone));
    }
}
