/*
 * Holds a post's section ID, title, content, main-thread ID and type, with plain getters and
 * setters that accept any value unchecked.
 */
package com.fennefen.module.forum.model;

import com.fennefen.module.common.model.BaseModel;

public class ForumBean extends BaseModel {
	private int fid; // 版块ID
	private String title;// 帖子标题
	/**
	 * The field and its accessors are spelled centent, so anything that maps data by field or
	 * accessor name must use that spelling.
	 */
	private String centent;// 帖子内容
	private int tid; // 主贴ID
	private int isApp;// 帖子类型
	
	public String getCentent() {
		return centent;
	}

	public int getFid() {
		return fid;
	}

	public int getIsApp() {
		return isApp;
	}

	public int getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public void setCentent(String centent) {
		this.centent = centent;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public void setIsApp(int isApp) {
		this.isApp = isApp;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
