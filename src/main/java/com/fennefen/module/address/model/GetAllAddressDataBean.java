package com.fennefen.module.address.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.ArrayList;

/**
 * Data part of the address-list reply, holding the full list of saved addresses.
 */
public class GetAllAddressDataBean extends BaseModel{
	public ArrayList<DetailAddressInfo> list;
}
