package com.fennefen.module.address.model;

/**
 * Reply to the get-all-addresses request, parsed by MyAddressActivity's callback.
 */
public class GetAllAddressRespone {
	public String status;
	public String message;
	public GetAllAddressDataBean data;
	public String tips;
}
