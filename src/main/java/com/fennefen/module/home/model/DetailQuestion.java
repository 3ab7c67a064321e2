package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * A question paired with its reply; either stays null unless set.
 */
public class DetailQuestion extends BaseModel{

	public Issuese question;
	public Reply reply;
	
}
