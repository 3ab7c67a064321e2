/*
 * Data part of StatusResponse: a first_set int plus token, check_code and phone strings.
 */
package com.fennefen.module.person.pay.bean;

import com.fennefen.module.common.model.BaseModel;

public class StatusResponseDataBean extends BaseModel{

    public int first_set;
    public String token;
    public String check_code;
    public String phone;

}
