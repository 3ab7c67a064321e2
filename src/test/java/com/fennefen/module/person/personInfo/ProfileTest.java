/*
 * Robolectric tests of the profile screen and the screens it and the settings lead to, each
 * checked on screen and in the stub server's stored data. login submits the login form and waits
 * for the stored "I" value to change. profile builds the profile activity and waits for its
 * loading view to hide. Edits made in a child activity reach the parent through receiveResult. A
 * fresh profile() afterwards shows that the server kept the change, not only the returned intent.
 * Push and wage settings are read from the app's preferences and the server's remind settings.
 */
package com.fennefen.module.person.personInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.module.person.setting.AboutActivity;
import com.fennefen.module.person.setting.RemindSettingActivity;
import com.fennefen.module.person.setting.SettingActivity;
import com.fennefen.module.person.setting.WageRemindActivity;
import com.ralterix.common.UpgradeUtils;
import com.zendevan.ClickUtils;
import com.zendevan.CookieHelper;
import com.zendevan.takephoto.CropHelper;
import com.zendevan.test.LoginWithoutRegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import stubserver.Alliance;
import stubserver.StubServerRule;

/** The profile, nickname, manager code, avatar, settings, reminders and about screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The default member: the server holds its nickname, and it has no manager code yet, so its
     * profile offers that row.
     */
    static final String PHONE = "13800000007";

    @Rule
    public StubServerRule stub = new StubServerRule();

    static void login(String phone) throws Exception {
        // Reading the value before the click lets the wait end on any change, including a login
        // that replaces another account's session within the same test.
        String before = BoxBindUtils.getString("I", "");
        LoginWithoutRegisterActivity login = Robolectric.buildActivity(LoginWithoutRegisterActivity.class).setup().get();
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_account)).setText(phone);
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_password)).setText("abc123");
        ClickUtils.resetClickTime();
        login.findViewById(com.zendevan.R.id.bt_login).performClick();
        await(() -> !BoxBindUtils.getString("I", before).equals(before));
    }

    /** The servers go down while the profile loads, then come back. */
    private PersonInfoActivity profileWhileDown() throws Exception {
        // Stopping the server makes the profile's first load fail. The finally block restarts it
        // whether or not profile() returned, and puts its new URL in the stub.server system
        // property.
        stub.server().stop();
        try {
            return profile();
        } finally {
            System.setProperty("stub.server", stub.server().start(0).url());
        }
    }

    static PersonInfoActivity profile() throws Exception {
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // The load is asynchronous, and a hidden loading view marks it finished, whether it ended
        // in data or in the empty view.
        await(() -> profile.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        return profile;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheMembersDataAndRetriesAfterAFailure() throws Exception {
        login(PHONE);
        PersonInfoActivity failed = profileWhileDown();
        assertEquals(View.VISIBLE, failed.findViewById(R.id.emptyview).getVisibility());
        // The failed load leaves the empty view. Clicking it retries against the restarted server,
        // and the username appearing marks the retry as done.
        failed.findViewById(R.id.emptyview).performClick();
        await(() -> text(failed, R.id.tv_username_content).equals("lianmeng07"));
        assertEquals(View.GONE, failed.findViewById(R.id.emptyview).getVisibility());
        // The expected nickname is read from the server's member record rather than written into
        // the test.
        assertEquals(stub.server().alliance.member(PHONE).nickname, text(failed, R.id.tv_nickname));
        // no manager's number filled in yet: the row offers it
        assertEquals(View.VISIBLE, failed.findViewById(R.id.itemview_invitation_code).getVisibility());

        // one who filled it in sees no row
        login("13800000003");
        // This member has already filled in a manager code, so a fresh profile hides the row.
        assertEquals(View.GONE, profile().findViewById(R.id.itemview_invitation_code).getVisibility());
    }

    @Test
    public void nicknameOf1To9CharsIsSetOthersRefused() throws Exception {
        login(PHONE);
        Alliance.Member member = stub.server().alliance.member(PHONE);
        // An empty nickname on the server makes the profile show its set prompt instead of a name.
        member.nickname = "";
        PersonInfoActivity profile = profile();
        assertEquals("去设置", text(profile, R.id.tv_nickname));
        profile.findViewById(R.id.rl_nick_name).performClick();
        Intent started = shadowOf(profile).getNextStartedActivityForResult().intent;
        SetNickNameActivity set = Robolectric.buildActivity(SetNickNameActivity.class, started).setup().get();
        EditText input = set.findViewById(R.id.et_nickname);
        // Blank input and a ten-character name both get the same refusal toast, and nothing is
        // started or finished.
        for (String refused : new String[]{"   ", "一二三四五六七八九十"}) {
            input.setText(refused);
            set.findViewById(R.id.tv_commit).performClick();
            assertEquals("昵称需是2~8个中文", ShadowToast.getTextOfLatestToast());
        }
        // The surrounding spaces are trimmed before sending, so the result intent and the server
        // both get the four characters without them.
        input.setText("  小张装机 ");
        set.findViewById(R.id.tv_commit).performClick();
        await(set::isFinishing);
        assertEquals(PersonInfoActivity.RESULT_CODE_SUCCESS, shadowOf(set).getResultCode());
        Intent result = shadowOf(set).getResultIntent();
        assertEquals("小张装机", result.getStringExtra(PersonInfoActivity.INTENT_MODIFY_NICKNAME));
        assertEquals("小张装机", member.nickname);
        // The returned result updates the open profile, and a fresh profile() confirms that the
        // server kept the new name.
        shadowOf(profile).receiveResult(started, PersonInfoActivity.RESULT_CODE_SUCCESS, result);
        assertEquals("小张装机", text(profile, R.id.tv_nickname));
        assertEquals("小张装机", text(profile(), R.id.tv_nickname));
    }

    @Test
    public void managerCodeIsSubmittedOnce() throws Exception {
        login("13800000009");
        PersonInfoActivity profile = profile();
        profile.findViewById(R.id.itemview_invitation_code).performClick();
        Intent started = shadowOf(profile).getNextStartedActivityForResult().intent;
        InvitationCodeActivity code = Robolectric.buildActivity(InvitationCodeActivity.class, started).setup().get();
        EditText input = code.findViewById(R.id.et_invitation_code);
        // An unknown code is refused with a toast and the screen stays open, so the input can be
        // corrected.
        input.setText("CM9999");
        code.findViewById(R.id.btn_invitation_code_ok).performClick();
        await(() -> "城市经理工号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isFinishing());

        // A known code closes the screen with the code in the result and records it on the server.
        // The row then disappears from both the open profile and a fresh one, so the code can be
        // submitted only once.
        input.setText("CM1002");
        code.findViewById(R.id.btn_invitation_code_ok).performClick();
        await(code::isFinishing);
        Intent result = shadowOf(code).getResultIntent();
        assertEquals(PersonInfoActivity.RESULT_CODE_SUCCESS, shadowOf(code).getResultCode());
        assertEquals("CM1002", result.getStringExtra(PersonInfoActivity.INTENT_MODIFY_CODE));
        assertEquals("CM1002", stub.server().profiles.managerCode("13800000009"));
        shadowOf(profile).receiveResult(started, PersonInfoActivity.RESULT_CODE_SUCCESS, result);
        assertEquals(View.GONE, profile.findViewById(R.id.itemview_invitation_code).getVisibility());
        assertEquals(View.GONE, profile().findViewById(R.id.itemview_invitation_code).getVisibility());
    }

    @Test
    public void avatarPickedAndCroppedIsUploadedAndShown() throws Exception {
        login(PHONE);
        PersonInfoActivity profile = profile();
        ShadowActivity shadow = shadowOf(profile);
        // Clicking the portrait starts a content picker for a result with CropHelper's pick
        // request code.
        profile.findViewById(R.id.circleImageView_portrait).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(CropHelper.REQUEST_PICK, pick.requestCode);
        java.io.File picked = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 400×300 PNG in the cache directory serves as the picked photo, and its file URI comes
        // back as the picker's result.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 60, 60));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // the crop app writes the square it cut to the crop's output
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropHelper.REQUEST_CROP, crop.requestCode);
        // The crop request carries an EXTRA_OUTPUT URI. The test writes there a 300×300 square
        // starting at x 50, the centre of the 400-wide photo: (400 − 300) / 2 = 50.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(photo, 50, 0, 300, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop result has no data intent; the upload still succeeds, with the image taken from
        // the output file.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        await(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(stub.server().userCenter.avatar(PHONE));
        String url = stub.server().userCenter.avatarUrl(PHONE);
        PersonInfoActivity again = profile();
        // The new profile fills personInfo asynchronously, and its avatar must equal the URL the
        // server assigned at upload.
        await(() -> again.personInfo != null);
        assertEquals(url, again.personInfo.data.avatar);
    }

    @Test
    public void logoutClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        login(PHONE);
        // Login leaves a cookie that logout must remove.
        assertNotNull(CookieHelper.get(RuntimeEnvironment.getApplication(), "Cookie"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.itemview_logout).performClick();
        assertTrue(settings.isFinishing());
        // Logout empties the stored "I" value, clears the cookie and starts the login screen from
        // the application. Built from that same intent, the screen shows the button to browse
        // without logging in.
        assertEquals("", BoxBindUtils.getString("I", ""));
        assertNull(CookieHelper.get(RuntimeEnvironment.getApplication(), "Cookie"));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginWithoutRegisterActivity.class.getName(), login.getComponent().getClassName());
        LoginWithoutRegisterActivity screen = Robolectric.buildActivity(LoginWithoutRegisterActivity.class, login).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(com.zendevan.R.id.btn_no_login_to_see).getVisibility());
    }

    @Test
    public void remindersWageLocallySignAndLetterOnTheServer() throws Exception {
        login("13800000005");
        RemindSettingActivity remind = Robolectric.buildActivity(RemindSettingActivity.class).setup().get();
        CheckBox sign = remind.findViewById(R.id.cb_sign);
        CheckBox letter = remind.findViewById(R.id.cb_letter);
        // the server's settings: all on at first
        await(() -> sign.isChecked() && letter.isChecked());
        // Each toggle is posted to the server. Sign off is stored as "2", and letter off then on
        // ends as "1", so "1" means on and "2" off.
        remind.findViewById(R.id.ll_sign).performClick();
        await(() -> !sign.isChecked());
        assertEquals("2", stub.server().profiles.remind("13800000005").get("sign_set"));
        remind.findViewById(R.id.ll_letter).performClick();
        await(() -> !letter.isChecked());
        remind.findViewById(R.id.ll_letter).performClick();
        await(letter::isChecked);
        assertEquals("1", stub.server().profiles.remind("13800000005").get("mail_set"));

        // the wage mode: the server's, handed to its screen; title only posted and handed back
        remind.findViewById(R.id.rl_wage).performClick();
        Intent started = shadowOf(remind).getNextStartedActivityForResult().intent;
        // The server's wage mode "1" is passed to WageRemindActivity, where it checks the detail
        // button.
        assertEquals("1", started.getStringExtra(RemindSettingActivity.WAGE_STATUS_EXTRA));
        WageRemindActivity wage = Robolectric.buildActivity(WageRemindActivity.class, started).setup().get();
        assertTrue(((RadioButton) wage.findViewById(R.id.rb_wage_detail)).isChecked());
        ((RadioButton) wage.findViewById(R.id.rb_wage_title)).setChecked(true);
        // Checking the title button alone posts "3" to the server and sets it as the result; no
        // further click is needed.
        await(() -> shadowOf(wage).getResultIntent() != null);
        assertEquals("3", shadowOf(wage).getResultIntent().getStringExtra(RemindSettingActivity.WAGE_STATUS_INTENT));
        assertEquals("3", stub.server().profiles.remind("13800000005").get("jifen_set"));

        // the local push switch: stored, hides the message items, kept on the next visit
        CheckBox push = remind.findViewById(R.id.remind_setting_cb_wage_setting);
        // The push switch is local. Clicking it turns it off, hides the message items and stores
        // false under "wage push" in the activity's preferences.
        remind.findViewById(R.id.remind_setting_ll_wage_setting).performClick();
        assertFalse(push.isChecked());
        assertEquals(View.GONE, remind.findViewById(R.id.ll_message_item).getVisibility());
        assertFalse(remind.mSharedPreferences.getBoolean("wage push", true));
        // applied to push: on subscribes the client to the wage topic, off again unsubscribes
        remind.findViewById(R.id.remind_setting_ll_wage_setting).performClick();
        // Turning the switch back on adds the wage topic to the push client's topics, and turning
        // it off again removes it.
        assertTrue(com.xiaomi.mipush.sdk.c.getTopics().contains("wage"));
        remind.findViewById(R.id.remind_setting_ll_wage_setting).performClick();
        assertFalse(com.xiaomi.mipush.sdk.c.getTopics().contains("wage"));
        // A new screen shows the stored switch as off at once. The letter box is awaited because
        // the server settings load asynchronously, and sign stays off as posted earlier.
        RemindSettingActivity next = Robolectric.buildActivity(RemindSettingActivity.class).setup().get();
        assertFalse(((CheckBox) next.findViewById(R.id.remind_setting_cb_wage_setting)).isChecked());
        await(() -> ((CheckBox) next.findViewById(R.id.cb_letter)).isChecked());
        assertFalse(((CheckBox) next.findViewById(R.id.cb_sign)).isChecked());
    }

    @Test
    public void aboutShowsTheVersionAndChecksForUpdates() throws Exception {
        int installed = UpgradeUtils.getVersionCode(RuntimeEnvironment.getApplication());
        // Matching the server's version code to the installed one makes the automatic check on
        // opening report that no update exists.
        stub.server().upgrades.versionCode = installed;
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getVersion(), text(about, R.id.tv_version));
        assertEquals("版本号：4.9.4", text(about, R.id.tv_version));
        await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The ll_weixin row copies to the clipboard and confirms with a toast.
        about.findViewById(R.id.ll_weixin).performClick();
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // A server version code one above the installed one makes a manual check announce the
        // server's versionName, start downloading and show the new-version mark.
        stub.server().upgrades.versionCode = installed + 1;
        stub.server().upgrades.versionName = "9.9";
        about.findViewById(R.id.ll_version).performClick();
        await(() -> "发现新版本9.9，正在下载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, about.findViewById(R.id.iv_new_version).getVisibility());
    }
}
