/*
 * Drives the user-centre SDK under Robolectric against the server behind StubServerRule: avatar
 * picking and cropping in ChangeAvatorActivity, avatar upload, the shared account provider, and QQ
 * and WeChat login. setUp binds the SDK singleton to each test's Application and takes uc, the
 * server's user-centre records. The tests read uc to check what the server stored, or which
 * account a cookie belongs to. Asynchronous answers are waited for with await, which keeps idling
 * the main looper until its condition holds.
 */
package com.zendevan.test;

import static com.zendevan.test.UserCenterLoginTest.click;
import static com.zendevan.test.UserCenterLoginTest.open;
import static com.zendevan.test.UserCenterLoginTest.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.elrevan.wxapi.WXEntryActivity;
import com.galdetix.login.qq.QqLoginHandler;
import com.galdetix.login.wechat.WechatLoginHandler;
import com.galdetix.login.wechat.WxLoginRespHandler;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zendevan.CookieHelper;
import com.zendevan.IUploadAvatorCallback;
import com.zendevan.LoginNavigator;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.model.LoginModelV4;
import com.zendevan.library1.thirdpart.ThirdPartLoginCallback;
import com.zendevan.takephoto.CropHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServerRule;
import stubserver.UserCenter;

/** The user centre SDK's avatar, shared account provider, and QQ / WeChat login against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterSdkTest {

    /**
     * Its before() starts the server once per JVM and points the stub.server property at it. Its
     * after() waits until every request is answered and the answers have reached the main looper,
     * so late answers don't reach the next test.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private Application app;
    private UserCenter uc;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Repeated for every test because Robolectric gives each test a fresh Application, and the
        // SDK must be bound to the current one.
        UserCenterSDK.getInstance().init(app, "andsjlm");
        uc = stub.server().userCenter;
    }

    /**
     * Writes a single-colour PNG of the given size and returns the same file, so a call can sit
     * inline where a File is expected.
     */
    private static File image(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(48, 151, 253));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void changeAvatarFromGallery() throws Exception {
        ChangeAvatorActivity sheet = open(ChangeAvatorActivity.class, null);
        ShadowActivity shadow = shadowOf(sheet);
        // First pick: the gallery is cancelled, so the sheet stays open with its bottom panel
        // shown, and no result beyond the default RESULT_CANCELED is set.
        click(sheet, R.id.tv_pick_belongto_uc2345);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertFalse(sheet.isFinishing());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_bottom_belongto_uc2345).getVisibility());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());

        click(sheet, R.id.tv_pick_belongto_uc2345);
        pick = shadow.getNextStartedActivityForResult();
        File picked = image(new File(app.getCacheDir(), "picked.png"), 400, 300);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // the gallery gave the photo uncropped: the crop step follows, as the crop app plays it
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropHelper.REQUEST_CROP, crop.requestCode);
        Bitmap photo = BitmapFactory.decodeFile(crop.intent.getData().getPath());
        assertEquals(400, photo.getWidth());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the crop app: a 300 by 300 square cut from x 50 to 350 of the 400-wide picture, at
        // full height, is written to the EXTRA_OUTPUT path the sheet chose.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(photo, 50, 0, 300, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);

        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The path handed back is not the crop output file, yet it still decodes as the
        // 300-pixel-wide square.
        String avatar = shadow.getResultIntent().getStringExtra(LoginNavigator.EXTRA_AVATAR_PATH);
        assertFalse(avatar.equals(output.getPath()));
        assertEquals(300, BitmapFactory.decodeFile(avatar).getWidth());
    }

    @Test
    public void uploadAvatar() throws Exception {
        // lianmeng02 is signed in first so there is an account to upload for; the URL checked
        // below names uid=2.
        signIn(open(LoginByUserOrEmailActivity.class, null), "lianmeng02", "abc123");
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals; await polls it until a callback has written.
        final String[] result = new String[1];
        IUploadAvatorCallback callback = new IUploadAvatorCallback() {
            @Override
            public void onUploadSuccess(String avatarUrl) {
                result[0] = "ok " + avatarUrl;
            }

            @Override
            public void onUploadFailed(String message) {
                result[0] = "failed " + message;
            }
        };
        File picture = image(new File(app.getCacheDir(), "avatar.png"), 120, 120);
        UserCenterSDK.getInstance().setUploadAvatorCallback(picture.getPath(), callback);
        await(() -> result[0] != null);
        // Only the prefix is fixed, because a v= value follows; the message argument shows the
        // actual result when the check fails.
        assertTrue(result[0], result[0].startsWith("ok https://login.example/api/avatar?uid=2&v="));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), uc.avatar("lianmeng02"));

        // Cleared so the next await waits for the second upload's answer instead of passing at
        // once on the first.
        result[0] = null;
        File text = new File(app.getCacheDir(), "avatar.txt");
        // Not a picture: the upload fails with the SDK's picture-required message, and the server
        // still holds the first picture's bytes.
        Files.write(text.toPath(), "not a picture".getBytes("UTF-8"));
        UserCenterSDK.getInstance().setUploadAvatorCallback(text.getPath(), callback);
        await(() -> result[0] != null);
        assertEquals("failed 请上传图片", result[0]);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), uc.avatar("lianmeng02"));
    }

    @Test
    public void accountProviderInsertThenQuery() {
        // The provider's authority plus its URI_PATH_NEW path; the other path tried at the end of
        // the test gets a null insert, not an exception.
        Uri accounts = Uri.parse("content://" + UserCenterAccountProvider.AUTHORITIES + "/" + UserCenterAccountProvider.URI_PATH_NEW);
        ContentValues values = new ContentValues();
        values.put("appName", "联盟积分");
        values.put("cookie", "I=0123abcd");
        values.put("time", "1700000000000");
        Uri row = app.getContentResolver().insert(accounts, values);
        // Each test has fresh app data, so this is the table's first row and gets id 1.
        assertEquals(1, ContentUris.parseId(row));
        try (Cursor cursor = app.getContentResolver().query(accounts, null, "appName=?", new String[]{"联盟积分"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            assertEquals("I=0123abcd", cursor.getString(cursor.getColumnIndexOrThrow("cookie")));
            assertEquals("1700000000000", cursor.getString(cursor.getColumnIndexOrThrow("time")));
            assertEquals(1, cursor.getCount());
        }
        assertNull(app.getContentResolver().insert(Uri.parse("content://" + UserCenterAccountProvider.AUTHORITIES + "/other"), values));
    }

    /** What the host's third-party login callback is told, in order. */
    static class Events implements ThirdPartLoginCallback {
        /**
         * Each callback appends one line, so the order of calls is asserted as a whole list.
         */
        final List<String> list = new ArrayList<>();
        /**
         * The model from the latest successful login; tests poll it for non-null and then read its
         * cookie.
         */
        LoginModelV4 data;

        @Override
        public void onStart() {
            list.add("start");
        }

        @Override
        public void onCancel() {
            list.add("cancel");
        }

        @Override
        public void onFailed(int code, boolean showTips) {
            list.add("failed " + code + " " + showTips);
        }

        @Override
        public void onLoginNetSuccess(LoginModelV4 data, int loginType) {
            this.data = data;
            list.add("login " + loginType);
        }
    }

    @Test
    public void qqLogin() throws Exception {
        // The QQ SDK's success answer; its token was issued by the server for openid qq-user-1, so
        // the user centre accepts it.
        JSONObject answer = new JSONObject().put("access_token", uc.thirdToken("qq", "qq-user-1")).put("openid", "qq-user-1");
        LoginByUserOrEmailActivity screen = open(LoginByUserOrEmailActivity.class, null);
        // The third-party button starts a QQ login. Once the answer completes it, the screen
        // finishes, and the Cookie saved through CookieHelper belongs to qq:qq-user-1.
        click(screen, R.id.btn_login_third);
        assertTrue(Tencent.completeLogin(answer));
        await(screen::isFinishing);
        assertEquals("qq:qq-user-1", uc.accountOf(CookieHelper.get(app, "Cookie")));

        // Next, QqLoginHandler on its own under a plain host activity, in four attempts: a
        // success, a cancel by activity result, a QQ error and a token the server never issued.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final Events events = new Events();
        QqLoginHandler qq = new QqLoginHandler(app, events);
        qq.login(host);
        Tencent.completeLogin(answer);
        await(() -> events.data != null);
        assertEquals("qq:qq-user-1", uc.accountOf(events.data.cookie));
        qq.login(host);
        qq.handleActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_CANCELED, null);
        qq.login(host);
        // The QQ error code -6 is not passed on: the callback hears failed -1.
        Tencent.failLogin(new UiError(-6, "网络错误"));
        qq.login(host);
        Tencent.completeLogin(new JSONObject().put("access_token", "not-issued"));
        // Eight events are a start and an outcome for each of the four attempts; the refused token
        // comes back from the server as 401.
        await(() -> events.list.size() == 8);
        assertEquals(Arrays.asList("start", "login 5", "start", "cancel", "start", "failed -1 true", "start", "failed 401 true"), events.list);
    }

    /** Sends a SendAuth answer to the app's WXEntryActivity as WeChat does, through the open SDK's message channel. */
    private void answer(int errCode, String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // Reports WeChat's package name, so the message appears to come from WeChat.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
            }
        };
        assertTrue(MMessageActV2.send(weChat, args));
        // The intent that send started is built into WXEntryActivity, which must have finished
        // itself once it handled the answer.
        Intent intent = shadowOf(app).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void weChatLogin() throws Exception {
        final Events events = new Events();
        // With no WeChat client installed, login shows a toast and fails with -1 and showTips
        // false.
        new WechatLoginHandler(app, events).login(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("start", "failed -1 false"), events.list);

        // as login leaves it once WeChat takes the request
        WxLoginRespHandler.setCallback(events);
        String code = uc.thirdToken("weixin", "wx-user-1");
        // A state equal to WxLoginRespHandler.STATE marks the answer as belonging to the login.
        answer(BaseResp.ErrCode.ERR_OK, code, WxLoginRespHandler.STATE);
        await(() -> events.data != null);
        assertEquals("weixin:wx-user-1", uc.accountOf(events.data.cookie));
        // Index 2: the first two entries are from the failed attempt, and the answer adds its line
        // without a new start, since login was not called again.
        assertEquals("login 4", events.list.get(2));

        WxLoginRespHandler.setCallback(events);
        // The same code sent a second time is refused by the server with 401.
        answer(BaseResp.ErrCode.ERR_OK, code, WxLoginRespHandler.STATE);
        await(() -> events.list.size() == 4);
        assertEquals("failed 401 true", events.list.get(3));
        WxLoginRespHandler.setCallback(events);
        // The WeChat error code is passed on as is (ERR_AUTH_DENIED is -4); no server is asked, so
        // the event is read without waiting.
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null, WxLoginRespHandler.STATE);
        assertEquals("failed -4 true", events.list.get(4));
        // the Flutter bind plugin's request has no state: its answer is not the login's
        WxLoginRespHandler.setCallback(events);
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null, null);
        assertEquals(5, events.list.size());
    }
}
