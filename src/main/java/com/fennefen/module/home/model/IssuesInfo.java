package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * Response holder whose data carries a single id.
 */
public class IssuesInfo extends BaseModel{
	
	public int status;
	public String tips;
	public String message;
	public IssuesData data;
	
}
