/*
 * Wraps a response of status, tips, message and a QuesiontHomeData list.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

public class QuestionHomeInfo  extends BaseModel{
	
	public int status;
	public String tips;
	public String message;
	public QuesiontHomeData data;

}
