/*
 * One question entry with id, title, url and an unread flag; getId simply returns id.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

public class QuestionInfo  extends BaseModel{
	
	public int id;
	public String title;
	public String url;
	//是否有未读回答
	public int unread;

	public int getId() {
		return id;
	}

}
