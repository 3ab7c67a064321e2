/*
 * Shows gift search results for a keyword and category in a pull-to-refresh list with four sort
 * tabs. A tab click sets order and sortType and calls initData, which switches to default mode and
 * calls requestGifts. requestGifts builds the request from the shared fields, shows the loading or
 * list view, and hands the result to a GiftListCallback. handleGiftList branches on loadMode to
 * replace, refresh or append gifts, and then updates the paging fields. setCategory and setKeyword
 * must be called before a request for their values to be sent.
 */
package com.fennefen.module.gift;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragment;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.RequestParams;
import com.fennefen.module.gift.adapter.GiftListAdapter;
import com.fennefen.module.gift.model.Gift;
import com.fennefen.module.gift.model.GiftDataService;
import com.fennefen.module.gift.model.GiftList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrevan.R;
import com.statistic2345.log.Statistics;
import com.zendevan.UserCenterSDK;

import java.util.ArrayList;

/**
 * Description: 礼包搜索结果界面
 */
public class SearchResultFragment extends BaseFragment  {
	private View rootView;

	private TextView defaultSortView;
	private TextView exchangeSortView;
	private TextView jifenSortView;
	private TextView myExchangeView;

	private ImageView exchangeArrow;
	private ImageView jifenArrow;

	private ImageView defaultLine;
	private ImageView exchangeLine;
	private ImageView jifenLine;
	private ImageView myExchangeLine;

	FrameLayout notifyView;
	private TextView notifyText;
	RelativeLayout emptyLayout;
	TextView emptyText;
	FrameLayout loadingLayout;
	private RelativeLayout noResultLayout;
	/**
	 * Sent as "order". It is 0 for the default and my-exchange tabs. The exchange tab alternates 2
	 * (down arrow) and 1 (up arrow), and the points tab alternates 4 (down arrow) and 3 (up
	 * arrow).
	 */
	private int order; // 排序字段
	/**
	 * Sent as "stype": "wo" after the my-exchange tab is picked, "a" after any other tab.
	 */
	private String sortType = "a"; // 定义全部还是我能兑换
	private int category; // 分类
	private String keyword; // 搜索关键字

	/**
	 * Click counters whose parity picks the order for their tab. Picking any other tab resets them
	 * to 0, so the first click on a tab always gives the down-arrow order.
	 */
	private int exchangeSortCount = 0;
	private int jifenSortCount = 0;

	PullToRefreshListView refreshListView;
	ListView giftListView;
	View footerView;

	/**
	 * Holds the last non-null result received in default mode.
	 */
	public GiftList giftList;
	/**
	 * The same list backs the adapter. Default and refresh results replace it, and load-more
	 * results are appended to it.
	 */
	public ArrayList<Gift> gifts = new ArrayList<Gift>(); // 礼包数据
	private GiftListAdapter giftAdapter;

	int STATE_DEFAULT = 0;
	int STATE_REFRESH = 1;
	int STATE_LOAD_MORE = 2;
	/**
	 * initData sets this to STATE_DEFAULT. Both requestGifts and handleGiftList read it to choose
	 * parameters, views and how results are merged.
	 */
	int loadMode = STATE_DEFAULT;

	boolean hasMore = true;
	/**
	 * Both come from the response's typeInfo. nowPage 1 gives nextPage 2, which a load-more
	 * request sends as "p".
	 */
	int totalPages; // 总页数
	int nextPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_search_result_new, container, false);
		defaultSortView = (TextView) rootView.findViewById(R.id.tv_default);
		exchangeSortView = (TextView) rootView.findViewById(R.id.tv_exchange_sort);
		jifenSortView = (TextView) rootView.findViewById(R.id.tv_jifen_sort);
		myExchangeView = (TextView) rootView.findViewById(R.id.tv_my_exchange);
		SortClickListener listener = new SortClickListener();
		defaultSortView.setOnClickListener(listener);
		exchangeSortView.setOnClickListener(listener);
		jifenSortView.setOnClickListener(listener);
		myExchangeView.setOnClickListener(listener);

		exchangeArrow = (ImageView) rootView.findViewById(R.id.iv_exchange_arrow);
		jifenArrow = (ImageView) rootView.findViewById(R.id.iv_jifen_arrow);

		defaultLine = (ImageView) rootView.findViewById(R.id.iv_default_line);
		exchangeLine = (ImageView) rootView.findViewById(R.id.iv_exchange_line);
		jifenLine = (ImageView) rootView.findViewById(R.id.iv_jifen_line);
		myExchangeLine = (ImageView) rootView.findViewById(R.id.iv_myexchange_line);

		notifyView = (FrameLayout) rootView.findViewById(R.id.notify_view);
		notifyText = (TextView) rootView.findViewById(R.id.notify_view_text);

		emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emptyview);
		emptyLayout.setVisibility(View.GONE);
		emptyText = (TextView) rootView.findViewById(R.id.tv_emptyview);
		emptyLayout.setOnClickListener(new EmptyViewClickListener(this));
		loadingLayout = (FrameLayout)rootView.findViewById(R.id.fl_loading);
		noResultLayout = (RelativeLayout)rootView.findViewById(R.id.rl_no_result);

		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_gift_grid);
		giftListView = refreshListView.getRefreshableView();
		// A transparent colour drawable, so rows show no selector highlight.
		giftListView.setSelector(new ColorDrawable(0));
		// The adapter already exists here, because onCreate runs before onCreateView and creates
		// it.
		refreshListView.setAdapter(giftAdapter);
		refreshListView.setOnLastItemVisibleListener(lastItemListener);
		refreshListView.setOnScrollListener(scrollListener);

		refreshListView.setOnRefreshListener(new GiftRefreshListener(this));

		footerView = inflater.inflate(R.layout.footer, null);
		footerView.setVisibility(View.VISIBLE);
		footerView.setClickable(false);
		footerView.setEnabled(false);
		return rootView;
	}
	public void setCategory(int category) {
		this.category = category;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * The four flags map, in order, to the list, the empty view, the loading view and the
	 * no-result view. Each view becomes VISIBLE or GONE, never INVISIBLE.
	 */
	public void setViewVisibility(boolean refreshlistviewVisibility, boolean emptyViewVisibility, boolean loadingLayoutVisibility, boolean noResultLayoutVisibility){
		if (refreshlistviewVisibility) {
			refreshListView.setVisibility(View.VISIBLE);
		} else {
			refreshListView.setVisibility(View.GONE);
		}
		if (emptyViewVisibility) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
		if (loadingLayoutVisibility) {
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			loadingLayout.setVisibility(View.GONE);
		}
		if (noResultLayoutVisibility) {
			noResultLayout.setVisibility(View.VISIBLE);
		} else {
			noResultLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Each case highlights its own tab, greys the others, resets the other tabs' arrows and
	 * counters, sets order and sortType, and reloads through initData. The statistics event is
	 * sent after the switch.
	 */
	private class SortClickListener implements View.OnClickListener {


		@Override
		public void onClick(View v) {
			String eventName = "";
			switch (v.getId()) {
				case R.id.tv_default:
					eventName = "lipin_default";
					defaultSortView.setTextColor(getResources().getColor(R.color.gift_ziti));
					defaultLine.setVisibility(View.VISIBLE);
					exchangeSortView.setTextColor(getResources().getColor(R.color.gift_ziti_default));
					exchangeLine.setVisibility(View.GONE);
					exchangeArrow.setImageResource(R.drawable.sort_normal);
					exchangeSortCount = 0;
					jifenSortView.setTextColor(getResources().getColor(R.color.gift_ziti_default));
					jifenLine.setVisibility(View.GONE);
					jifenArrow.setImageResource(R.drawable.sort_normal);
					jifenSortCount = 0;
					myExchangeView.setTextColor(getResources().getColor(R.color.gift_ziti_default));
					myExchangeLine.setVisibility(View.GONE);
					order = 0;
					sortType = "a";
					initData();
					break;
				case R.id.tv_exchange_sort: // 兑换量排序
					eventName = "lipin_DuiHuanLiang";
					exchangeSortView.setTextColor(getResources().getColor(R.color.gift_ziti));
					exchangeLine.setVisibility(View.VISIBLE);
					defaultSortView.setTextColor(getResources().getColor(R.color.gift_ziti_default));
					defaultLine.setVisibility(View.GONE);
					jifenSortView.setTextColor(getResources().getColor(R.color.gift_ziti_default));
					jifenLine.setVisibility(View.GONE);
					jifenArrow.setImageResource(R.drawable.sort_normal);
					jifenSortCount = 0;
					myExchangeView.setTextColor(getResources().getColor(R.color.gift_ziti_default));
					myExchangeLine.setVisibility(View.GONE);
					// The count only starts at 0, grows by one or resets to 0, so exactly one
					// branch runs. Count 0 gives order 2, then count 1 gives order 1, then count 2
					// gives order 2 again.
					if (exchangeSortCount % 2 == 0) {
						order = 2;
						exchangeArrow.setImageResource(R.drawable.down_sort);
					}
					if (exchangeSortCount % 2 == 1) {
						order = 1;
						exchangeArrow.setImageResource(R.drawable.up_sort);
					}
					exchangeSortCount++;
					sortType = "a";
					// 由order定义升序还是降序
					initData();
					break;
				case R.id.tv_jifen_sort: // 所需积分排序
					eventName = "lipin_JiFenShu";
					jifenSortView.setTextColor(getResources().getColor(R.color.gift_ziti));
					jifenLine.setVisibility(View.VISIBLE);
					defaultSortView.setTextColor(getResources().getColor(R.color.gift_ziti_default));
					defaultLine.setVisibility(View.GONE);
					exchangeSortView.setTextColor(getResources().getColor(R.color.gift_ziti_default));
					exchangeLine.setVisibility(View.GONE);
					exchangeArrow.setImageResource(R.drawable.sort_normal);
					exchangeSortCount = 0;
					myExchangeView.setTextColor(getResources().getColor(R.color.gift_ziti_default));
					myExchangeLine.setVisibility(View.GONE);

					if (jifenSortCount % 2 == 0) {
						order = 4;
						jifenArrow.setImageResource(R.drawable.down_sort);
					}

					if (jifenSortCount % 2 == 1) {
						order = 3;
						jifenArrow.setImageResource(R.drawable.up_sort);
					}
					jifenSortCount++;
					sortType = "a";
					// 由order定义升序还是降序
					initData();
					break;
				case R.id.tv_my_exchange: // 我能兑换
					eventName = "lipin_WoNengDuiHuan";
					// When logged out, the tab state and data stay unchanged. The login screen
					// opens with a slide-in animation, and the event is still recorded.
					if (AppConfig.getInstance(AllianceApplication.appContext).isLoggedIn()) {
						myExchangeView.setTextColor(getResources().getColor(R.color.gift_ziti));
						myExchangeLine.setVisibility(View.VISIBLE);
						defaultSortView.setTextColor(getResources().getColor(R.color.gift_ziti_default));
						defaultLine.setVisibility(View.GONE);
						exchangeSortView.setTextColor(getResources().getColor(R.color.gift_ziti_default));
						exchangeLine.setVisibility(View.GONE);
						exchangeArrow.setImageResource(R.drawable.sort_normal);
						exchangeSortCount = 0;
						jifenSortView.setTextColor(getResources().getColor(R.color.gift_ziti_default));
						jifenLine.setVisibility(View.GONE);
						jifenArrow.setImageResource(R.drawable.sort_normal);
						jifenSortCount = 0;
						sortType = "wo";
						order = 0;
						initData();
					} else {
						UserCenterSDK.getInstance().toLMLoginActivity(AllianceApplication.appContext);
						UserCenterSDK.getInstance().setLmCancleVisible(true);
						UserCenterSDK.getInstance().setLmNoLoginToSeeVisible(false);
						UserCenterSDK.getInstance().setLMWelcomeToLogin(false);
						if (activity != null) {
							activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.keep_position);
						}
					}
					break;
			}
			if (!TextUtils.isEmpty(eventName) && activity != null) {
				Statistics.onEvent(activity, eventName);
			}
		}

	}

	/**
	 * In default mode a null result changes nothing, so the loading view stays. A non-empty list
	 * replaces the data; an empty or missing list shows the no-result view instead. A result
	 * without data shows the tap-to-refresh empty view and toasts result.tips.
	 */
	void handleGiftList(GiftList result) {

		if (loadMode == STATE_DEFAULT) {
			if (result != null) {
				this.giftList = result;
				setViewVisibility(true, false, false, false);
				if (result.data != null) {
					if (result.data.list != null && result.data.list.size() > 0) {
						gifts = result.data.list;
						if (giftAdapter != null) {
							giftAdapter.setGifts(gifts);
						} else {
							giftAdapter = new GiftListAdapter(getActivity(), gifts);
							giftAdapter.setGifts(gifts);
						}
					} else {
						setViewVisibility(false, false, false, true);
					}

					if (result.data.typeInfo != null) {
						nextPage = result.data.typeInfo.nowPage + 1;
						totalPages = result.data.typeInfo.totalPage;
					}

				} else {
					emptyText.setText(R.string.nodata_clicktorefresh);
					setViewVisibility(false, true, false, false);
					ToastUtils2.show(result.tips);
				}
				// Runs on every non-null default result, so a new search or sort starts at the top
				// of the list.
				giftListView.setSelection(0);
			}
		}

		else if (loadMode == STATE_REFRESH) {
			// In refresh and load-more modes, a null result or null data only toasts the network
			// message and keeps the current list.
			if (result != null) {
				setViewVisibility(true, false, false, false);
			}
			if (result != null && result.data != null) {
				// A non-empty list replaces the data and reports its count. The "newest" notice
				// appears when the list is null or empty.
				if (result.data.list != null && result.data.list.size() > 0) {
					gifts = result.data.list;
					giftAdapter.setGifts(gifts);
					// getString needs the fragment to be attached. When detached the pattern is
					// "", so the notice text is empty.
					showNotify(String.format(isAdded() ? getString(R.string.ss_pattern_update) : "", result.data.list.size()));
				} else {
					showNotify(isAdded() ? getString(R.string.isnewest) : "");
				}
				if (result.data.typeInfo != null) {
					nextPage = result.data.typeInfo.nowPage + 1;
					totalPages = result.data.typeInfo.totalPage;
				}
			} else {
				ToastUtils2.show(R.string.network_not_force);
			}
		}

		else if (loadMode == STATE_LOAD_MORE) {
			if (result != null) {
				setViewVisibility(true, false, false, false);
			}
			if (result != null && result.data != null) {
				if (result.data.list != null && result.data.list.size() > 0) {
					// Appends without removing duplicates. An empty page leaves the list as it is,
					// but the paging fields are still updated.
					gifts.addAll(result.data.list);
					giftAdapter.setGifts(gifts);
				}

				if (result.data.typeInfo != null) {
					nextPage = result.data.typeInfo.nowPage + 1;
					totalPages = result.data.typeInfo.totalPage;
				}

			} else {
				ToastUtils2.show(R.string.network_not_force);
			}

		}
	}



	private void showNotify(String text) {

		notifyText.setText(text);
		// Y deltas run from getY() minus the height to getY(). With getY() 0 and a height of 40,
		// the banner slides from -40 down to 0 over 500 ms.
		TranslateAnimation animation = new TranslateAnimation(0, 0, notifyView.getY() - notifyView.getHeight(), notifyView.getY());
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setDuration(500);
		animation.setAnimationListener(new NotifyAnimationListener(this));

		notifyView.startAnimation(animation);
	}

	@Override
	public View createContentView() {
		return null;
	}

	@Override
	public void initData() {
		loadMode = STATE_DEFAULT;
		requestGifts();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created from the same gifts list that handleGiftList later replaces or extends through
		// setGifts.
		giftAdapter = new GiftListAdapter(getActivity(), gifts);
	}
	/**
	 * Built while the fragment is constructed, with this fragment passed in, and attached to the
	 * list in onCreateView.
	 */
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new LastItemVisibleListener(this);

	private AbsListView.OnScrollListener scrollListener = new GiftScrollListener(this);
	/**
	 * 请求网络数据
	 */
	final synchronized void requestGifts() {

		RequestParams params = new RequestParams();
		if (loadMode == STATE_DEFAULT) {

			params = new RequestParams();
			params.put("withcate", String.valueOf(1));
			params.put("ctype", String.valueOf(category));
			params.put("order", String.valueOf(order));
			params.put("stype", sortType);
			// A null keyword is sent as an empty "wd".
			params.put("wd", keyword == null ? "" : String.valueOf(keyword));
			setViewVisibility(false, false, true, false);
		}

		else if (loadMode == STATE_REFRESH) {

			params = new RequestParams();
			params.put("withcate", String.valueOf(1));
			params.put("ctype", String.valueOf(category));
			params.put("order", String.valueOf(order));
			params.put("stype",  sortType);
			params.put("wd", keyword == null ? "" : String.valueOf(keyword));
			setViewVisibility(true, false, false, false);
		}
		else if (loadMode == STATE_LOAD_MORE) {

			params = new RequestParams();
			params.put("withcate", String.valueOf(1));
			params.put("ctype", String.valueOf(category));
			params.put("stype", sortType);
			params.put("order", String.valueOf(order));
			params.put("p", String.valueOf(nextPage));
			params.put("wd", keyword == null ? "" : String.valueOf(keyword));
			setViewVisibility(true, false, false, false);

		}
		// The response goes to a GiftListCallback built with this fragment and the GiftList class.
		GiftDataService.getGiftDataFromNet(AllianceApplication.appContext, params, new GiftListCallback(this, GiftList.class));
	}
}
