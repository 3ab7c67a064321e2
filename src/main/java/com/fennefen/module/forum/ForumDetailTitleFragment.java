/*
 * Draws the detail screen's title bar, with a back control and a publish button. The host may call
 * updateTitle before or after the view exists: the title and fid are stored in fields, and
 * onCreateView applies any stored title. Publishing opens ForumPublishActivity and passes it the
 * stored fid.
 */
package com.fennefen.module.forum;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragment;
import com.elrevan.R;

public class ForumDetailTitleFragment extends BaseFragment implements View.OnClickListener{

	private View rootView;
	
	private RelativeLayout goBackLayout;
	private ImageView publishButton;
	private TextView titleView;
	private String title = "";
	private int fid = 15;
	
	/**
	 * If this runs before onCreateView, titleView is still null, so the text is only stored and
	 * shown later. A null or empty title leaves the old text, while fid is always replaced.
	 */
	public void updateTitle(String title, int fid){
		this.fid = fid;
		if(!TextUtils.isEmpty(title)){
			this.title = title;
			if(titleView != null){
				titleView.setText(this.title);
			}
		}
	}
	
	@Override
	protected void initData() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_title_detail, container, false);
		goBackLayout = (RelativeLayout)rootView.findViewById(R.id.rl_go_back);
		publishButton = (ImageView)rootView.findViewById(R.id.iv_detail_publish);
		titleView = (TextView)rootView.findViewById(R.id.tv_forum_list);
		if(!TextUtils.isEmpty(title)){
			titleView.setText(title);
		}
		goBackLayout.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		
		return rootView;
	}
	
	/**
	 * Returns null because this fragment builds its view in onCreateView instead.
	 */
	@Override
	public View createContentView() {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_go_back:
			// Back finishes the whole hosting screen rather than popping a fragment.
			activity.finish();
			break;
		case R.id.iv_detail_publish:
			Intent intent = new Intent(activity, ForumPublishActivity.class);
			// Sends the fid from the last updateTitle call, or 15 if it was never called.
			intent.putExtra("extra fid", fid);
			startActivity(intent);
			break;

		default:
			break;
	}
	}

}
