/*
 * Data holder with public fields that extends BaseModel; ForumListBean.forum_tags and
 * ForumTypeBean.data hold lists of it.
 */
package com.fennefen.module.forum.model;

import com.fennefen.module.common.model.BaseModel;

public class ForumTagBean extends BaseModel {
	public int id;
	public int fid;
	public int tid;
	public int type;
	public int isTag;
	public int isdefault;
	public String tagname;
}
