/*
 * Activity that the WeChat open SDK starts with its answers. Each intent, whether it comes to
 * onCreate or onNewIntent, is handed to WxLoginRespHandler together with this activity and the
 * api, and the activity then closes at once. onResp routes each answer by its type and its state.
 */
package com.elrevan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdetix.login.wechat.WxLoginRespHandler;
import com.galnerel.flutter2345_bindwx.BindwxPlugin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendevan.library1.UserCenterConfig;

/**
 * The app's WeChat entry (the open SDK answers &lt;package&gt;.wxapi.WXEntryActivity). Sign-in answers of the user
 * centre's WeChat login (SendAuth with WxLoginRespHandler's state) go to WxLoginRespHandler, all other answers to the
 * Flutter bind plugin.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // true asks the SDK to check the app's signature; the api is kept here so that onNewIntent
        // can reuse it.
        api = WXAPIFactory.createWXAPI(this, UserCenterConfig.WECHAT_APP_ID, true);
        WxLoginRespHandler.handleIntent(getIntent(), this, api);
        // Finishing right after handling means this activity never shows any screen of its own.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent.
        setIntent(intent);
        WxLoginRespHandler.handleIntent(intent, this, api);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A SendAuth answer whose state is null or lacks the STATE prefix falls through to the
        // bind plugin, as does every other answer type.
        if (resp instanceof SendAuth.Resp && ((SendAuth.Resp) resp).state != null
                && ((SendAuth.Resp) resp).state.startsWith(WxLoginRespHandler.STATE)) {
            WxLoginRespHandler.handleResponse(resp);
        } else {
            BindwxPlugin.Companion.onAuthResponse(resp);
        }
    }
}
