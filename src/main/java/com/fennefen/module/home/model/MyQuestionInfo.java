/*
 * Wraps a question-list response of status, message, tips and a MyQustionData page.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

public class MyQuestionInfo extends BaseModel{

	public int status;
	public String message;
	public String tips;
	public MyQustionData data;
	
}
