/*
 * Shows a ranked list of WeekFlowers in a pull-to-refresh list backed by ForumFlowerAdapter.
 * loadFlowers asks ForumDataService for data, and loadMode picks the request: 0 does a full load
 * by type, 1 fetches newer entries using the first item's id. handleListResult takes a parsed
 * ForumFlowerListBean and switches among the list, empty, loading and no-result views through
 * setContentVisibility. In mode 1 it also slides a short banner in and out. Views are bound in
 * initViews, reached from onActivityCreated or refresh. The type survives recreation through the
 * saved instance state.
 */
package com.fennefen.module.forum;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.RequestParams;
import com.fennefen.module.forum.adapter.ForumFlowerAdapter;
import com.fennefen.module.forum.model.ForumDataService;
import com.fennefen.module.forum.model.ForumFlowerListBean;
import com.fennefen.module.forum.model.WeekFlowers;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrevan.R;

import java.util.ArrayList;

public class ForumFlowerFragment extends Fragment {
	public ForumFlowerAdapter adapter;
	/**
	 * The adapter receives this same list object in onCreate and again through setData. It is
	 * cleared and refilled in place, never reassigned.
	 */
	private ArrayList<WeekFlowers> flowerList = new ArrayList<WeekFlowers>();
	PullToRefreshListView listView;
	ListView innerListView;
	RelativeLayout emptyView;
	TextView emptyViewText;
	FrameLayout loadingView;
	FrameLayout notifyView;
	private TextView notifyViewText;

	private View rootView;
	/**
	 * Sent as the "type" request parameter. The adapter gets the value current at onCreate, so a
	 * later setType changes only the requests.
	 */
	private int type; // 排行榜的类型
	private RelativeLayout noOrderView;
	private RelativeLayout noResultView;

	private boolean listInitialized = false;
	// loadMode值为0时表示完全加载，值为1时表示获取最新数据
	int loadMode = 0;

	/**
	 * Stays -1 until the first status-1 result with a non-empty list.
	 */
	long lastUpdateTime = -1;
	/**
	 * Makes the first onResume load data once. The loaded flag then blocks any repeat.
	 */
	private boolean pendingRefresh;
	/**
	 * When true, a full load keeps the current views instead of showing the loading view.
	 */
	boolean cached = false;
	private boolean loaded = false;

	private void initViews(View rootView) {

		// Binding views always starts in full-load mode.
		this.loadMode = 0;

		this.notifyView = ((FrameLayout) rootView.findViewById(R.id.notify_view));

		 notifyViewText = (TextView) rootView.findViewById(R.id.notify_view_text);
		this.listView = ((PullToRefreshListView) rootView.findViewById(R.id.pulltorefreshlistview));
		this.innerListView = this.listView.getRefreshableView();
		this.emptyView = ((RelativeLayout) rootView.findViewById(R.id.emptyview));
		this.emptyView.setVisibility(View.GONE);
		this.emptyViewText = ((TextView) rootView.findViewById(R.id.tv_emptyview));
		this.noOrderView = ((RelativeLayout) rootView.findViewById(R.id.rl_no_order));
		this.noOrderView.setVisibility(View.GONE);
		this.noResultView = ((RelativeLayout) rootView.findViewById(R.id.rl_no_result));
		this.noResultView.setVisibility(View.GONE);

		// 点击重新刷新
		this.emptyViewText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForumFlowerFragment.this.loadMode = 0;
				ForumFlowerFragment.this.refresh();
			}
		});
		// 初始显示 加载中...
		this.loadingView = ((FrameLayout) rootView.findViewById(R.id.loadingview));

		// post runs the setup on the UI thread after the current work finishes, so the list is
		// attached by then.
		this.listView.post(new FlowerListSetupRunnable(this));
		this.listView.setOnRefreshListener(refreshListener);
		this.listView.setOnPullEventListener(pullEventListener);
		this.listView.setOnLastItemVisibleListener(lastItemListener);
		this.listView.setScrollingWhileRefreshingEnabled(false);
		// Lets refresh skip binding again once the views are ready.
		this.listInitialized = true;
		
		listView.setOnScrollListener(scrollListener);
	}

	/**
	 * 初始化监听器
	 */
	private PullToRefreshBase.OnPullEventListener<ListView> pullEventListener = new FlowerPullEventListener(this);

	/**
	 * Field initialisers, including the pull listener above, run at construction. All three
	 * listeners therefore exist before initViews registers them.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new FlowerRefreshListener(this);

	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new FlowerLastItemVisibleListener(this);

	/**
	 * 处理接口返回的数据，装入listView
	 */
	void handleListResult(ForumFlowerListBean result) {

		// In full-load mode, a status-1 non-empty list replaces the contents. Any other status or
		// an empty list shows the no-result view. A null result shows the tap-to-retry empty view.
		if (loadMode == 0) {
			if (result != null) {
				if(result.status == 1 && result.list != null && !result.list.isEmpty()){
					setContentVisibility(true, false, false,false);
					flowerList.clear();
					flowerList.addAll(result.list);
					adapter.setData(flowerList);
					adapter.notifyDataSetChanged();
					lastUpdateTime = System.currentTimeMillis();
				}else{
					setContentVisibility(false, false, false,true);
				}
			} else {
				emptyViewText.setText(R.string.nodata_clicktorefresh);
				setContentVisibility(false, true, false,false);
			}
		} else if (loadMode == 1) {
			// In refresh mode the list stays visible whatever comes back.
			setContentVisibility(true, false, false,false);
			if (result != null) {
				if(result.status == 1 && result.list != null && !result.list.isEmpty()){
					flowerList.clear();
					// The list was just cleared, so inserting at index 0 leaves exactly the new
					// items.
					flowerList.addAll(0, result.list);
					adapter.setData(flowerList);
					adapter.notifyDataSetChanged();
					lastUpdateTime = System.currentTimeMillis();
					
					// getString throws once the fragment is detached, so an empty pattern is used
					// instead. String.format fills the pattern with the count received, for
					// example 5.
					String main = isAdded() ? getString(R.string.ss_pattern_update) : "";
			        String container = String.format(main,result.list.size());
			        showNotifyText(container);
				}else{
					String container = isAdded() ? getString(R.string.isnewest) : "";
			        showNotifyText(container);
				}
			} else {
				// A null result in refresh mode only shows a toast; the list keeps its old items.
				ToastUtils2.showToast("网络不给力");
			}
			
		}

	}
	
	private void showNotifyText(String text){
	    this.notifyViewText.setText(text);
	    this.notifyView.setVisibility(View.VISIBLE);
	    // Slides the banner down from one banner height above its place over 500 ms.
	    TranslateAnimation animation = new TranslateAnimation(0, 0, -notifyView.getHeight(), 0);
	    animation.setInterpolator(new AccelerateDecelerateInterpolator());
	    animation.setDuration(500);
	    this.notifyView.startAnimation(animation);
	    // The 1000 ms delay counts from this call, so after the 500 ms slide-in the banner rests
	    // about 500 ms before sliding out.
	    new Handler().postDelayed(new Runnable(){

	      public void run()
	      {
	        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -notifyView.getHeight());
	        animation.setInterpolator(new AccelerateDecelerateInterpolator());
	        animation.setDuration(500);
	        notifyView.setVisibility(View.VISIBLE);
	        notifyView.startAnimation(animation); 
	        // Without fillAfter the view jumps back to its resting place when the animation ends,
	        // so it is hidden here.
	        animation.setAnimationListener(new AnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
					notifyView.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
	        	
	        });
	        
	      } 
	    }, 1000);
	  }

	/**
	 * Each flag controls one of four views. noOrderView is not touched here and stays GONE as
	 * initViews left it.
	 */
	private void setContentVisibility(boolean listViewShouldVisible,
			boolean emptyViewShouldVisible, boolean loadingViewShouldVisible,boolean noResultViewShouldVisible) {
		if (listViewShouldVisible) {
			this.listView.setVisibility(View.VISIBLE);
		} else {
			this.listView.setVisibility(View.GONE);
		}

		if (emptyViewShouldVisible) {
			this.emptyView.setVisibility(View.VISIBLE);
		} else {
			this.emptyView.setVisibility(View.GONE);
		}

		if (loadingViewShouldVisible) {
			this.loadingView.setVisibility(View.VISIBLE);
		} else {
			this.loadingView.setVisibility(View.GONE);
		}
		if(noResultViewShouldVisible){
			noResultView.setVisibility(View.VISIBLE);
		}else{
			noResultView.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing while the fragment is hidden. Existing items are only redrawn; an empty list
	 * triggers a fetch in the current loadMode.
	 */
	private void refreshIfVisible() {
		if (this.isVisible()) {
			if (this.adapter != null
					&& flowerList != null
					&& flowerList.size() != 0) {
				this.adapter.notifyDataSetChanged();
			} else {
				this.loadFlowers();
			}
		}
	}

	final void loadFlowers() {

		// If loadMode is neither 0 nor 1, this empty params object is what gets sent.
		RequestParams requestParams = new RequestParams();
		if (loadMode == 0) {
			requestParams = new RequestParams();
			requestParams.put("type", type+"");
			if (!cached) {
				setContentVisibility(false, false, true,false);
			}
		} else if (loadMode == 1) {
			requestParams = new RequestParams();
			// Mode 1 needs at least one item already loaded, because get(0) on an empty list
			// throws IndexOutOfBoundsException. The check only skips a null element.
			if (flowerList.get(0) != null) {
				requestParams.put("id", flowerList.get(0).id + "");
			}
			requestParams.put("type", type+"");
			setContentVisibility(true, false, false,false);
		}
		
		// The callback receives this fragment and the bean class to parse the response into.
		ForumDataService.getFlowerDataFromNet(
				AllianceApplication.appContext, requestParams,
				new ForumFlowerDataCallback(this,
						ForumFlowerListBean.class));
	}

	/**
	 * Does nothing before onCreateView has set rootView. Otherwise it binds the views if needed,
	 * and reloads only when there are no items.
	 */
	public void refresh() {
		if(rootView != null){
			if (!this.listInitialized) {
				this.initViews(rootView);
			}
			
			if (this.adapter != null
					&& flowerList != null
					&& flowerList.size() != 0) {
				this.adapter.notifyDataSetChanged();
			} else {
				this.loadFlowers();
			}
		}
		
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPendingRefresh(boolean pending) {
		this.pendingRefresh = pending;
	}

	/**
	 * onCreateView has already set rootView by now, so the views can be bound here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (this.rootView != null) {
			this.initViews(rootView);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getInt returns 0 when the key is missing.
		if (savedInstanceState != null) {
			try {
				this.type = savedInstanceState.getInt("type");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		adapter = new ForumFlowerAdapter(getActivity(),flowerList,type);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's XML layout parameters are not applied.
		this.rootView = inflater.inflate(
				R.layout.fragment_forum_listview, null);
		return this.rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// loaded becomes true even when the fragment was hidden and nothing was fetched. Later
		// resumes then only redraw the list.
		if (pendingRefresh && (!loaded)) {
			refreshIfVisible();
			loaded = true;
		} else {
			if (this.isVisible()) {
				if (adapter != null
						&& flowerList != null
						&& flowerList.size() != 0) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			// Restored in onCreate so the tab keeps its ranking type after recreation.
			outState.putInt("type", type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * initViews registers this listener, and both of its callbacks are empty, so scrolling
	 * triggers no work here.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};

}
