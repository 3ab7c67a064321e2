/*
 * Reply to an add-address request; the new address id is in data.
 */
package com.fennefen.module.address.model;

public class AddAddressRespone {
	public String status;
	public String message;
	public AddAddressResponeDataBean data;
	public String tips;
}
