/*
 * Extends BaseBean with one public field, filepath, and no logic.
 */
package com.fennefen.module.forum.model;

import com.fennefen.module.common.model.BaseBean;

public class ImagePostBean extends BaseBean {

	public String filepath;
}
