package com.fennefen.module.forum;

/**
 * Emoji button on the reply panel while the keyboard is already up: the emoji popup opens in the
 * keyboard's height.
 */
public class ShowInputDelayedTask implements Runnable {

	private final ForumReplyBottomFragment fragment;

	public ShowInputDelayedTask(ForumReplyBottomFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The popup takes the height the keyboard took from the post page; before the keyboard has
	 * been seen it takes 240dp.
	 */
	static int popupHeight(ForumReplyBottomFragment fragment) {
		int height = 0;
		if (fragment.activity instanceof ForumReplyActivity) {
			height = ((ForumReplyActivity) fragment.activity).inputMarginHeigt;
		}
		if (height <= 0) {
			height = (int) (240 * fragment.activity.getResources().getDisplayMetrics().density);
		}
		return height;
	}

	static boolean canShow(ForumReplyBottomFragment fragment) {
		return fragment.activity != null && fragment.isAdded() && !fragment.activity.isFinishing();
	}

	@Override
	public void run() {
		if (canShow(fragment)) {
			fragment.showEmojiPopup(popupHeight(fragment));
		}
	}
}
