/*
 * One order list entry: id, name, image, status, integer score and freight fields, order number,
 * gtype and pwd.
 */
package com.fennefen.module.order.list;

import com.fennefen.module.common.model.BaseModel;

public class OrderDetail extends BaseModel{

    public int id;
    public String name;
    public String img;
    public String status;
    public int score;
    public int freight;
    public int sumScore;
    public String orderno;
    public int gtype;
    public String pwd;


}
