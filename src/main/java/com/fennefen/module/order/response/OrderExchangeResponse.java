/*
 * Unlike the other wrappers, status here is an int; data is an OrderExchangeResponseData.
 */
package com.fennefen.module.order.response;

import com.fennefen.module.common.model.BaseModel;

public class OrderExchangeResponse extends BaseModel{

    public int status;
    public String tips;
    public String message;
    public OrderExchangeResponseData data;



}
