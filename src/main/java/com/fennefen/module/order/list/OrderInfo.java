/*
 * Same fields as OrderDetail except pwd, plus a cdate string and a nested CardInfo; it is held in
 * OrderListDetailDataBean.orderInfo.
 */
package com.fennefen.module.order.list;

import com.fennefen.module.common.model.BaseModel;

public class OrderInfo extends BaseModel{

    public int id;
    public String name;
    public String img;
    public String status;
    public int score;
    public int freight;
    public int sumScore;
    public String orderno;
    public String cdate;
    public int gtype;
    public CardInfo cardInfo;
}
