/*
 * Handles the reply to the phone-status request for LoginOrRegByMsgStep1Activity. On a 200 reply
 * it stores the returned cookie as the activity's session id and reads a "status" field from the
 * JSON data. It then either shows the already-registered dialog or opens step 2 with a mode
 * string. On a failed result it shows the server message as a toast. It reaches the activity's
 * fields and methods through outer and keeps the phone number for the step 2 launch.
 */
package com.zendevan.test;

import android.app.Activity;

import com.zendevan.LoadingResponseCallback;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.util.ToastUtils;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

class LoginOrRegByMsgStep1Activity$1 extends LoadingResponseCallback{

    final com.zendevan.test.LoginOrRegByMsgStep1Activity outer;

    /**
     * Phone number the request was made for, forwarded unchanged to step 2.
     */
    final String phone;

    LoginOrRegByMsgStep1Activity$1(com.zendevan.test.LoginOrRegByMsgStep1Activity loginorregbymsgstep1activity, Activity activity, String msg, String s)
    {
        super(activity, msg);
        outer = loginorregbymsgstep1activity;
        phone = s;
    }

    public void onError(Request request, Exception exception)
    {
        super.onError(request, exception);
    }

    public void onResponse(Response2345 response2345)
    {
        String status;
        super.onResponse(response2345);
        if(response2345 != null)
        {
            if(response2345.code == 200)
            {
                // Stored before parsing, so the new session id is kept even when the status turns
                // out to be unrecognised.
                outer.mSessionId = response2345.Set_Cookie;
                status = "";
                JSONObject object;
                try
                {
                    object = new JSONObject(response2345.data);
                    status = object.optString("status");
                }
                catch(JSONException jsonexception)
                {
                    jsonexception.printStackTrace();
                }
                // Example: with type "login", "1" opens step 2 as "login" and "0" opens it as
                // "reg". With type "commonReg", "1" shows the dialog and "0" opens step 2 as
                // "commonReg". A parse failure leaves status empty and nothing happens.
                if(status.equals("1"))
                {
                    if("commonReg".equals(outer.type))
                    {
                        outer.createPhoneHasRegDialog();
                    } else
                    {
                        outer.launchLoginOrRegByMsgStep2Activity(outer.mSessionId, phone, "login");
                    }
                } else
                if(status.equals("0"))
                {
                    if("commonReg".equals(outer.type))
                    {
                        outer.launchLoginOrRegByMsgStep2Activity(outer.mSessionId, phone, "commonReg");
                    } else
                    {
                        outer.launchLoginOrRegByMsgStep2Activity(outer.mSessionId, phone, "reg");
                    }
                }
            }
        }
    }

    public void onResponse(Object obj)
    {
        onResponse((Response2345)obj);
    }

    public void onResultFailed(Request request, Response2345 response2345)
    {
        super.onResultFailed(request, response2345);
        if(response2345 != null)
        {
            ToastUtils.showShortToast(response2345.msg);
        }
    }

    public void onResultFailed(Request request, Object obj)
    {
        onResultFailed(request, (Response2345)obj);
    }
}
