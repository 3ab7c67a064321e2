/*
 * Clickable span that opens PrivacyStatementActivity when tapped. Its three ints go to
 * TouchableSpan as the normal text, pressed text and pressed background colors, and drawing is
 * left to TouchableSpan.
 */
package com.zendevan.test;

import android.content.Intent;
import android.text.TextPaint;
import android.view.View;

class LoginOrRegByMsgStep1Activity$6 extends com.zendevan.test.LoginOrRegByMsgStep1Activity.TouchableSpan{

    final com.zendevan.test.LoginOrRegByMsgStep1Activity outer;

    LoginOrRegByMsgStep1Activity$6(com.zendevan.test.LoginOrRegByMsgStep1Activity loginorregbymsgstep1activity, int i, int j, int k)
    {
        // TouchableSpan is an inner class of the activity, so its constructor has to be called
        // through the activity instance.
        loginorregbymsgstep1activity.super(i, j, k);
        outer = loginorregbymsgstep1activity;
    }

    public void onClick(View view)
    {
        outer.startActivity(new Intent(outer, PrivacyStatementActivity.class));
    }

    public void updateDrawState(TextPaint textpaint)
    {
        super.updateDrawState(textpaint);
    }
}
