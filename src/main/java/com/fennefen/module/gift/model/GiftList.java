/*
 * Envelope of the gift list reply; by its comment, status 29 means success and 28 failure.
 */
package com.fennefen.module.gift.model;

import com.fennefen.module.common.model.BaseModel;

public class GiftList extends BaseModel
{
	/**
	 * status:29 success 28 failed 
	 * tips 
	 * data
	 */
	
	public int status;
	
	public String message;
	
	public String tips;
	
	public GiftListData data;

}
