/*
 * Groups one question and its reply with three image lists, imgs, zwImgs and zzImgs, each a list
 * of strings.
 */
package com.fennefen.module.home.model;

import com.fennefen.module.common.model.BaseModel;

import java.util.List;

public class DetailQuestion extends BaseModel{

	public Issuese question;
	public Reply reply;
	// 当前条目要展示的图片；第二、三条分别取追问图片 zwImgs、zzImgs
	public List<String> imgs;
	public List<String> zwImgs;
	public List<String> zzImgs;
	
}
