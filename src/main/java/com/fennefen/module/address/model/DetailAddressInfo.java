package com.fennefen.module.address.model;

import java.io.Serializable;

/**
 * 详细地址信息
 * */
public class DetailAddressInfo implements Serializable {

	/**
	 * The class is Serializable so that instances can be passed as Intent extras.
	 */
	public int id;
	public String name;
	public String jd_cityname;
	public String phone;
	public String new_address;

	public int mcl;
	public int mcm;
	public int mcn;
	public int mco;
	public int is_default;
	
	public String true_phone;
	
}
