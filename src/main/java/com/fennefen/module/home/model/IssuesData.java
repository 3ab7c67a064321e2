/*
 * Holds only the integer id returned for an issue.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

public class IssuesData extends BaseModel{

	public int id;
	
}
