/*
 * Error payload with a numeric code and message; getMsg returns only the message.
 */
package com.fennefen.module.gift.model.detail;

import com.fennefen.module.common.model.BaseModel;

public class ErrorData extends BaseModel
{
	public int error_code;
	public String error_msg;

	public String getMsg() {
		return error_msg;
	}
}
