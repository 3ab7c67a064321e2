/*
 * Extends BaseModel with three public fields and no logic.
 */
package com.fennefen.module.forum.model;

import com.fennefen.module.common.model.BaseModel;

public class ForumTypeBo extends BaseModel {
	public int id;
	public String tagname;
	public int fid;
}
