package com.fennefen.module.forum.model;

import com.fennefen.module.common.model.BaseBean;

/**
 * Request and reply of sending a flower to a post (sendFlower.php): the post id goes out, status
 * and msg come back.
 */
public class ForumSendFlower extends BaseBean {
	public int pid;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
}
