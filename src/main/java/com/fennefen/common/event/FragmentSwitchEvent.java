package com.fennefen.common.event;

/**
 * Asks the main screen to show a tab: 2 popularize, 3 forum, 4 gift, anything else home.
 */
public class FragmentSwitchEvent {

	private final int index;

	public FragmentSwitchEvent(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
