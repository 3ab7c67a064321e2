/*
 * Envelope of the gift detail reply: status code, tips and message text, and the detail payload.
 */
package com.fennefen.module.gift.model;

import com.fennefen.module.common.model.BaseModel;

public class GiftDetailResponseData extends BaseModel {

	/**
	 * "status":"29",
	 * "tips":"获取列表成功",
	 * "message":"", 
	 */
	
	public int status;
	public String tips;
	public String message;
	
	public GiftDetailData data;
}
