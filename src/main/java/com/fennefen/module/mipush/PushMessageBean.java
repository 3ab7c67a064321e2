/*
 * Carries a push message as a url and a sendType string.
 */
package com.fennefen.module.mipush;

import com.fennefen.module.common.model.BaseModel;

public class PushMessageBean extends BaseModel {

	//小米推送数据URL
	public String url;
	//小米推送数据Type
	public String sendType;
	
}
