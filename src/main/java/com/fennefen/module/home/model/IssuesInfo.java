/*
 * Wraps an issue response: status, tips, message, an IssuesData payload, a msg string and an
 * ErrorData error.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;
import com.fennefen.module.gift.model.detail.ErrorData;

public class IssuesInfo extends BaseModel{
	
	public int status;
	public String tips;
	public String message;
	public IssuesData data;
	// "ok" 表示成功
	public String msg;
	public ErrorData error;
	
}
