/*
 * Carries a push payload of title, url, fid and pid.
 */
package com.fennefen.module.mipush;

import com.fennefen.module.common.model.BaseModel;

public class PushForumBean extends BaseModel {
	public String title;
	public String url;
	public int fid;
	public int pid;

}
