package com.fennefen.module.person.personInfo;

import com.fennefen.module.person.model.NicknameBean;

/**
 * Code for the new number while changing the bound phone: status "200" starts the count-down on the code button,
 * as for a first phone.
 */
public class ChangePhoneSecurityCodeCallback extends ChangePhoneSendCodeCallback {

    public ChangePhoneSecurityCodeCallback(ChangePhoneActivity activity, Class<NicknameBean> clazz) {
        super(activity, clazz);
    }
}
