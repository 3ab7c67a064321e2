/*
 * Data holder with public fields that extends BaseModel; ForumPubishBean carries it in its data
 * field.
 */
package com.fennefen.module.forum.model;

import com.fennefen.module.common.model.BaseModel;

public class ForumPublishBo extends BaseModel {
	public int isflower;
	public int pid;
	public int fid;
	public String url;
	public int isfav;
	public String fname;
}
