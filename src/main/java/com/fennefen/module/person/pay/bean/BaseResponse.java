/*
 * Reply model holding status, message and tips strings plus a data part that carries an address
 * id.
 */
package com.fennefen.module.person.pay.bean;

import com.fennefen.module.common.model.BaseModel;

public class BaseResponse extends BaseModel{

    public BaseResponseDataBean data;

    public String message;
    public String status;
    public String tips;
}
