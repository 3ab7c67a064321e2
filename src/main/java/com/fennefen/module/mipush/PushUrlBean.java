/*
 * Carries a push payload of title, shouji_url and jifen_url.
 */
package com.fennefen.module.mipush;

import com.fennefen.module.common.model.BaseModel;

public class PushUrlBean extends BaseModel {
	public String title;
	public String shouji_url;
	public String jifen_url;

}
