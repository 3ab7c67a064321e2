/*
 * Reacts to a bottom-bar tab being checked: it stores the tab's id on BottomFragment, asks
 * MainActivity to switch modules, and reports the tab tap.
 */
package com.fennefen.module.common;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fennefen.MainActivity;

/**
 * 底部tab切换：记下选中的tab，切换MainActivity的模块并上报点击统计
 */
public class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

	private BottomFragment fragment;

	public RadioCheckListener(BottomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton button = (RadioButton) group.findViewById(checkedId);
		// 取消选中也会回调，只处理被选中的那个
		if (button == null || !button.isChecked()) {
			return;
		}
		// 先记下选中的tab：未登录点"我的"时switchModule会再选回之前的tab
		fragment.checkedId = checkedId;
		if (fragment.activity instanceof MainActivity) {
			((MainActivity) fragment.activity).switchModule(checkedId);
		}
		// The tap is reported even when the host is not MainActivity and no module switches.
		fragment.reportTabStatistic(checkedId);
	}
}
