/*
 * Payload of BankAddress: a list of AddressBean entries, plus an integer upStatus and a version
 * string.
 */
package com.fennefen.module.bank.model;

import com.fennefen.module.address.model.AddressBean;
import com.fennefen.module.common.model.BaseModel;

import java.util.List;

public class BankAddressDataBean extends BaseModel {
	public List<AddressBean> address;
	public int upStatus;
	public String version;
}
