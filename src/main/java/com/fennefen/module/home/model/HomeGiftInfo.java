/*
 * Describes one gift entry by id, image string, name and integer price.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

public class HomeGiftInfo extends BaseModel {
	
	public int id;
	public String img;
	public String name;
	public int price;

}
