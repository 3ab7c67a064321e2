/*
 * Shows one paged list of orders with pull-to-refresh and load-more. onCreate builds the adapter
 * over orderDetails, onCreateView inflates the root and the footer, and onActivityCreated wires
 * the views through initViews. Every load goes through loadData, which builds the request from
 * requestMode (0 initial, 1 pull refresh, 2 next page) and requestType. handleData applies the
 * response by the same requestMode: it replaces orderDetails for modes 0 and 1, appends for mode
 * 2, and updates nextPage and totalPage. Clicking an item opens MyOrderDetailActivity with the
 * extras that activity reads.
 */
package com.fennefen.module.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.dialog.ProgressDialog;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.AbsHttpModelResponseData;
import com.fennefen.http.RequestParams;
import com.fennefen.module.order.list.MyOrderListData;
import com.fennefen.module.order.list.OrderDataService;
import com.fennefen.module.order.list.OrderDetail;
import com.fennefen.module.person.adapter.OrderListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrevan.R;

import java.util.ArrayList;

public class MyOrderListFragment extends Fragment {
    /**
     * Order filter sent as the "mtype" parameter. setListType and reloadWithType set it, and it
     * survives recreation under the "mtype" key.
     */
    public int listType;

    /**
     * Created in onCreate over orderDetails. handleData hands it the list again after each change.
     */
    public OrderListAdapter adapter;
    
    FrameLayout notifyView;
    
    private TextView notifyText;
    
    PullToRefreshListView pullToRefreshListView;
    
    ListView listView;
    
    RelativeLayout emptyLayout;
    
    TextView emptyText;
    
    FrameLayout loadingLayout;
    
    private RelativeLayout noOrderLayout;
    
    View footerView;
    
    /**
     * Root view inflated in onCreateView. initViews and setUserVisibleHint do nothing until it
     * exists.
     */
    private View viewInitialized;
    
    private TextView footerText;

    ImageView topButton;
    
    /**
     * Set by markNeedsRefresh and read by onResume to decide on a one-time refresh.
     */
    private boolean needsRefresh;

    /**
     * Page number for the next load-more request, computed as the response's nowPage plus one.
     */
    int nextPage;

    /**
     * Page count from the last response. It is compared with nextPage before more is loaded.
     */
    int totalPage;
    

    /**
     * Backing list shared with the adapter and indexed by item clicks. Initial loads and pull
     * refreshes replace its contents in place, and load-more appends to it.
     */
    private ArrayList<OrderDetail> orderDetails = new ArrayList<OrderDetail>();

    private boolean viewInitializedFlag = false;
    
    /**
     * Set before loadData and read again by handleData when the response arrives. If it changes in
     * between, the response is applied under the new mode.
     */
    int requestMode = 0;

    long lastUpdateTime = -1;

    boolean autoRefresh = false;
    
    
    
    int tempCount = 0;

    /**
     * Only loadData reads this. While it is false, an initial load shows the loading layout.
     */
    boolean hasLoaded = false;

    /**
     * Limits the refresh that onResume makes after markNeedsRefresh to a single time for this
     * fragment instance.
     */
    private boolean resumeLoaded = false;

    
    
    private ProgressDialog progressDialog = null;
    
    
    /**
     * Channel sent to OrderDataService and to the detail activity. isValidResponse accepts
     * responses only while it is 1 or 2.
     */
    public int requestType = 2;

    /**
     * Per-channel gates for loadData and switchRequestType. While a channel's flag is false, no
     * request is made on that channel.
     */
    boolean refreshOnTab2 = true;
    boolean refreshOnTab1 = true;
    
    
    private PullToRefreshBase.OnPullEventListener<ListView> onPullEventListener =
            new PullToRefreshBase.OnPullEventListener<ListView>() {

                @Override
                public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                        PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                    // Only the REFRESHING state has an effect. It marks the coming load as a pull
                    // refresh, so page 1 is requested and the list is replaced.
                    switch (state) {
                        case RELEASE_TO_REFRESH:
                            break;
                        case PULL_TO_REFRESH:
                            break;
                        case REFRESHING:
                            requestMode = 1;
                            break;
                        case RESET:
                            break;
                        default:
                            break;
                    }
                }
            };
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener =
            new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                    // The pull event listener set requestMode to 1, so loadData requests the first
                    // page.
                    loadData();
                }
            };


    private PullToRefreshBase.OnLastItemVisibleListener onLastItemListener =
            new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            requestMode = 2;
            boolean needsRefresh = true;
            // Loading stops once totalPage < nextPage, unless the adapter's item count differs
            // from orderDetails and is a multiple of 10. Example: totalPage 3 with nextPage 3
            // still requests the last page. A null adapter or a negative totalPage always loads.
            if (adapter != null
                    && !(orderDetails.size() != adapter.getItems().size() && adapter
                            .getItems().size() % 10 == 0)) {
                if (totalPage < nextPage && totalPage >= 0) {
                    needsRefresh = false;
                }
            }

            if (needsRefresh) {
                loadData();
            }
            // The footer is moved to the end of the list and shown only if a footer is already
            // attached. handleData removes it again when the response arrives.
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(footerView);
                footerView.setVisibility(View.VISIBLE);
                listView.addFooterView(footerView);
            }
        }
    };

    /**
     * Records the visible child count and the first visible position on every scroll that has
     * children.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        public int oldfirstVisibleItem = 0;

        public int oldCount = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            if (listView.getChildCount() > 0) {
                int count = listView.getChildCount();
                oldCount = count;
                oldfirstVisibleItem = firstVisibleItem;
            }
        }
    };

    
    /**
     * smoothScrollToPosition needs API level 8, so older devices jump with setSelection.
     */
    final void scrollToPosition(int position) {
        if (Build.VERSION.SDK_INT >= 8) {
            pullToRefreshListView.getRefreshableView().smoothScrollToPosition(position);
        } else {
            pullToRefreshListView.getRefreshableView().setSelection(position);
        }
    }
    
    
    private void initViews(View view) {
        
        // Each view setup starts in initial-load mode.
        requestMode = 0;
        
        notifyView = (FrameLayout)view.findViewById(R.id.notify_view);
        notifyText = (TextView)view.findViewById(R.id.notify_view_text);
        
        pullToRefreshListView = (PullToRefreshListView)view
                .findViewById(R.id.pulltorefreshlistview);
        topButton = (ImageView)view.findViewById(R.id.top_btn);
        listView = pullToRefreshListView.getRefreshableView();
        
        emptyLayout = (RelativeLayout)view.findViewById(R.id.emptyview);
        emptyLayout.setVisibility(View.GONE);
        
        emptyText = (TextView)view.findViewById(R.id.tv_emptyview);
        emptyText.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The empty view's retry resets to an initial load on channel 2.
                requestMode = 0;
                requestType = 2;
                loadData();
            }});
        
        loadingLayout = (FrameLayout)view.findViewById(R.id.loadingview);
        
        noOrderLayout = (RelativeLayout)view.findViewById(R.id.rl_no_order);
        noOrderLayout.setVisibility(View.GONE);

        topButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scrollToPosition(0);
                topButton.setVisibility(View.GONE);
            }
        });

        // After the list is attached, sets the pull mode to the end first and then to both ends.
        pullToRefreshListView.post(new Runnable() {

            @Override
            public void run() {

                if (pullToRefreshListView.getRefreshableView() != null) {
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });

        pullToRefreshListView.setOnRefreshListener(onRefreshListener);

        pullToRefreshListView.setOnPullEventListener(onPullEventListener);

        pullToRefreshListView.setOnLastItemVisibleListener(onLastItemListener);

        // The list cannot be scrolled while a refresh is in progress.
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);

        pullToRefreshListView.setOnScrollListener(scrollListener);
        
        pullToRefreshListView.setAdapter(adapter);

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Item positions are one past the orderDetails index behind the list's one
                    // pull-to-refresh header row; a list without that row is counted the same way.
                    position = position + 1 - listView.getHeaderViewsCount();
                    Intent intent = new Intent(getActivity(),MyOrderDetailActivity.class);
                    // getcard is 1 only for type 0 orders in virtual_send or finished state, the
                    // cases where the detail activity shows card data. For example, a type 0
                    // finished order sends 1, and a type 1 finished order sends 0.
                    if((orderDetails.get(position-1).status.equals("virtual_send")||orderDetails.get(position-1).status.equals("finished") )&&orderDetails.get(position-1).gtype == 0){
                        intent.putExtra("getcard", 1);
                    }else{
                        intent.putExtra("getcard", 0);
                    }
                    intent.putExtra("gtype",orderDetails.get(position-1).gtype);
                    intent.putExtra("id", orderDetails.get(position-1).id);
                    intent.putExtra("passwd",orderDetails.get(position-1).pwd);
                    intent.putExtra("status",orderDetails.get(position-1).status);
                    // The current requestType becomes the detail request's channel.
                    intent.putExtra("channel", requestType);
                    
                    startActivity(intent);
            }
        });
        
        viewInitializedFlag = true;
        
    }

    private void loadOrderPage(RequestParams params) {
        OrderDataService.getOrderDataFromNet(AllianceApplication.appContext, params, requestType,
                new AbsHttpModelResponseData<MyOrderListData>(MyOrderListData.class) {


                    @Override
                    public void onSuccess(int statusCode, final MyOrderListData data) {

                        handleData(data);
                    }
                });
    }

    private void handleData(MyOrderListData data) {

        // Every response first removes the load-more footer and ends the pull-to-refresh
        // animation, whatever its content.
        listView.removeFooterView(footerView);
        pullToRefreshListView.onRefreshComplete();
        
        // On an initial load, a missing body shows the no-order layout. An accepted response with
        // items replaces orderDetails and shows the list, and one without items shows the no-order
        // layout. A response on another channel leaves the layouts as they are.
        if (requestMode == 0) {
            if (data == null || data.data == null) {
                setViewState(false, false, false, true);
            } else if (isValidResponse(data)) {
                if (data.data.list != null && data.data.list.size() != 0) {
                    setViewState(true, false, false, false);
                    orderDetails.clear();
                    orderDetails.addAll(0,data.data.list);
                    adapter.setItems(orderDetails);
                    adapter.notifyDataSetChanged();
                    lastUpdateTime = System.currentTimeMillis();
                    // Negative page values keep the previous counters. For example, nowPage 1 and
                    // totalPage 3 give nextPage 2 and totalPage 3.
                    if (data.data.nowPage >= 0) {
                        nextPage = data.data.nowPage + 1;
                    }

                    if (data.data.totalPage >= 0) {
                        totalPage = data.data.totalPage;
                    }
                } else {
                    setViewState(false, false, false, true);
                }
                // Any accepted initial response scrolls the list back to the top.
                listView.setSelection(0);
            }

        } else if (requestMode == 1) {
            // During a pull refresh the list stays visible, and a missing body only shows a toast.
            setViewState(true, false, false, false);
            if (data == null) {
                ToastUtils2.show("网络不给力");
            } else if (isValidResponse(data)) {

                if (data.data.list != null && data.data.list.size() != 0) {
                    orderDetails.clear();
                    orderDetails.addAll(0,data.data.list);
                    adapter.setItems(orderDetails);
                    adapter.notifyDataSetChanged();
                    
                    if (data.data.nowPage >= 0) {
                        nextPage = data.data.nowPage + 1;
                    }

                    if (data.data.totalPage >= 0) {
                        totalPage = data.data.totalPage;
                    }
                    lastUpdateTime = System.currentTimeMillis();
                    // The notice reports how many items arrived. If the fragment is detached, an
                    // empty pattern is formatted, so the notice is empty.
                    showNotify(String.format(isAdded() ? this.getString(R.string.ss_pattern_update) :"", data.data.list.size()));

                } else {
                    // An empty first page shows the up-to-date notice and keeps the current list.
                    showNotify(isAdded() ? this.getString(R.string.isnewest) : "");
                }
            }
        } else if (requestMode == 2) {
            setViewState(true, false, false, false);
            if (data == null) {
                ToastUtils2.show("网络不给力");
            } else if (isValidResponse(data)) {

                // Load-more appends the new items. A null list adds nothing, but the adapter is
                // still refreshed and the page counters are still updated.
                if (data.data.list != null) {
                    orderDetails.addAll(data.data.list);
                }
                adapter.setItems(orderDetails);
                adapter.notifyDataSetChanged();
                
                if (data.data.nowPage >= 0) {
                    nextPage = data.data.nowPage + 1;
                }

                if (data.data.totalPage >= 0) {
                    totalPage = data.data.totalPage;
                }
                lastUpdateTime = System.currentTimeMillis();
            }
        }
    }
    
    /**
     * Slides the notify bar in from one view height above its place over 500 ms. 1000 ms after it
     * starts, the bar slides back up over 300 ms and is hidden when that animation ends.
     */
    private void showNotify(String notifyInfoString) {
        notifyText.setText(notifyInfoString);
        notifyView.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation =new TranslateAnimation(0,0,-notifyView.getHeight(),0);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setDuration(500);
        notifyView.startAnimation(translateAnimation);
        
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation animation = new TranslateAnimation(0,0,0,-notifyView.getHeight());

                animation.setInterpolator(new DecelerateInterpolator());

                // With fill off, the view returns to its place when the animation ends, so
                // onAnimationEnd hides it with GONE.
                animation.setFillEnabled(false);

                animation.setFillAfter(false);

                animation.setDuration(300L);

                notifyView.startAnimation(animation);

                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        notifyView.setVisibility(View.GONE);
                    }
                });
            }
        }, 1000);

    }
    
    /**
     * Each flag shows or hides one part: the list, the empty (retry) view, the loading view and
     * the no-order view.
     */
    final void setViewState(boolean listFlag, boolean emptyFlag, boolean loadingFlag,
            boolean noOrderFlag) {
        if (listFlag) {
            pullToRefreshListView.setVisibility(View.VISIBLE);
        } else {
            pullToRefreshListView.setVisibility(View.GONE);
        }

        if (emptyFlag) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        if (loadingFlag) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }

        if (noOrderFlag) {
            noOrderLayout.setVisibility(View.VISIBLE);
        } else {
            noOrderLayout.setVisibility(View.GONE);
        }

    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs only after onCreateView has produced a root view.
        if (viewInitialized != null) {
            initViews(viewInitialized);
        }
    }
    
    /**
     * Acts only while the fragment is visible. With no items it loads; otherwise it only redraws
     * through the adapter.
     */
    private void refreshData() {
                if (isVisible()) {
                    if (adapter == null || orderDetails == null || orderDetails.size() == 0) {
                        loadData();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
    
    
    public void loadData() {
        // Channel gate: channel 2 needs refreshOnTab2 and channel 1 needs refreshOnTab1. Any other
        // channel always passes.
        if ((refreshOnTab2 || 2 != requestType)
                && (refreshOnTab1 || 1 != requestType)) {
            RequestParams params = new RequestParams();

            // Modes 0 and 1 request page 1 and mode 2 requests nextPage, each with the list type.
            // Any other mode sends the bare params without these fields.
            if (requestMode == 0) {
                params = new RequestParams();
                params.put("mtype", "" + listType);
                params.put("p", "1");
                // Pull refresh and load-more keep the list on screen. An initial load shows the
                // loading layout only while hasLoaded is false.
                if (!hasLoaded) {
                    setViewState(false, false, true, false);
                }
            } else if (requestMode == 1) {
                params = new RequestParams();
                params.put("mtype", "" + listType);
                params.put("p", "1");
                setViewState(true, false, false, false);
            } else if (requestMode == 2) {
                params = new RequestParams();
                params.put("p", "" + nextPage);
                params.put("mtype", "" + listType);
                setViewState(true, false, false, false);
            }

            // Both branches call the same service method with requestType and pass the parsed
            // response to handleData.
            if (2 == requestType) {
                loadOrderPage(params);
            } else {
                loadOrderPageAlt(params);
            }
        }

    }

    private void loadOrderPageAlt(RequestParams params) {
        OrderDataService.getOrderDataFromNet(AllianceApplication.appContext, params, requestType,
                new AbsHttpModelResponseData<MyOrderListData>(MyOrderListData.class) {

                    @Override
                    public void onSuccess(int statusCode, final MyOrderListData data) {

                        handleData(data);
                    }
                });
    }
    
    
    public void setListType(int filter) {
        listType = filter;
    }

    /**
     * flag becomes requestMode. 0 reloads from page 1, 1 reloads like a pull refresh, and 2 loads
     * nextPage.
     */
    public void reloadWithType(int filter, int flag) {
        listType = filter;
        requestMode = flag;
        loadData();
    }

    public void markNeedsRefresh(boolean flag) {
        needsRefresh = flag;
    }


    /**
     * Accepts only a response with a body whose channel equals the current requestType, and only
     * for types 1 and 2. For example, a channel 1 response that arrives after switching to type 2
     * is rejected, and handleData ignores it. handleData relies on a true result to read
     * data.data.
     */
    private boolean isValidResponse(MyOrderListData orderList) {
        if (orderList != null && orderList.data != null) {
            if (orderList.data.channel == requestType && requestType == 1) {
                return true;
            } else if (orderList.data.channel == requestType && requestType == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Switching always resets to an initial load. For types 1 and 2 it hides the top button and
     * loads when that type's gate flag is set. For any other type only the fields change.
     */
    public void switchRequestType(int type) {
        requestType = type;
        requestMode = 0;
        
        if (requestType == 2) {
            if (refreshOnTab2 ) {
                if (topButton.getVisibility() == View.VISIBLE) {
                    topButton.setVisibility(View.GONE);
                }
                loadData();
            }
        } else if (requestType == 1) {
            if (refreshOnTab1 ) {
                if (topButton.getVisibility() == View.VISIBLE) {
                    topButton.setVisibility(View.GONE);
                }
                loadData();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the list type and channel that onSaveInstanceState stored under these keys.
        if (savedInstanceState != null) {
            try {
                listType = savedInstanceState.getInt("mtype");
                requestType = savedInstanceState.getInt("requestFlag");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The adapter receives the backing list and this fragment.
        adapter = new OrderListAdapter(getActivity(), orderDetails,this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The root is kept so that onActivityCreated can set it up.
        viewInitialized = inflater.inflate(R.layout.fragment_forum_listview, null);
        footerView = inflater.inflate(R.layout.footer, null);
        footerText = (TextView)footerView.findViewById(R.id.txt_footer_loading);
        footerView.setVisibility(View.VISIBLE);
        // 隐藏footer点击功能
        footerView.setClickable(false);
        footerView.setEnabled(false);
        return viewInitialized;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // After markNeedsRefresh(true), only the first resume calls refreshData. Later resumes,
        // and resumes without the flag, only redraw existing items while visible.
        if (needsRefresh && !resumeLoaded) {
            refreshData();
            resumeLoaded = true;
        } else {
            if (isVisible()) {
                if (adapter != null && orderDetails != null && orderDetails.size() != 0) {
                        adapter.notifyDataSetChanged();
                }
            }
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            outState.putInt("mtype", listType);
            outState.putInt("requestFlag", requestType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onSaveInstanceState(outState);
        
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        
        // Becoming visible triggers a refresh only once the root view exists, and refreshData also
        // checks isVisible().
        if (isVisibleToUser && viewInitialized != null) {
            refreshData();
        }
    }

}
