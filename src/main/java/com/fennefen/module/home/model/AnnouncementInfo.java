/*
 * Holds one announcement entry with a title, url, pdate and integer fid, red and pid fields.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

public class AnnouncementInfo extends BaseModel{
	
	public String title;
	public String url;
	public String pdate;
	public int fid;
	public int red;
	public int pid;
	
}
