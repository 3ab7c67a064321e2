/*
 * Pairs a list of AppInfo entries with an appCount that is stored apart from the list.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.List;

public class AppList extends BaseModel{
	
	public List<AppInfo> list;
	public int appCount;
	
}
