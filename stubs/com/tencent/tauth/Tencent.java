// Stand-in for the social sign-in SDK (not served). There is no sign-in app here: login() records the pending
// request, and completeLogin/failLogin/cancelLogin (or onActivityResultData with a result Intent) deliver its answer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    public static final int REQUEST_LOGIN = 11101;
    // Extra of the result Intent that carries the JSON login response.
    public static final String KEY_RESPONSE = "key_response";

    private static final Map<String, Tencent> INSTANCES = new HashMap<String, Tencent>();

    private static Tencent pendingOwner;
    private static IUiListener pendingListener;

    private JSONObject session;

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = INSTANCES.get(appId);
        if (tencent == null) {
            tencent = new Tencent();
            INSTANCES.put(appId, tencent);
        }
        return tencent;
    }

    /**
     * Only the listener and the requesting instance are stored here and no sign-in screen opens,
     * unlike the real SDK, whose login starts the sign-in flow; the answer arrives only through
     * completeLogin, failLogin, cancelLogin or onActivityResultData.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        synchronized (Tencent.class) {
            pendingOwner = this;
            pendingListener = listener;
        }
    }

    public void logout(Context context) {
        synchronized (Tencent.class) {
            session = null;
            if (pendingOwner == this) {
                pendingOwner = null;
                pendingListener = null;
            }
        }
    }

    public static boolean completeLogin(JSONObject response) {
        IUiListener listener = takePending(response);
        if (listener == null) {
            return false;
        }
        listener.onComplete(response);
        return true;
    }

    public static boolean failLogin(UiError error) {
        IUiListener listener = takePending(null);
        if (listener == null) {
            return false;
        }
        listener.onError(error);
        return true;
    }

    public static boolean cancelLogin() {
        IUiListener listener = takePending(null);
        if (listener == null) {
            return false;
        }
        listener.onCancel();
        return true;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response == null) {
            takePending(null);
            listener.onCancel();
            return true;
        }
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            takePending(null);
            listener.onError(new UiError(-4, e.getMessage()));
            return true;
        }
        takePending(json);
        listener.onComplete(json);
        return true;
    }

    // Clears the pending login; a successful response becomes the session of the Tencent that asked.
    private static synchronized IUiListener takePending(JSONObject response) {
        IUiListener listener = pendingListener;
        if (pendingOwner != null && response != null) {
            pendingOwner.session = response;
        }
        pendingOwner = null;
        pendingListener = null;
        return listener;
    }
}
