/*
 * Response type that MyBankCardActivity hands to BankListCallback: status, message and tips around
 * a BankListDataBean.
 */
package com.fennefen.module.bank.model;

import com.fennefen.module.common.model.BaseModel;

public class BankListData extends BaseModel {
	public String status;
	public String message;
	public BankListDataBean data;
	public String tips;
}
