/*
 * Reply model holding status, message and tips strings plus a StatusResponseDataBean data part.
 */
package com.fennefen.module.person.pay.bean;

import com.fennefen.module.common.model.BaseModel;

public class StatusResponse extends BaseModel{
    public StatusResponseDataBean data;

    public String message;
    public String status;
    public String tips;
}
