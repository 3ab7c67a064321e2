/*
 * Data part of BaseResponse, carrying only an address id string.
 */
package com.fennefen.module.person.pay.bean;

import com.fennefen.module.common.model.BaseModel;

public class BaseResponseDataBean extends BaseModel{
    public String addressId;
}
