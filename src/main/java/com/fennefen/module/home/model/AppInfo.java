/*
 * Describes one app entry by its image string, name and integer score.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

public class AppInfo extends BaseModel{
	
	public String img;
	public String name;
	public int score;
	
}
