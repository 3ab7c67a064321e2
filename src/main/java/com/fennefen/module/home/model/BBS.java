package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * Element type of HomeData.bbs: a forum post shown on the home list.
 */
public class BBS extends BaseModel{
	
	public String title;
	public String url;
	public String pdate;
	public int fid;
	public int pid;
	
}
