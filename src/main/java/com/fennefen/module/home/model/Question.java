/*
 * One question row with its answered state, date, content, id and unread flag, plus a local
 * checked flag.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

public class Question extends BaseModel{
	
	// 1：已回答  2：待回答
	public int answered;
	//日期
	public String date;
	//内容
	public String content;
	//id
	public int id;
	//是否已查看
	public int unread;
	
	/**
	 * The only field with an initializer, so every new instance starts unchecked.
	 */
	public boolean checked= false;

	public int getId() {
		return id;
	}

}
