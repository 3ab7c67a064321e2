/*
 * Drives the title bar of the thread screen: back button, an owner-only filter toggle, a favorite
 * button and the thread title. Back either finishes the screen or, for a push launch while the app
 * was not running, opens the main activity. The filter toggle reloads the host's page with or
 * without an author parameter added to the stored url. For logged-in users the favorite button
 * adds or cancels a favorite by pid through ForumReplyDataService; logged-out users are sent to
 * login, and a successful login result refreshes the host screen. The host sets title, ids, url
 * and hideActions before the view is built.
 */
package com.fennefen.module.forum;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragment;
import com.fennefen.common.dialog.ProgressDialog;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.http.RequestParams;
import com.fennefen.module.forum.model.AddConllection;
import com.fennefen.module.forum.model.ForumReplyDataService;
import com.fennefen.module.person.model.CancelCollectionBean;
import com.elrevan.R;
import com.statistic2345.log.Statistics;
import com.zendevan.UserCenterSDK;

public class ForumReplyTitleFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout backLayout;
	private TextView hostTextView, titleTextView;
	TextView collectionTextView;

	private View rootView;
	/**
	 * Starts empty; setTitle ignores empty values, so a stored title is never cleared.
	 */
	private String title = "";

	/**
	 * Odd means all replies and even means owner only; the first tap moves 1 to 2 and filters, the
	 * second moves it to 3 and shows all again.
	 */
	private int ownerFilterState = 1;
	/**
	 * 1 means already favorited, so a tap cancels; any other value makes a tap add the favorite.
	 */
	public int favoriteState;
	public int fid, pid;
	/**
	 * Read only in onCreateView, so it must be set before the view is built.
	 */
	private boolean hideActions;
	
	private String url;

	ProgressDialog progressDialog = null;

	/**
	 * Ignored unless hosted by ForumReplyActivity and the url is non-empty.
	 */
	private void reloadWebUrl(String url) {
		if ((activity instanceof ForumReplyActivity) && !TextUtils.isEmpty(url)) {
			((ForumReplyActivity) activity).reLoadUrl(url);
		}
	}

	@Override
	public View createContentView() {
		return null;
	}

	/**
	 * Attaches the favorite click listener, which logged-in users otherwise lack; a nonzero state
	 * shows the favorited text, and zero leaves the text unchanged.
	 */
	public void setFavoriteState(int state) {
		this.favoriteState = state;
		if (collectionTextView != null) {
			collectionTextView.setOnClickListener(this);
			if (favoriteState != 0) {
				collectionTextView.setText(R.string.already_favorite);
			}
		}
	}

	public void addCollection(AddConllection addConllection) {
		RequestParams param = new RequestParams();
		param.put("pid", String.valueOf(addConllection.getPid()));

		ForumReplyDataService.addCollectionData(AllianceApplication.appContext, param, new AddCollectionCallback(this,
				AddConllection.class));
	}

	/**
	 * Stores the title even before the view exists; onCreateView applies it later.
	 */
	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			this.title = title;
			if (titleTextView != null) {
				titleTextView.setText(this.title);
			}
		}

	}
	
	public void setHideActions(boolean hide) {
		this.hideActions = hide;
	}

	@Override
	protected void initData() {
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public void collect() {
		AddConllection addConllection = new AddConllection();
		addConllection.setPid(pid);
		addCollection(addConllection);
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public void cancelCollection() {
		RequestParams param = new RequestParams();
		param.put("pid", String.valueOf(pid));
		ForumReplyDataService.requestCancelCollection(AllianceApplication.appContext, param,
				new CancelCollectionCallback(this, CancelCollectionBean.class));
	}

	/**
	 * Needs the views from onCreateView, which is where it is called.
	 */
	public void hideHostAndCollection() {
		hostTextView.setVisibility(View.GONE);
		collectionTextView.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (activity != null && activity instanceof ForumReplyActivity){
			if (!((ForumReplyActivity) activity).isFinishing()) {
				if (requestCode == ForumReplyActivity.REQUEST_LOGIN_IN_FORUM) {
					if (resultCode == activity.RESULT_OK) {
						((ForumReplyActivity) activity).refreshForumUI();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_go_back:
			if (activity instanceof ForumReplyActivity) {
				int state = ((ForumReplyActivity) activity).miPushFlag();
				boolean appState = ((ForumReplyActivity) activity).isRunning();
				// In the push case the main activity is started without finishing this screen.
				if (state == 1 && !appState) {
					startActivity(new Intent(AllianceApplication.appContext, MainActivity.class));
				} else {
					activity.finish();
				}
			}
			break;

		case R.id.tv_host:
			// With no network the tap is dropped and the filter state does not change.
			if (!CommonUtils.checkNetwork(true)) {
						return;
					}
			ownerFilterState++;
			if (ownerFilterState % 2 == 0) {// 只看楼主
				hostTextView.setText(R.string.article_owner);
				if (!TextUtils.isEmpty(url)) {
					// The parameter is joined with &, so url must already carry a query, for
					// example a.php?x=1 becomes a.php?x=1&showAuthor=1.
					reloadWebUrl(url + "&showAuthor=1");
				}
			} else {// 所有回复
				hostTextView.setText(R.string.all);
				if (!TextUtils.isEmpty(url)) {
					reloadWebUrl(url);
				}
			}


			break;

		case R.id.tv_collection:
			{
				// Cancelling also logs a statistics event; adding does not.
				if (AppConfig.getInstance(AllianceApplication.appContext).isLoggedIn()) {
					if (favoriteState == 1) {
						Statistics.onEvent(AllianceApplication.appContext, "forum_cancleCollect");
						cancelCollection();
					} else {
						collect();
					}
	           } else {//跳转到登陆页面进行登陆
					// Login opens through the SDK with the application context, and the display
					// flags below are set after the call.
					UserCenterSDK.getInstance().toLMLoginActivity(AllianceApplication.appContext);
					UserCenterSDK.getInstance().setLmCancleVisible(true);//显示右上角x、后退按钮
					UserCenterSDK.getInstance().setLmNoLoginToSeeVisible(false);//隐藏“未登录看不到？”提示文字
					UserCenterSDK.getInstance().setLMWelcomeToLogin(false);//隐藏欢迎登录提示文字
					if (activity != null && !activity.isFinishing() && (activity instanceof ForumReplyActivity)) {//当前activity没有finish时，登录页从底部滑入
				            activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.keep_position);
		                 }
	             }
			}
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_forum_title, container, false);
		backLayout = (RelativeLayout) rootView.findViewById(R.id.rl_go_back);
		hostTextView = (TextView) rootView.findViewById(R.id.tv_host);
		collectionTextView = (TextView) rootView.findViewById(R.id.tv_collection);
		titleTextView = (TextView) rootView.findViewById(R.id.tv_lianmeng_chaguan);
		// A title set before this view existed is applied here.
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}

		if (hideActions) {
			hideHostAndCollection();
		}
		
		// Logged-out users get the click at once so a tap leads to login; logged-in users wait for
		// setFavoriteState to attach it.
		if (!AppConfig.getInstance(AllianceApplication.appContext).isLoggedIn()) {
			collectionTextView.setOnClickListener(this);
		}
		backLayout.setOnClickListener(this);
		hostTextView.setOnClickListener(this);

		return rootView;
	}
}
