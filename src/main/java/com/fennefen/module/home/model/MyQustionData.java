/*
 * Holds one page of Question entries together with nowPage and totalPage for paging.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.List;

public class MyQustionData extends BaseModel{

	//当前页码
	public int nowPage;
	//此用户共有多少页
	public int totalPage;
	//当前页的数据
	public List<Question> list;
	
}
