/*
 * One page of OrderDetail entries with page counters and integer type codes.
 */
package com.fennefen.module.order.list;

import com.fennefen.module.common.model.BaseModel;

import java.util.List;

public class MyOrderListDataBean extends BaseModel{

    public int nowPage;
    public int mtype;
    public int channel;
    public int totalPage;
    public List<OrderDetail> list;



}
