package com.fennefen.module.forum.model;

import com.fennefen.module.common.model.BaseBean;

/**
 * Request and reply of adding a post to the user's collection (addMyFav.php): the post id goes
 * out, status and msg come back.
 */
public class AddConllection extends BaseBean {
	public int pid;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
}
