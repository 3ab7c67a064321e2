/*
 * Holds status, tips and message strings plus a ConfirmOrderDataBean payload.
 */
package com.fennefen.module.order.list;

import com.fennefen.module.common.model.BaseModel;

public class ConfirmOrder extends BaseModel{

    public String status;
    public String tips;
    public String message;
    public ConfirmOrderDataBean data;


}
