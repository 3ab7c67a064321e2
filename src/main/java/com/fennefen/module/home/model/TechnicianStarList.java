/*
 * One technician entry with fid, pid, address, pic, name and its own link string.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

public class TechnicianStarList extends BaseModel{
	
	public int fid;
	public String address;
	public int pid;
	public String pic;
	public String name;
	public String link;

}
