/*
 * Reply with tips, message, an int status and a RequestDonateData payload; status is an int here,
 * unlike the string status in PersonBean.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class RequestDonateBean extends BaseModel {
	public String tips;
	public int status;
	public String message;
	public RequestDonateData data;
}
