/*
 * Wraps an OrderListDetailDataBean with status, tips and message strings.
 */
package com.fennefen.module.order.list;

import com.fennefen.module.common.model.BaseModel;

public class OrderListDetail extends BaseModel{

    public String status;
    public String tips;
    public String message;
    public OrderListDetailDataBean data;

}
