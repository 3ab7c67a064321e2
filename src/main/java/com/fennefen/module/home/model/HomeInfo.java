/*
 * Wraps a response of status, message, tips and a HomeData payload.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

public class HomeInfo extends BaseModel{

	public int status;
	public String message;
	public String tips;
	public HomeData data;
	
	/**
	 * Takes over only the data reference, so both objects then share one HomeData; status, message
	 * and tips stay unchanged, and a null argument leaves this object as it was.
	 */
	public void copyValue(HomeInfo mHomeInfo) {
		if (null != mHomeInfo) {
			this.data = mHomeInfo.data;
		}
	}
}
