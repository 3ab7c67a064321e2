/*
 * Plain data holder with public fields and no logic. Its lists hold ForumListData entries (list
 * and postList) and ForumTagBean entries (forum_tags).
 */
package com.fennefen.module.forum.model;

import java.util.ArrayList;

/**
 * 新的论坛中外层列表
 */
public class ForumListBean {
	public int isBottom;
	public int nextPage;
	public int type;
	public int fid;
	public ArrayList<ForumListData> list;
	public ArrayList<ForumTagBean> forum_tags;
	public ArrayList<ForumListData> postList;
	public int status;
}
