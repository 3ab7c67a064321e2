package com.fennefen.module.forum;

/**
 * Emoji button of a child reply while the keyboard is up: the cursor goes to the end of the text
 * and the emoji popup opens in the keyboard's height.
 */
public class ScrollToInputDelayedTask implements Runnable {

	private final ForumReplyBottomFragment fragment;

	public ScrollToInputDelayedTask(ForumReplyBottomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (!ShowInputDelayedTask.canShow(fragment)) {
			return;
		}
		if (fragment.editText != null) {
			fragment.editText.setSelection(fragment.editText.getText().length());
		}
		fragment.showEmojiPopup(ShowInputDelayedTask.popupHeight(fragment));
	}
}
