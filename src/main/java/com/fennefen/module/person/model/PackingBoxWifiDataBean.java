/*
 * Result of a wifi list request: an int error code, a message and the list of PackingBoxWifiBean
 * entries, each behind a getter and setter.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.ArrayList;

public class PackingBoxWifiDataBean extends BaseModel{
	private int errorCode;
	private String msg;
	private ArrayList<PackingBoxWifiBean> wifiAPList;
	public int getErrorCode() {
		return errorCode;
	}
	public String getMsg() {
		return msg;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made by a caller show in this bean;
	 * it is null until set.
	 */
	public ArrayList<PackingBoxWifiBean> getWifiAPList() {
		return wifiAPList;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setWifiAPList(ArrayList<PackingBoxWifiBean> wifiAPList) {
		this.wifiAPList = wifiAPList;
	}
}
