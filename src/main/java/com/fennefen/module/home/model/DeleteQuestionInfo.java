/*
 * Carries the result of a question deletion as a status code, tips and message.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

public class DeleteQuestionInfo extends BaseModel {
	
	public int status;
	public String tips;
	public String message;

}
