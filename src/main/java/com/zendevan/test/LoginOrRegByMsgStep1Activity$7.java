/*
 * Watches the phone field. Each change shows or hides the clear icon depending on whether any text
 * is present. After each edit the number is marked valid only when AccountUtils.isValidPhone
 * accepts it, and the next button is then refreshed from that flag.
 */
package com.zendevan.test;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.zendevan.AccountUtils;

class LoginOrRegByMsgStep1Activity$7 implements TextWatcher
{

    final com.zendevan.test.LoginOrRegByMsgStep1Activity outer;

    LoginOrRegByMsgStep1Activity$7(com.zendevan.test.LoginOrRegByMsgStep1Activity loginorregbymsgstep1activity)
    {
        outer = loginorregbymsgstep1activity;
    }

    public void afterTextChanged(Editable editable)
    {
        if(!TextUtils.isEmpty(editable) && editable.length() > 0 && AccountUtils.isValidPhone(editable.toString()))
        {
            outer.accountCheck = true;
        } else
        {
            outer.accountCheck = false;
        }
        // Runs on every edit so the button tracks the flag; for example, deleting one digit of a
        // valid number disables it.
        outer.changeSubmitButtonStatus();
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        if(!TextUtils.isEmpty(charsequence))
        {
            outer.mIVLoginMsgClearAccount.setVisibility(View.VISIBLE);
        } else
        {
            outer.mIVLoginMsgClearAccount.setVisibility(View.GONE);
        }
    }
}
