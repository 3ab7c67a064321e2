/*
 * Holds a question's text content, its date string and a list of image strings.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.List;

public class Issuese extends BaseModel{

	public String content;
	public String date;
	public List<String> imgs;
	
}
