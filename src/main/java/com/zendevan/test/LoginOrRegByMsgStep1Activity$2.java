/*
 * Click listener that only dismisses the activity's already-registered dialog, which must already
 * exist when a click arrives.
 */
package com.zendevan.test;

import android.view.View;

class LoginOrRegByMsgStep1Activity$2 implements android.view.View.OnClickListener
{

    final com.zendevan.test.LoginOrRegByMsgStep1Activity outer;

    LoginOrRegByMsgStep1Activity$2(com.zendevan.test.LoginOrRegByMsgStep1Activity loginorregbymsgstep1activity)
    {
        outer = loginorregbymsgstep1activity;
    }

    public void onClick(View view)
    {
        outer.phoneHasRegDialog.dismiss();
    }
}
