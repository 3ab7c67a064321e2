package com.fennefen.module.forum;

import com.fennefen.AllianceApplication;
import com.fennefen.common.utils.ExpressionUtils;
import com.fennefen.widget.ExpressionPopuWindow;

/**
 * Emoji popup of the reply bar: a picked emoji is appended to the reply text; delete removes a
 * whole trailing emoji token ("[...]") when ExpressionUtils knows it, else the last character.
 */
public class EmojiSelectedListener implements ExpressionPopuWindow.OnEmojiSelectedListener {

	private final ForumReplyBottomFragment fragment;

	public EmojiSelectedListener(ForumReplyBottomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onEmojiDelete() {
		if (fragment.editText == null) {
			return;
		}
		String text = fragment.editText.getText().toString();
		if (text.isEmpty()) {
			return;
		}
		if (text.endsWith("]")) {
			int index = text.lastIndexOf("[");
			if (index != -1 && ExpressionUtils.isin(text.substring(index))) {
				text = text.substring(0, index);
				fragment.editText.setText(text);
				fragment.editText.setSelection(text.length());
				return;
			}
		}
		text = text.substring(0, text.length() - 1);
		fragment.editText.setText(text);
		fragment.editText.setSelection(text.length());
	}

	@Override
	public void onEmojiSelected(String key) {
		if (fragment.editText == null) {
			return;
		}
		fragment.editText.append(ExpressionUtils.getExpressionString(AllianceApplication.appContext, key));
	}
}
