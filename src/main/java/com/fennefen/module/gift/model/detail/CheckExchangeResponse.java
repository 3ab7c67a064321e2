/*
 * Envelope of the exchange-check reply, wrapping status, texts and the CheckExchangeResponseData
 * payload.
 */
package com.fennefen.module.gift.model.detail;

import com.fennefen.module.common.model.BaseModel;

public class CheckExchangeResponse extends BaseModel
{

	public int status;
	public String tips;
	public String message;
	public CheckExchangeResponseData data;

}
