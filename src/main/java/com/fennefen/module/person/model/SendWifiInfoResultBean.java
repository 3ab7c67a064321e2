/*
 * Result of sending wifi info: an int error code and a message.
 */
package com.fennefen.module.person.model;

import com.fennefen.module.common.model.BaseModel;

public class SendWifiInfoResultBean extends BaseModel{
	public int errorCode;
	public String msg;
}
