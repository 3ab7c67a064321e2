/*
 * Click listener that closes the already-registered dialog and this screen, then opens
 * PwdGetByLocalActivity. finish only marks the activity for closing, so the startActivity call
 * after it still runs.
 */
package com.zendevan.test;

import android.content.Intent;
import android.view.View;

class LoginOrRegByMsgStep1Activity$4 implements android.view.View.OnClickListener
{

    final com.zendevan.test.LoginOrRegByMsgStep1Activity outer;

    LoginOrRegByMsgStep1Activity$4(com.zendevan.test.LoginOrRegByMsgStep1Activity loginorregbymsgstep1activity)
    {
        outer = loginorregbymsgstep1activity;
    }

    public void onClick(View view)
    {
        outer.phoneHasRegDialog.dismiss();
        outer.finish();
        Intent intent = new Intent(outer, PwdGetByLocalActivity.class);
        outer.startActivity(intent);
    }
}
