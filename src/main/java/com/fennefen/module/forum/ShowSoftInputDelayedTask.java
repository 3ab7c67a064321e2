package com.fennefen.module.forum;

/**
 * Emoji button on the reply panel after the keyboard was asked for: once it has had time to open,
 * the emoji popup opens in its height.
 */
public class ShowSoftInputDelayedTask implements Runnable {

	private final ForumReplyBottomFragment fragment;

	public ShowSoftInputDelayedTask(ForumReplyBottomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (ShowInputDelayedTask.canShow(fragment)) {
			fragment.showEmojiPopup(ShowInputDelayedTask.popupHeight(fragment));
		}
	}
}
