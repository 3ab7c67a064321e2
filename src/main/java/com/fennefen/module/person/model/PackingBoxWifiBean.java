/*
 * One access point entry kept as plain fields with getters and setters; PackingBoxWifiDataBean
 * holds a list of these.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class PackingBoxWifiBean extends BaseModel{
	private String AuthSuite;
	private int Cell;
	private String ESSID;
	private String EncryptKey;
	private int SignalLevel;
	public String getAuthSuite() {
		return AuthSuite;
	}
	public int getCell() {
		return Cell;
	}
	public String getESSID() {
		return ESSID;
	}
	public String getEncryptKey() {
		return EncryptKey;
	}
	public int getSignalLevel() {
		return SignalLevel;
	}
	/**
	 * Setters assign without this because each parameter differs from its field only in case, such
	 * as authSuite against AuthSuite; a parameter with the field's exact name would assign to
	 * itself.
	 */
	public void setAuthSuite(String authSuite) {
		AuthSuite = authSuite;
	}
	public void setCell(int cell) {
		Cell = cell;
	}
	public void setESSID(String essid) {
		ESSID = essid;
	}
	public void setEncryptKey(String encryptKey) {
		EncryptKey = encryptKey;
	}
	public void setSignalLevel(int signalLevel) {
		SignalLevel = signalLevel;
	}
}
