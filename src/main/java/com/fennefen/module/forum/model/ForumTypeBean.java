/*
 * Extends BaseBean with data, a list of ForumTagBean entries.
 */
package com.fennefen.module.forum.model;

import com.fennefen.module.common.model.BaseBean;

import java.util.ArrayList;

/**
 * 新论坛数据显示用。
 */

public class ForumTypeBean extends BaseBean {
	public ArrayList<ForumTagBean> data;
}
