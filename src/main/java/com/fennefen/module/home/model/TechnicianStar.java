/*
 * Holds a list of TechnicianStarList entries together with one link string.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.List;

/**
 * 班组长信息
 */
public class TechnicianStar extends BaseModel{
	
	public List<TechnicianStarList> list;
	public String link;
	
}
