/*
 * Plain data holder for a banner: section ID, picture address, picture ID and link.
 */
package com.fennefen.module.forum.model;

import com.fennefen.module.common.model.BaseModel;

public class Banner extends BaseModel {
	public int       fid; //板块ID
	public String    pic; //图片地址
	public int     	 pid; ///图片ID
	public String 	 url; //图片连接地址
}
