package com.fennefen.module.forum;

/**
 * Emoji button of a child reply after the keyboard was asked for: once it has had time to open,
 * the emoji popup opens in its height.
 */
public class ShowKeyboardDelayedTask implements Runnable {

	private final ForumReplyBottomFragment fragment;

	public ShowKeyboardDelayedTask(ForumReplyBottomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (ShowInputDelayedTask.canShow(fragment)) {
			fragment.showEmojiPopup(ShowInputDelayedTask.popupHeight(fragment));
		}
	}
}
