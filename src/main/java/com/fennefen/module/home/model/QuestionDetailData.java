/*
 * Holds up to three DetailQuestion entries as first, second and third; any of them may be null.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

public class QuestionDetailData  extends BaseModel{

	public DetailQuestion first;
	public DetailQuestion second;
	public DetailQuestion third;
	
}
