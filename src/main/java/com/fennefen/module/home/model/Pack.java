/*
 * Describes an update package: display name, icon, is_new flag, pver, description and url.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

public class Pack extends BaseModel{

	public String show_name;
	public String icon;
	//0：版本号无变化  1：有新版本更新
	public int is_new;
	//版本名称
	public String pver;
	public String description;
	public String url;
	
}
