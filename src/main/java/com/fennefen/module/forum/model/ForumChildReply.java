/*
 * Reply record holding several IDs, a status, a message and content; the fields are public and are
 * also reachable through getters and setters that add no checks.
 */
package com.fennefen.module.forum.model;

import com.fennefen.module.common.model.BaseModel;

/**
 * 回复对象
 */
public class ForumChildReply extends BaseModel {
	public int pid;
	public int rid; 
	public int fid; 
	public int status; 
	/**
	 * msg and content are separate fields, and each setter writes only its own field.
	 */
	public String msg;
	public String content;
	public String getContent() {
		return content;
	}
	public int getFid() {
		return fid;
	}
	public String getMsg() {
		return msg;
	}
	public int getPid() {
		return pid;
	}
	public int getRid() {
		return rid;
	}
	public int getStatus() {
		return status;
	}
	/**
	 * Although the parameter is named message, it is stored in content and leaves msg unchanged.
	 */
	public void setContent(String message) {
		this.content = message;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public void setRid(int rid) {
		this.rid = rid;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	
	
}
