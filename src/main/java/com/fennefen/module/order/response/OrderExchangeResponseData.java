/*
 * Holds an integer need_check_phone flag and a showPhone string.
 */
package com.fennefen.module.order.response;

import com.fennefen.module.common.model.BaseModel;

public class OrderExchangeResponseData extends BaseModel{

    public int need_check_phone;
    public String showPhone;
}
