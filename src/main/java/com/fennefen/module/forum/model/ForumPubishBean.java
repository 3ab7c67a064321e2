/*
 * Extends BaseBean and adds one field, data, holding a ForumPublishBo.
 */
package com.fennefen.module.forum.model;

import com.fennefen.module.common.model.BaseBean;

public class ForumPubishBean extends BaseBean {
	public ForumPublishBo data;
}
