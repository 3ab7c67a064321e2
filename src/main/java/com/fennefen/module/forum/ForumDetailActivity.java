/*
 * Shows one forum item as a title bar above web content. onCreate reads the URL, pid, fid and
 * title from the launching Intent. showFragments then hands the title and fid to the title
 * fragment and the URL to the content fragment, and swaps both into their containers in one
 * transaction.
 */
package com.fennefen.module.forum;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.fennefen.common.baseui.BaseFragment;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.BaseWebViewFragment;
import com.fennefen.module.common.WebViewFragment;
import com.elrevan.R;

public class ForumDetailActivity extends BaseFragmentActivity{

	private ForumDetailTitleFragment titleFragment;
	private BaseFragment contentFragment;
	
	private String url;
	private int pid = 0;
	/**
	 * Stays 15 when the Intent has no "extra fid", because onCreate passes this field as the
	 * fallback value.
	 */
	private int fid = 15;
	private String title = "";
	
	private void showFragments(){
		
		if(contentFragment == null){
			contentFragment = new WebViewFragment();
		}
		if(titleFragment == null){
			titleFragment = new ForumDetailTitleFragment();
		}
		// The title may be null if the Intent lacked it; updateTitle ignores null or empty text
		// and keeps its previous title.
		titleFragment.updateTitle(title, fid);
		
		((BaseWebViewFragment)contentFragment).setUrl(url);
		// A pid of 0, which is also the value used when the Intent carries none, turns off back
		// navigation inside the web content.
		if(pid == 0){
			((BaseWebViewFragment)contentFragment).setBackEnabled(false);
		}
		
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.rl_detail_top, titleFragment);
		transaction.replace(R.id.rl_detail_module, contentFragment);
		transaction.commit();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_froum_detail);
		
		Intent intent = getIntent();
		url = intent.getStringExtra("extra url");
		pid = intent.getIntExtra("extra pid", 0);
		fid = intent.getIntExtra("extra fid", fid);
		title = intent.getStringExtra("extra title");
		showFragments();
		
	}

	
	
}
