/*
 * Robolectric tests of the flutter2345_bindwx method channel, called by name from a DartSide
 * wrapped around MainActivity's Flutter engine. While WeChat is absent, WXAuthor and
 * WXlaunchMiniProgram answer at once and leave BindwxPlugin with no pending result. A proxy IWXAPI
 * that returns true for every boolean method makes the plugin keep the call waiting. answer() then
 * injects a response the way the open SDK delivers it, through WXEntryActivity, and that response
 * completes the waiting reply.
 */
package com.galnerel.flutter2345_bindwx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elrevan.flutter_wangpai.AppContext;
import com.elrevan.flutter_wangpai.MainActivity;
import com.elrevan.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.lang.reflect.Proxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dart.DartSide;
import stubserver.StubServerRule;

/** flutter2345_bindwx on the real WeChat open SDK; WeChat itself is absent (the SDK checks its signature). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class BindwxPluginTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A new MainActivity is built per call, and the looper is idled so the engine's setup work
     * runs before DartSide binds to it.
     */
    private static DartSide dart() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return new DartSide(host.getFlutterEngine());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WeChat answers the app's WXEntryActivity as it does, through the open SDK's message channel. */
    private void answer(BaseResp resp) {
        // The args address this app's entry class, and the response is packed into their bundle.
        // They are sent from a context reporting WeChat's package name, which is the sender
        // MMessageActV2 expects. The intent it starts is captured, given the token extra, and used
        // to build WXEntryActivity, which passes the response on to the waiting call.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
            }
        };
        assertTrue(MMessageActV2.send(weChat, args));
        Intent intent = shadowOf(app).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        idle();
    }

    private static DartSide.Reply launchMiniProgram(DartSide dart) {
        // The user name, path and miniProgramType 2 are fixed, so only the response varies between
        // cases.
        return dart.invoke("flutter2345_bindwx", "WXlaunchMiniProgram",
                DartSide.map("userName", "gh_0001", "path", "pages/index?id=1", "miniProgramType", 2));
    }

    @Test
    public void registerAnswersTrueAndWithWeChatAbsentAuthorAndMiniProgramAnswerMinusSix() {
        DartSide dart = dart();
        DartSide.Reply register = dart.invoke("flutter2345_bindwx", "WXRegister", "wx0123456789abcdef");
        idle();
        assertEquals("success true", register.toString());
        assertEquals("success -6", dart.invoke("flutter2345_bindwx", "WXAuthor", null).toString());
        assertEquals("success -6", launchMiniProgram(dart).toString());
        assertNull(BindwxPlugin.Companion.getPendingResult());
    }

    @Test
    public void weChatAnswersThroughWXEntryActivityReachThePendingCall() {
        DartSide dart = dart();
        // WeChat installed and taking the request: the plugin leaves the call waiting for its answer
        WxApiManager.Companion.setApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null));
        DartSide.Reply author = dart.invoke("flutter2345_bindwx", "WXAuthor", null);
        assertNull(author.kind);
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wx-code-1";
        answer(auth);
        assertEquals("success wx-code-1", author.toString());

        // a mini program's answers: opened (not an auth answer) -3, otherwise WeChat's error code
        DartSide.Reply opened = launchMiniProgram(dart);
        // One Resp object is reused for both cases. Only errCode changes: ERR_OK gives -3, while
        // ERR_USER_CANCEL is passed through as its own value.
        WXLaunchMiniProgram.Resp launched = new WXLaunchMiniProgram.Resp();
        launched.errCode = BaseResp.ErrCode.ERR_OK;
        answer(launched);
        assertEquals("success -3", opened.toString());
        DartSide.Reply cancelled = launchMiniProgram(dart);
        launched.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(launched);
        assertEquals("success " + BaseResp.ErrCode.ERR_USER_CANCEL, cancelled.toString());
        // before WXRegister nothing can reach WeChat: the call is answered -1 at once
        WxApiManager.Companion.setApi(null);
        assertEquals("success -1", dart.invoke("flutter2345_bindwx", "WXAuthor", null).toString());
    }
}
