/*
 * Shows the forum home screen: section cards, post statistics, a banner and a list of featured
 * posts, all filled from one index response held in indexData. initData either hands a cached
 * index string from SharedPreferences to CachedForumInfoRunnable on the UI thread or asks
 * ForumDataService for fresh data through ForumIndexCallback; both receive this fragment, and
 * updateViews then renders whatever indexData holds. AppConfig.isShoujiSite picks between two site
 * variants for labels, preference keys, forum ids and statistics event names. Views are bound only
 * in onCreateView, so updateViews, showNotify and the refresh-event handler need it to have run
 * first. The fragment stays registered with the default EventBus from onCreate to onDestroy.
 */
package com.fennefen.module.forum;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragment;
import com.fennefen.common.event.ForumRefreshEvent;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.ImageLoader;
import com.fennefen.module.forum.adapter.ForumListAdapter;
import com.fennefen.module.forum.model.ForumDataService;
import com.fennefen.module.forum.model.ForumIndexBean;
import com.fennefen.module.forum.model.ForumListData;
import com.fennefen.widget.NoScrollListview;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.elrevan.R;
import com.statistic2345.log.Statistics;
import com.zendevan.UserCenterSDK;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ForumFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	private View rootView;
	private EditText searchView;
	private ImageView editIconView;
	private ImageView bannerView;
	private TextView todayPostView;
	private TextView threeMinOnlineView;
	private TextView yesterdayPostView;
	private RelativeLayout pithLayout;
	private NoScrollListview pithListView;
	private LinearLayout bbsLayout;
	private RelativeLayout technologyLayout;
	private RelativeLayout teaLayout;
	private RelativeLayout downloadLayout;
	private TextView todayPhoneCountView;
	private TextView todayAllianceCountView;
	private TextView todayRomCountView;
	/**
	 * Backing list handed to pithAdapter when it is created; updateViews refills this same
	 * instance, so the adapter never has to be given a new list object.
	 */
	private ArrayList<ForumListData> forumList=new ArrayList<ForumListData>();
	private ForumListAdapter pithAdapter;
	private FrameLayout loadingView;
	/**
	 * The banner target is set only by updateViews, and only when the banner has both a picture
	 * and a URL; until then bannerUrl is null and banner taps do nothing.
	 */
	private String bannerUrl;
	private int bannerPid;
	private int bannerFid;
	PullToRefreshScrollView refreshView;
	private ScrollView scrollView;

	private TextView phoneTitleView;
	private TextView phoneContentView;
	private TextView allianceTitleView;
	private TextView allianceContentView;
	private TextView downloadTitleView;
	private TextView downloadContentView;
	private ImageView downloadIconView;

	private TextView notifyTextView;
	FrameLayout notifyView;
	private int forumFid;
	/**
	 * Reset to 0 by initData; when it is 1, updateViews slides in the update notice.
	 */
	public int refreshState = 0;

	/**
	 * Maps a known forum id to its section title; negative or unlisted ids give "", for example 24
	 * gives "资料下载" and 99 gives "".
	 */
	private String getForumTitle(int fid){
		String title = "";
		if(fid >= 0){
			switch(fid){
			case 23:
				title="手机技术交流";
				break;
			case 13:
				title="联盟茶馆";
				break;
			case 15:
				title="联盟专区";
				break;
			case 12:
				title="技术交流";
				break;
			case 28:
				title="ROM交流区";
				break;
			case 24:
				title="资料下载";
				break;
			default:
				break;
			}
		}
		return title;
	}

	/**
	 * The extra keys contain a space ("extra pid"), and the title extra is added only when
	 * getForumTitle knows the fid.
	 */
	private void openReplyPage(int pid, int fid, String url){
		Intent intent=new Intent(activity, ForumReplyActivity.class);
		intent.putExtra("extra pid", pid);
		intent.putExtra("extra fid", fid);
		intent.putExtra("extra url", url);
		String title = getForumTitle(fid);
		if(!TextUtils.isEmpty(title)){
			intent.putExtra("extra title", title);
		}
		startActivity(intent);
	}

	/**
	 * The event name carries the site and the list position, for example position 2 on the phone
	 * site gives "forum_SJ_pithList_2".
	 */
	private void reportPithClick(int position){
		String statName = "";
		if(AppConfig.isShoujiSite){
			statName = "forum_SJ_pithList_" + position;
		}else {
			statName = "forum_JF_pithList_" + position;
		}
		Statistics.onEvent(AllianceApplication.appContext, statName);
	}

	private void showNotify(String text){
		notifyTextView.setText(text);
		// Slides the bar from one view height above its current Y down to that Y; before layout
		// both the height and Y can be 0, and then start and end coincide and nothing visibly
		// moves.
		final TranslateAnimation animation = new TranslateAnimation(0, 0, notifyView.getY() - notifyView.getHeight(), notifyView.getY());
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(500);
		// The listener is handed this fragment; what happens when the animation ends is decided
		// there.
		animation.setAnimationListener(new NotifyAnimationListener(this));
		notifyView.startAnimation(animation);
	}

	// forum that new posts are published to
	private int getForumFid(){
		// Also caches the result in forumFid: 15 on the phone site, 13 otherwise.
		if(AppConfig.isShoujiSite){
			forumFid = 15;
		}else{
			forumFid = 13;
		}
		return forumFid;
	}

	@Override
	public View createContentView() {
		return null;
	}

	/**
	 * Stores the raw index string under a per-site key; getCachedForumInfo reads the same two
	 * keys, so switching site never reads the other site's cache.
	 */
	public void saveForumInfo(String srcStr){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AllianceApplication.appContext);
		if(AppConfig.isShoujiSite) sp.edit().putString("shouji_forum_info", srcStr).apply();
		else sp.edit().putString("jifen_forum_info", srcStr).apply();
	}

	public void setLoadingVisible(boolean visible){
		// Null-checked because this can be called before onCreateView has bound the view.
		if(loadingView != null) loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initData() {
		refreshState = 0;
		String forumInfo = getCachedForumInfo();
		// An empty cache, including the "" default when nothing was ever saved, goes straight to
		// the network.
		if(!TextUtils.isEmpty(forumInfo)){
			try{
				// If the fragment is not attached or has no activity, neither the cache nor the
				// network is used. runOnUiThread runs the runnable at once when already on the UI
				// thread, so an exception it throws lands in the catch below and falls back to a
				// network request; when posted from another thread it is not caught here.
				if(isAdded() && null != activity)
					activity.runOnUiThread(new CachedForumInfoRunnable(this, forumInfo));
			}catch (Exception e){
				requestForumData();
				e.printStackTrace();
			}
		}else{
			requestForumData();
		}
	}

	public void requestForumData(){
		// The callback is told to parse the response as ForumIndexBean and is given this fragment.
		ForumDataService.getForumDataFromNet(AllianceApplication.appContext, new ForumIndexCallback(this, ForumIndexBean.class));
	}
	/**
	 * Last index response; updateViews renders it, and onClick and onItemClick check its status
	 * before acting.
	 */
	ForumIndexBean indexData;
	public void updateViews() {
		if(AppConfig.isShoujiSite){
			phoneTitleView.setText(R.string.phone_title);
			phoneContentView.setText(R.string.phone_content);
			allianceTitleView.setText(R.string.alliance_title);
			allianceContentView.setText(R.string.alliance_content);
			downloadTitleView.setText(R.string.ROM_title);
			downloadContentView.setText(R.string.ROM_content);
			downloadIconView.setImageResource(R.drawable.rom);
		}else {
			phoneTitleView.setText(R.string.pc_title);
			phoneContentView.setText(R.string.pc_content);
			allianceTitleView.setText(R.string.alliance_tea_title);
			allianceContentView.setText(R.string.alliance_tea_content);
			downloadTitleView.setText(R.string.download_title);
			downloadContentView.setText(R.string.download_content);
			downloadIconView.setImageResource(R.drawable.download);
		}
		// getString needs an attached fragment, so a detached one shows the notice with empty
		// text.
		if(refreshState == 1) showNotify(isAdded() ? getString(R.string.ss_pattern_update) : "");
		if(null != indexData){
			if(null != indexData.bbs_stat){
				todayPostView.setText(String.valueOf(indexData.bbs_stat.today_post_num));
				threeMinOnlineView.setText(String.valueOf(indexData.bbs_stat.three_online));
				yesterdayPostView.setText(String.valueOf(indexData.bbs_stat.yes_post_num));
				// A banner missing either picture or URL leaves the previous image and target in
				// place.
				if(null != indexData.bbs_stat.banner && !TextUtils.isEmpty(indexData.bbs_stat.banner.pic) && !TextUtils.isEmpty(indexData.bbs_stat.banner.url)){
					ImageLoader.getInstance().displayImage(indexData.bbs_stat.banner.pic, bannerView, ImageView.ScaleType.FIT_XY);
					bannerUrl = indexData.bbs_stat.banner.url;
					bannerFid = indexData.bbs_stat.banner.fid;
					bannerPid = indexData.bbs_stat.banner.pid;
				}
				// Each of forums 23, 15 and 28 updates its "今日" count only when present with
				// today_num of 0 or more; otherwise the old text stays.
				if(null != indexData.bbs_stat.forum_info && null != indexData.bbs_stat.forum_info.getForum23() && indexData.bbs_stat.forum_info.getForum23().today_num >= 0){
					todayPhoneCountView.setText("今日："+indexData.bbs_stat.forum_info.getForum23().today_num);
				}
				if(null != indexData.bbs_stat.forum_info && null != indexData.bbs_stat.forum_info.getForum15() && indexData.bbs_stat.forum_info.getForum15().today_num >= 0){
					todayAllianceCountView.setText("今日："+indexData.bbs_stat.forum_info.getForum15().today_num);
				}
				if(null != indexData.bbs_stat.forum_info && null != indexData.bbs_stat.forum_info.getForum28() && indexData.bbs_stat.forum_info.getForum28().today_num >= 0) {
					todayRomCountView.setText("今日："+indexData.bbs_stat.forum_info.getForum28().today_num);
				}
			}
			if(null != indexData.pithList){
				if(indexData.pithList.size() >= 0){
					forumList.clear();
					forumList.addAll(indexData.pithList);
				}
				// The first successful update creates the adapter and measures the list height
				// once; later updates only pass new data to the existing adapter.
				if(null!=pithAdapter){
					pithAdapter.setData((List) forumList);
				}
				else{
					pithAdapter=new ForumListAdapter(activity, forumList, true);
					pithListView.setAdapter(pithAdapter);
					CommonUtils.setListViewHeight(pithListView);
				}
			}
		}
		// Ends the pull-to-refresh spinner whether or not any data was shown.
		if(null != refreshView && refreshView.isRefreshing()) refreshView.onRefreshComplete();
	}

	public String getCachedForumInfo(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AllianceApplication.appContext);
		return AppConfig.isShoujiSite ? sp.getString("shouji_forum_info", "") : sp.getString("jifen_forum_info", "");
	}

	@Override
	public void onClick(View v) {
		// When the last response had status 0, MainActivity.logOut is called before the click is
		// handled, and the click is still processed afterwards.
		if(indexData != null && 0 == indexData.status){
			((MainActivity)activity).logOut();
		}
		// This check comes after the logout step, so a rapid tap that CommonUtils.isFastClick
		// rejects can still trigger the logout.
		if(CommonUtils.isFastClick()){
			return;
		}
		String statName = "";
		Intent intent;
		switch(v.getId()){
		case R.id.edit_forum_search:
			intent=new Intent(AllianceApplication.appContext, ForumSearchActivity.class);
			// fid 0 is passed to the search screen.
			intent.putExtra("fid", 0);
			startActivity(intent);
			break;
		case R.id.iv_forum_edit:
			// A logged-in user opens the publish screen for the site's own forum; anyone else gets
			// the login screen with its options set and a slide-up transition, and no statistics
			// event.
			boolean isLogin=AppConfig.getInstance(AllianceApplication.appContext).isLoggedIn();
			if(isLogin){
				intent=new Intent(AllianceApplication.appContext, ForumPublishActivity.class);
				intent.putExtra("extra fid", getForumFid());
				startActivity(intent);
				statName = "luntan_FaTie";
			}else{
				UserCenterSDK.getInstance().toLMLoginActivity(AllianceApplication.appContext);
				UserCenterSDK.getInstance().setLmCancleVisible(true);
				UserCenterSDK.getInstance().setLmNoLoginToSeeVisible(false);
				UserCenterSDK.getInstance().setLMWelcomeToLogin(false);
				activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.keep_position);
			}
			break;
		case R.id.iv_forum_banner:
			if(!TextUtils.isEmpty(bannerUrl)) openReplyPage(bannerPid, bannerFid, bannerUrl);
			break;
		case R.id.rl_forum_pith:
			 // Featured posts open the list screen with fid 0 and type 3; the three section cards
			 // below use type 1 with a fid taken from ApiUrls.
			 intent=new Intent(activity, ForumListActivity.class);
			 intent.putExtra("extra_fid", 0);
			 intent.putExtra("type", 3);
			 startActivity(intent);
			 statName = "luntan_JingHuaTie_more";
			 break;
		case R.id.rl_forum_technology:
			 intent=new Intent(activity, ForumListActivity.class);
			 intent.putExtra("extra_fid", ApiUrls.getTechnologyFid());
			 intent.putExtra("type", 1);
			 startActivity(intent);
			 if(AppConfig.isShoujiSite){
				 statName = "luntan_ShouJiJiaoLiu";
			 }else{
				 statName = "luntan_jishuJiaoLiu";
			 }
			 break;
		case R.id.rl_forum_tea:
			intent=new Intent(activity, ForumListActivity.class);
			intent.putExtra("extra_fid", ApiUrls.getTeaFid());
			intent.putExtra("type", 1);
			startActivity(intent);
			if(AppConfig.isShoujiSite){
				statName = "luntan_LianMeng";
			}else{
				statName = "luntan_LianMengchaguang";
			}
			break;
		case R.id.rl_forum_download:
			intent=new Intent(activity, ForumListActivity.class);
			intent.putExtra("extra_fid", ApiUrls.getDownloadFid());
			intent.putExtra("type", 1);
			startActivity(intent);
			if(AppConfig.isShoujiSite){
				statName = "luntan_ROM";
			}else{
				statName = "luntan_fufeiziliao";
			}
			break;
		}
		// Only some branches set statName, so search and banner taps report nothing, and an empty
		// name sends no event.
		if(!TextUtils.isEmpty(statName) && null != activity) Statistics.onEvent(activity, statName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy, so events keep arriving for the fragment's whole
		// lifetime, not just while its views exist.
		EventBus.getDefault().register(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_forum, container,false);
		searchView = (EditText) rootView.findViewById(R.id.edit_forum_search);
		editIconView = (ImageView)rootView.findViewById(R.id.iv_forum_edit); 
		searchView.setOnClickListener(this);
		editIconView.setOnClickListener(this);
		bannerView = (ImageView)rootView.findViewById(R.id.iv_forum_banner);
		todayPostView = (TextView)rootView.findViewById(R.id.tv_forum_today_post);  
		threeMinOnlineView = (TextView)rootView.findViewById(R.id.tv_forum_three_min_online_count);  
		yesterdayPostView = (TextView)rootView.findViewById(R.id.tv_forum_yesterday_post);  
		pithLayout = (RelativeLayout)rootView.findViewById(R.id.rl_forum_pith); 
		pithListView = (NoScrollListview)rootView.findViewById(R.id.lv_forum_pith);
		pithListView.setFocusable(false);
		bbsLayout = (LinearLayout)rootView.findViewById(R.id.ll_forum_bbs);  
		technologyLayout = (RelativeLayout)rootView.findViewById(R.id.rl_forum_technology);
		teaLayout = (RelativeLayout)rootView.findViewById(R.id.rl_forum_tea);
		downloadLayout = (RelativeLayout)rootView.findViewById(R.id.rl_forum_download);
		todayPhoneCountView = (TextView)rootView.findViewById(R.id.tv_today);
		todayAllianceCountView = (TextView)rootView.findViewById(R.id.tv_today_1);
		todayRomCountView = (TextView)rootView.findViewById(R.id.tv_today_2);

		phoneTitleView = (TextView)rootView.findViewById(R.id.tv_technology);
		phoneContentView = (TextView)rootView.findViewById(R.id.tv_shouji_content);
		allianceTitleView = (TextView)rootView.findViewById(R.id.tv_alliancetea);
		allianceContentView = (TextView)rootView.findViewById(R.id.tv_alliancetea_content);
		downloadTitleView = (TextView)rootView.findViewById(R.id.tv_download);
		downloadContentView = (TextView)rootView.findViewById(R.id.tv_download_content);
		downloadIconView = (ImageView)rootView.findViewById(R.id.iv_download);
		bannerView.setOnClickListener(this);
		pithLayout.setOnClickListener(this);
		pithListView.setOnItemClickListener(this);
		bbsLayout.setOnClickListener(this);
		technologyLayout.setOnClickListener(this);
		teaLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);

		refreshView = (PullToRefreshScrollView) rootView.findViewById(R.id.scrollview);
		// Only pulling down from the top triggers a refresh; the listener is handed this fragment.
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshView.setOnRefreshListener(new ForumRefreshListener(this));
		// Kept so that a refresh event can scroll the content back to the top.
		scrollView = refreshView.getRefreshableView();
		
		loadingView = (FrameLayout) rootView.findViewById(R.id.fl_loading);
		notifyView = (FrameLayout) rootView.findViewById(R.id.notify_view);
		notifyTextView = (TextView) rootView.findViewById(R.id.notify_view_text);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus delivers methods named onEventMainThread on the main thread, so initData and the
	 * scroll run there; scrollView must already be bound by onCreateView.
	 */
	public void onEventMainThread(ForumRefreshEvent event) {
		if(event != null){
			initData();
			scrollView.smoothScrollTo(0, 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is used as an adapter index directly; the list has no header views, so the
		// two match.
		ForumListData listData = (ForumListData) pithAdapter.getItem(position);
		// The statistic is sent before the fast-click check, so rapid repeated taps are all
		// counted even though only the first opens the post.
		reportPithClick(position);
		if(indexData != null && 0 == indexData.status){
			((MainActivity)activity).logOut();
		}
		if(listData!=null){
			int pid=listData.id;
			int fid=listData.forum;
			String url=listData.link;
			if(!CommonUtils.isFastClick())
			openReplyPage(pid, fid, url);
		}
	}
}
