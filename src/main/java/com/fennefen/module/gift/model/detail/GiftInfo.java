/*
 * Gift line of an exchange order: quantity, freight, points price, id, weight, name and image. It
 * is Serializable, like OrderInfo, which holds it.
 */
package com.fennefen.module.gift.model.detail;

import com.fennefen.module.common.model.BaseModel;

import java.io.Serializable;

public class GiftInfo extends BaseModel implements Serializable{
	
	/**
	 * "num":"0",//兑换数量
	 * "freight":"0.00",//运费
	 * "price":"50000",//积分
	 * "id":"78",//礼品ID
	 * "weight":"0.6",//
	 * "name":"超级拦截者",//礼品名称
	 * "img":"isquk/gift/report/gift_parent_31.jpg",//礼品图片
	 */
	
	public int num;
	public int freight;
	public int price;
	public int id;
	/**
	 * A float, because the sample carries fractional weights such as 0.6.
	 */
	public float weight;
	public String name;
	public String img;
}
