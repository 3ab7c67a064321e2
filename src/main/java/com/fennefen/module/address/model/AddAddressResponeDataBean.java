package com.fennefen.module.address.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * Data part of the add-address reply, holding only the new address id.
 */
public class AddAddressResponeDataBean extends BaseModel{
	public int addressId;
}
