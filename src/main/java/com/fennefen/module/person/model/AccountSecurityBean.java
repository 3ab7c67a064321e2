/*
 * Holds the phone and realphone strings and an int realnameAuthState, all public.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class AccountSecurityBean extends BaseModel {
    public String phone;
    public int realnameAuthState;
    public String realphone;
}
