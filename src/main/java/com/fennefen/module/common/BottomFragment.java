/*
 * Hosts the bottom tab bar as a RadioGroup. onCreateView inflates it; initData checks the button
 * for checkedId and then attaches RadioCheckListener. checkTab lets other code, such as
 * WebViewFragment, switch tabs later. checkedId defaults to the home tab and can be preset with
 * setCheckedId before initData. reportTabStatistic sends one statistics event per known tab id.
 */
package com.fennefen.module.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fennefen.common.baseui.BaseFragment;
import com.elrevan.R;
import com.statistic2345.log.Statistics;

public class BottomFragment extends BaseFragment {

	public RadioGroup radioGroup;

	int checkedId = R.id.rb_home;

	public void setCheckedId(int checkedId) {
		this.checkedId = checkedId;
	}

	@Override
	protected void initData() {
		((RadioButton)radioGroup.findViewById(checkedId)).setChecked(true);
		radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
	}

	@Override
	public View createContentView() {
		// Returns null because onCreateView below inflates the layout itself.
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_bottom_bar,
				container, false);
		radioGroup = (RadioGroup) contentView.findViewById(R.id.rg_group);
		return contentView;
	}

	public void checkTab(int id) {
		// Before onCreateView has run, radioGroup is null, so the call is dropped and checkedId
		// keeps its old value.
		if (radioGroup != null) {
			checkedId = id;
			((RadioButton) radioGroup.findViewById(id)).setChecked(true);
		}
	}

	public int getCheckedId() {
		return checkedId;
	}

	/**
	 * 上传底部tab的点击事件
	 */
	final void reportTabStatistic(int id){
		// Ids other than the five tabs leave tabName empty, so no event is sent; none is sent
		// either while activity is null.
		String tabName="";
		switch (id) {
		case R.id.rb_home:
			tabName="shoujiapp_shouye";
			break;
		case R.id.rb_person:
			tabName="shoujiapp_wode";
			break;
		case R.id.rb_forum:
			tabName="shoujiapp_luntan";
			break;
		case R.id.rb_gift:
			tabName="shoujiapp_lipin";
			break;
		case R.id.rb_popularize:
			tabName="tuiguang";
			break;
		}
		if(!TextUtils.isEmpty(tabName)&&activity!=null)
			Statistics.onEvent(activity, tabName);
	}
}
