/*
 * Payload of BankListData: a list of DetailBankInfo cards and a string array bankType.
 */
package com.fennefen.module.bank.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.List;

public class BankListDataBean extends BaseModel {
	
	public List<DetailBankInfo> list;

	public String[] bankType;
}
