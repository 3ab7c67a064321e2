/*
 * Summary of one gift in a list: kind code, name, id, points price and image path.
 */
package com.fennefen.module.gift.model;

import com.fennefen.module.common.model.BaseModel;

public class Gift extends BaseModel {
	public int mtype;

	public String name;// 礼品的名称

	public int id;// 礼品的id
	
	public int price;// 礼品的价格,单位是积分
	
	public String img;// 礼品的图片url
	
}
