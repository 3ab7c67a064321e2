/*
 * Descriptive body of a gift detail: a free-text description and an array of image paths.
 */
package com.fennefen.module.gift.model;

import com.fennefen.module.common.model.BaseModel;

public class GiftDetailContent extends BaseModel {

	/**
	 *  content": {
            "desc": "点描述....\r\n",   
			"imgs": [  
					"isquk/gift/report/gift_parent_4.jpg",
					 "isquk/gift/report/gift_parent_5.jpg" 
					]     
					} 
	 */
	
	public String desc;
	
	public String[] imgs;
}
