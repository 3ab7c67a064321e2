/*
 * Lists one tab of the user's forum content, where type 1, 2 or 3 is set by the pager adapter.
 * onCreateView inflates the layout, and initViews wires it from onActivityCreated or lazily from
 * refreshOnShow. requestList builds type and page parameters from loadMode and calls
 * ForumDataService with a callback given this fragment. handleListResult merges the results into
 * forumList by loadMode and switches between the list, empty, loading and no-post views through
 * setContentVisibility. The fragment is registered on EventBus from onCreate to onDestroy so that
 * the favourites tab reloads on ForumRefreshEvent.
 */
package com.fennefen.module.person;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.event.ForumRefreshEvent;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.module.forum.adapter.ForumListAdapter;
import com.fennefen.module.forum.model.ForumDataService;
import com.fennefen.module.forum.model.ForumListBean;
import com.fennefen.module.forum.model.ForumListData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrevan.R;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 我的帖子列表的Fragment实现
 */
public class MyForumListFragment extends Fragment {

	ListView listView;
	PullToRefreshListView refreshListView;
	private View contentView;
	/**
	 * Set at the end of initViews; refreshOnShow checks it so it only initialises a view that has
	 * not been wired yet.
	 */
	private boolean viewCreated = false;

	public ForumListAdapter adapter;
	/**
	 * This list object is given to the adapter in onCreate, and handleListResult changes it in
	 * place rather than replacing it.
	 */
	private ArrayList<ForumListData> forumList = new ArrayList<ForumListData>();

	int loadMode = LOAD_MODE_CREATE;
	final static int LOAD_MODE_CREATE = 0;
	final static int LOAD_MODE_REFRESH = 1;
	final static int LOAD_MODE_NEXT_PAGE = 2;

	/**
	 * Time in milliseconds of the last successful load; -1 before any load.
	 */
	long lastRefreshTime = -1;
	/**
	 * Copied from data.nextPage on each successful load and sent by next-page requests.
	 */
	private int nextPage;
	/**
	 * Set false after an empty or failed first load, and back to true after a refresh or next-page
	 * failure.
	 */
	boolean hasMore = true;
	/**
	 * While false, a create-mode request shows the loading view.
	 */
	boolean dataLoaded = false;
	/**
	 * Makes onResume's first-load path run at most once.
	 */
	private boolean resumeLoaded = false;

	// 新帖
	FrameLayout notifyView;
	private TextView notifyTextView;

	boolean isBottom = false;
	View footerView;

	// textview
	RelativeLayout emptyView;// 当数据请求失败之后显示最终提示
	TextView emptyTextView;

	// load data view
	FrameLayout loadingView;

	// 回到顶部
	ImageView topButton;
	int lastOffset = 0;

    private RelativeLayout noPostView;
    private RelativeLayout noOrderView;

	private int type; // 1：我的发帖；2：我的回复；3：我的收藏
	/**
	 * Set by the pager adapter through markNeedsLoad and read only in onResume.
	 */
	private boolean needsLoad;
	/**
	 * Kept through onSaveInstanceState and restored in onCreate.
	 */
	private int fid;

	/**
	 * 下拉刷新监听
	 */
	private PullToRefreshBase.OnPullEventListener<ListView> pullEventListener = new MyForumPullEventListener(
			this);

	/**
	 * 刷新
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new MyForumRefreshListener(
			this);

	/**
	 * 监听器
	 */
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new MyForumLastItemListener(
			this);

	/**
	 * listview滚动监听
	 */
	private AbsListView.OnScrollListener scrollListener = new MyForumScrollListener(
			this);

	/**
	 * 初始化各个控件
	 * 
	 * @param v
	 */
	private void initViews(View v) {
		// Each run of initViews resets to create mode, so the next result replaces the list.
		loadMode = LOAD_MODE_CREATE;
		// 新帖
		notifyView = (FrameLayout) v.findViewById(R.id.notify_view);
		notifyTextView = (TextView) v.findViewById(R.id.notify_view_text);

		refreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pulltorefreshlistview);
		topButton = (ImageView) v.findViewById(R.id.top_btn);
		listView = refreshListView.getRefreshableView();
		
		emptyView = (RelativeLayout) v.findViewById(R.id.emptyview);
		// All three status views start hidden until a result decides which one to show.
		emptyView.setVisibility(View.GONE);
		
		noPostView = (RelativeLayout) v.findViewById(R.id.rl_no_post);
		noPostView.setVisibility(View.GONE);
		
		noOrderView = (RelativeLayout) v.findViewById(R.id.rl_no_order);
		noOrderView.setVisibility(View.GONE);
		
		emptyTextView = (TextView) v.findViewById(R.id.tv_emptyview);
		emptyTextView.setOnClickListener(new MyForumEmptyClickListener(this));// 点击刷新
		loadingView = (FrameLayout) v.findViewById(R.id.loadingview);
		topButton.setOnClickListener(new TopButtonClickListener(this));// 回到顶部
		
		// Posted to the view's message queue, so it runs later on the UI thread rather than during
		// initViews.
		refreshListView.post(new PostLayoutRunnable(this));

		// 设置刷新、下拉和滚动监听
		refreshListView.setOnRefreshListener(refreshListener);
		refreshListView.setOnPullEventListener(pullEventListener);
		refreshListView.setOnLastItemVisibleListener(lastItemListener);
		// The list can't be scrolled while a pull-to-refresh is in progress.
		refreshListView.setScrollingWhileRefreshingEnabled(false);
		refreshListView.setOnScrollListener(scrollListener);

		// 点击事件
		refreshListView.setOnItemClickListener(new MyForumItemClickListener(
				this));
		viewCreated = true;
	}

	void handleListResult(ForumListBean data) {
		// The footer is removed at the start of every result, whichever mode and outcome follows.
		listView.removeFooterView(footerView);
		if (loadMode == LOAD_MODE_CREATE) {// 首次加载
			if (data != null) {
				if (data.list == null || data.list.size() == 0) {// 没有发过帖子
					setContentVisibility(false, false, false, true);// 显示无发帖提示
					hasMore = false;
				} else {
					setContentVisibility(true, false, false, false);// 显示正常集合
					forumList.clear();
					forumList.addAll(data.list);
					adapter.setData(forumList);
					adapter.notifyDataSetChanged();
					nextPage = data.nextPage;
					lastRefreshTime = System.currentTimeMillis();
				}
			} else {
				emptyTextView.setText(R.string.nodata_clicktorefresh);
				setContentVisibility(false, true, false, false);// 显示空提示
				hasMore = false;
			}
		} else if (loadMode == LOAD_MODE_REFRESH) {// 下拉刷新
			// The list is shown first; an empty response then overrides this with both the empty
			// and no-post views.
			setContentVisibility(true, false, false, false);
			if (data != null) {
				if (data.list == null || data.list.size() == 0) {// 视为不给力
					setContentVisibility(false, true, false, true);
					hasMore = true; // 重置等待下一次更新
				} else {
					forumList.clear();
					// After clear(), inserting at index 0 gives the same order as a plain addAll.
					forumList.addAll(0, data.list);
					adapter.setData(forumList);
					adapter.notifyDataSetChanged();
					nextPage = data.nextPage;
					lastRefreshTime = System.currentTimeMillis();

					// getString is only called while attached, because an unattached fragment
					// throws there; otherwise the notice text is "". For example, 5 new items fill
					// the pattern with 5.
					showUpdateNotice(String.format(isAdded() ? getString(
							R.string.ss_pattern_update) : "", data.list.size()));// 显示更新的消息
				}
			} else {
				ToastUtils2.showToast("网络不给力");
				hasMore = true; // reset for next load
			}
		} else if (loadMode == LOAD_MODE_NEXT_PAGE) {// 加载下一页
			setContentVisibility(true, false, false, false);
			if (data != null) {
				// A page is accepted only when it has items and isBottom is 0; otherwise the
				// "oldest" toast shows and nextPage stays the same.
				if (data.list != null && data.list.size() != 0
						&& data.isBottom == 0) {
					forumList.addAll(data.list);
					adapter.setData(forumList);
					adapter.notifyDataSetChanged();
					nextPage = data.nextPage;
					lastRefreshTime = System.currentTimeMillis();
				} else {
					ToastUtils2.showToast(R.string.isoldest);
				}
			} else {
				ToastUtils2.showToast(R.string.network_not_force);
				hasMore = true;
			}
		}
	}

	private void showUpdateNotice(String sInfo) {
		notifyTextView.setText(sInfo);
		notifyView.setVisibility(View.VISIBLE);
		TranslateAnimation ta = new TranslateAnimation(0, 0,
				-notifyView.getHeight(), 0);
		ta.setInterpolator(new AccelerateDecelerateInterpolator());
		ta.setDuration(500);
		notifyView.startAnimation(ta);

		new Handler().postDelayed(new HideNotifyRunnable(this), 1000);
	}

	/**
	 * Each flag controls one view on its own, so several can be visible at once; nodataVisible
	 * controls noPostView.
	 */
	private void setContentVisibility(boolean contentVisible,
			boolean emptyVisible, boolean progressVisible, boolean nodataVisible) {
		if (contentVisible) {
			refreshListView.setVisibility(View.VISIBLE);
		} else {
			refreshListView.setVisibility(View.GONE);
		}
		
		if (emptyVisible) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		
		if (progressVisible) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
		
		if(nodataVisible) {
			noPostView.setVisibility(View.VISIBLE);
		} else {
			noPostView.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing when hidden. Otherwise it requests data if the list is empty and redraws the
	 * existing rows if not.
	 */
	private void refreshIfVisible() {
		if (isVisible()) {
			if (adapter == null || forumList == null || forumList.size() == 0) {
				requestList();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 滚动到指定位置，API 8 以下直接跳转
	 */
	final void scrollToPosition(final int position) {
		// smoothScrollToPosition exists from API 8; older versions jump instead.
		if (Build.VERSION.SDK_INT >= 8) {
			this.refreshListView.getRefreshableView()
					.smoothScrollToPosition(position);
		} else {
			this.refreshListView.getRefreshableView()
					.setSelection(position);
		}
	}

	final void requestList() {
		// 请求列表
		com.fennefen.http.RequestParams requestParams = new com.fennefen.http.RequestParams();
		if (loadMode == LOAD_MODE_CREATE) {
			requestParams = new com.fennefen.http.RequestParams();
			// Create and refresh both ask for page 1 of this type, while next-page uses the
			// server-given nextPage.
			requestParams.put("type", type + "");
			requestParams.put("page", "1");
			if (!dataLoaded) {
				setContentVisibility(false, false, true, false);
			}
		} else if (loadMode == LOAD_MODE_REFRESH) {
			requestParams = new com.fennefen.http.RequestParams();
			requestParams.put("type", type + "");
			requestParams.put("page", "1");
			setContentVisibility(true, false, false, false);
		} else if (loadMode == LOAD_MODE_NEXT_PAGE) {
			requestParams = new com.fennefen.http.RequestParams();
			requestParams.put("page", "" + nextPage);
			requestParams.put("type", type + "");
			setContentVisibility(true, false, false, false);
		}

		ForumDataService.getMyForumData(AllianceApplication.appContext,
				requestParams, new MyForumCallback(this, ForumListBean.class));
	}

	/**
	 * 显示界面的时候进行刷新
	 */
	public void refreshOnShow() {
		// Does nothing before onCreateView. When called from the activity's onPageSelected before
		// onActivityCreated, it wires the view itself.
		if (contentView != null) {
			if (!viewCreated) {
				initViews(contentView);
			}
			if (adapter != null && forumList != null
					&& forumList.size() != 0) {
				adapter.notifyDataSetChanged();
			} else {
				requestList();
			}
		}
	}

	public void setType(int t) {
		this.type = t;
	}

	public void markNeedsLoad() {
		needsLoad = true;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	/**
	 * activity is ready
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 运行到这说明this activity 已经attached，现在可以访问activity了
		if (contentView != null) {
			// Only runs when onCreateView has produced a view.
			initViews(contentView);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts until onDestroy, which unregisters it.
		EventBus.getDefault().register(this);
		// A fragment recreated through its no-argument constructor has lost its setter values, so
		// type and fid are read back from the saved keys.
		if (savedInstanceState != null) {//内存重启才有的
		    try{
                this.type = savedInstanceState.getInt("type");
                this.fid = savedInstanceState.getInt("fid");
            } catch(Exception e) {
                e.printStackTrace();
            }
		}
		
		// onCreate runs after onAttach, so getActivity is available here; the adapter exists
		// before any view.
		adapter = new ForumListAdapter(getActivity(), forumList, false);
	}

	// 生命周期调用
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 固定xml文件，加载ListView
		contentView = inflater.inflate(R.layout.fragment_forum_listview, null);
		// Inflated with no parent, and disabled and non-clickable so taps on it do nothing.
		footerView = inflater.inflate(R.layout.footer, null);
		footerView.setVisibility(View.VISIBLE);
		footerView.setClickable(false);
		footerView.setEnabled(false);
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(ForumRefreshEvent event) {
		if (event != null) {
			// Only the favourites tab reacts; create mode makes the response replace the list.
			if (type == 3) {// 收藏列表收到事件后刷新数据
				loadMode = LOAD_MODE_CREATE;
				requestList();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume after markNeedsLoad loads once; later resumes only redraw rows that are
		// already loaded.
		if (needsLoad && !resumeLoaded) {//需要刷新且没有被刷新过
			// 第一次进行加载
			refreshIfVisible();
			resumeLoaded = true;
		} else {//否则只刷新已有列表
			if (isVisible() && adapter != null && forumList != null
					&& forumList.size() != 0) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 保存状态
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    try{
	        // These keys must match the ones onCreate reads back.
	        outState.putInt("type", type);
	        outState.putInt("fid", fid);
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
		
		super.onSaveInstanceState(outState);
	}
}
