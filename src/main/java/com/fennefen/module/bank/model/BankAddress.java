/*
 * Response wrapper holding status, message and tips strings around a BankAddressDataBean payload.
 */
package com.fennefen.module.bank.model;

import com.fennefen.module.common.model.BaseModel;

public class BankAddress extends BaseModel {
	public String status;
	public String message;
	public BankAddressDataBean data;
	public String tips;
}
