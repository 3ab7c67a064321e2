/*
 * Describes a notice whose openType string selects how it opens, with string and int argument
 * arrays; the four constants below name the openType values.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

public class Notice extends BaseModel{
	//公告标题
	public String title;
	//公告链接
	public String url;
	//打开方式
	public String openType;
	//打开方式参数
	public String[] stringArgs;
	//打开方式参数
	public int[] numArgs;
	
	public static final String OPEN_TYPE_URL = "url";
	public static final String OPEN_TYPE_FORUM_DETAIL = "forumDetail";
	public static final String OPEN_TYPE_GIFT_DETAIL = "giftDetail";
	public static final String OPEN_TYPE_GIFT_HOME = "giftHome";
	
}
