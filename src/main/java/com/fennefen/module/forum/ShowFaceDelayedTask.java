package com.fennefen.module.forum;

/**
 * Emoji button of a plain reply: the emoji popup opens under the reply panel.
 */
public class ShowFaceDelayedTask implements Runnable {

	private final ForumReplyBottomFragment fragment;

	public ShowFaceDelayedTask(ForumReplyBottomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (ShowInputDelayedTask.canShow(fragment)) {
			fragment.showEmojiPopup(ShowInputDelayedTask.popupHeight(fragment));
		}
	}
}
