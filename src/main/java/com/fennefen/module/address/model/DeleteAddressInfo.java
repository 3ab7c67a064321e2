package com.fennefen.module.address.model;

/**
 * Reply to a delete-address request; here status is an int, not a string.
 */
public class DeleteAddressInfo {
	public AddressBaseDataBean data;
	public String message;
	public int status;
	public String tips;
}
