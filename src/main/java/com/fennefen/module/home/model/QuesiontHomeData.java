/*
 * Holds a list of QuestionInfo entries.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.List;

public class QuesiontHomeData extends BaseModel{
	
	public List<QuestionInfo> list;

}
