/*
 * Wraps a MyOrderListDataBean page with status, tips and message strings.
 */
package com.fennefen.module.order.list;

import com.fennefen.module.common.model.BaseModel;

public class MyOrderListData extends BaseModel{

    public String status;
    public String tips;
    public String message;
    public MyOrderListDataBean data;


}
