/*
 * Wraps a question-detail response of status, message, tips and QuestionDetailData.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

public class QuestionDetailInfo  extends BaseModel{
	
	public int status;
	public String message;
	public String tips;
	public QuestionDetailData data;
	
}
