/*
 * Runs a forum search screen with a search box and one content area, rl_search_content, that swaps
 * between a search-history fragment and a forum list fragment. onCreate builds both fragments and
 * hands the intent's fid to the list fragment. initViews then shows the history fragment. Tapping
 * search saves the keyword into history, sets up the list fragment with it and swaps the list in.
 * Tapping the text box empties it and brings the history back.
 */
package com.fennefen.module.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.ToastUtils2;
import com.elrevan.R;

public class ForumSearchActivity extends BaseFragmentActivity implements OnClickListener{

	public final static String FRAG_CONTAINER = "";
	/**
	 * Used by the history fragment both as the shared-preferences file name and as the key inside
	 * that file.
	 */
	public final static String FORUM_SEARCH_HISTORY = "forum_search_history";
	ForumSearchHistoryFragment historyFragment;
	ForumListFragment forumListFragment;
	public TextView mSearchButton;
	public EditText mSearchContent;
	private ImageView backButton;
	public final static String EXTA_FID = "fid";
	
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
		
		mSearchButton = (TextView) findViewById(R.id.tv_search);
		mSearchButton.setOnClickListener(this);

		mSearchContent = (EditText) findViewById(R.id.edit_search);
		mSearchContent.requestFocus();
		mSearchContent.setOnClickListener(this);
		mSearchContent.addTextChangedListener(new SearchTextWatcher(this));
		mSearchContent.setOnEditorActionListener(new SearchEditorActionListener(this));
		if (historyFragment == null) {
			historyFragment = new ForumSearchHistoryFragment();
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.rl_search_content, historyFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_search:
				// Trimming makes a keyword of only spaces count as empty, so it shows the toast
				// instead of being searched.
				String keystr = mSearchContent.getText().toString().trim();
				if (keystr.isEmpty()) {
					ToastUtils2.show("搜索关键字不能为空");
					return;
				}
				// The keyword is written to preferences first so that reloadHistory, which reads
				// them back, lists it straight away.
				historyFragment.saveSearchHistory(keystr, ForumSearchActivity.this);
				historyFragment.reloadHistory();
				forumListFragment.setKeyword(keystr);
				forumListFragment.setLoading(true);
				forumListFragment.setType(1);
				mSearchContent.setCursorVisible(false);
				CommonUtils.hideSoftKeyboard(ForumSearchActivity.this);
				// Runs before the replace below, so when the list is not yet on screen (first
				// search, or after the box was tapped) its old results are cleared; when it is
				// already showing, the list is kept.
				setRefreshData();
				fragmentTransaction.replace(R.id.rl_search_content, forumListFragment);
				fragmentTransaction.commit(); 
				break;
			case R.id.edit_search:
				// A tap on the box wipes the current keyword and shows the history again, so the
				// user can pick or type a new one.
				mSearchContent.setText("");  
				mSearchContent.requestFocus();
				mSearchContent.setCursorVisible(true);
				fragmentTransaction.replace(R.id.rl_search_content, historyFragment);
				fragmentTransaction.commit(); 
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gift_search);
		historyFragment = new ForumSearchHistoryFragment();
		forumListFragment = new ForumListFragment();
		Intent data=getIntent();
		if(null!=data){
			// A missing fid extra gives 0.
			setFid(data.getIntExtra(EXTA_FID, 0));
		}
		initViews();
	}
	
	public void setFid (int fid) {
		// Public, so it creates the list fragment itself if it is called before onCreate has built
		// one.
		if (forumListFragment == null) forumListFragment = new ForumListFragment();
		forumListFragment.setFid(fid);
	}
	
	public void setRefreshData () {
		if (!forumListFragment.isVisible()) {
			forumListFragment.clearList();
		}
	}
}
