/*
 * Forwards the tap to PersonTitleFragment.checkAndCreateShortcut, which decides what happens; the
 * listener keeps no state of its own.
 */
package com.fennefen.module.person;

import android.view.View;

/**
 * The title's "create shortcut" button.
 */
public class CreateShortcutButtonListener implements View.OnClickListener {

	private final PersonTitleFragment fragment;

	public CreateShortcutButtonListener(PersonTitleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.checkAndCreateShortcut();
	}
}
