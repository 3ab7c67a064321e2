/*
 * Shows the posts for one forum tag in a pull-to-refresh list, fetching pages over the network and
 * switching among the list, empty, loading and no-post sections. loadState chooses the request
 * loadData builds, and handleResult reads the same field when the response arrives to decide
 * whether posts are replaced or appended. type, fid and tagId come from the fragment arguments and
 * are restored from saved state after recreation. Views are bound in initViews, guarded by
 * initialized, from onActivityCreated or from the host's refreshIfNeeded. Listener objects receive
 * this fragment and work on its package-visible fields such as loadState, listView and refreshing.
 */
package com.fennefen.module.forum;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.RequestParams;
import com.fennefen.module.forum.adapter.ForumListAdapter;
import com.fennefen.module.forum.model.ForumDataService;
import com.fennefen.module.forum.model.ForumListBean;
import com.fennefen.module.forum.model.ForumListData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrevan.R;

import java.util.ArrayList;

public class ForumListFragment extends Fragment implements View.OnClickListener {
    FrameLayout notifyView;
    private String keyword;
    PullToRefreshListView refreshList;
    ListView listView;
    RelativeLayout emptyView;
    TextView emptyText;
    public ForumListAdapter adapter;
    private TextView notifyText;

    int fid;
    private View rootView;

    private ArrayList<ForumListData> posts = new ArrayList<ForumListData>();
    /**
     * Copied from each response. A value of 1 makes loadData return early for a next-page request.
     */
    int isBottom;
    /**
     * Page number the server returned for the next request; it is sent back as nextPage when
     * loadState is 2.
     */
    private int nextPage;
    public boolean isLoading = false;
    /**
     * Set at the end of initViews so that refreshIfNeeded binds the views only once.
     */
    private boolean initialized = false;
    private int tagId;
    private int type;
    /**
     * 0 is the first load, which is the value initViews resets it to.
     */
    int loadState = 0;
    long lastRefreshTime = -1;
    boolean hasMore = true;

    FrameLayout loadingView;

    View footerView;

    View mainView;

    private LinearLayout footerLoadingLayout;

    private TextView loadMoreText;
    ImageView topButton;

    private RelativeLayout noPostLayout;

    private View shadowView;

    /**
     * Set when paging reaches page 5 or later and the tap-to-load text replaces the footer
     * spinner; a pull-down refresh that returns posts clears it.
     */
    boolean loadMoreTriggered = false;
    boolean autoLoadEnabled = false;

    boolean refreshing = false;
    int lastFirstVisibleItem = 0;
    private RelativeLayout noOrderLayout;

    /**
     * The type is stored under the key "position", and onCreate reads it back from that key.
     */
    public static ForumListFragment newInstance(int type, int tagId, int fid, String tag) {
        ForumListFragment mFragment = new ForumListFragment();

        Bundle args = new Bundle();
        args.putInt("position", type);
        args.putInt("tagId", tagId);
        args.putInt("fid", fid);
        mFragment.setArguments(args);
        return mFragment;
    }

    private void initViews(View contentView) {
        shadowView = contentView.findViewById(R.id.shadow_view);
        // Resetting to 0 makes the next loadData a full first load.
        loadState = 0;
        notifyView = (FrameLayout) contentView.findViewById(R.id.notify_view);
        notifyText = (TextView) contentView
                .findViewById(R.id.notify_view_text);
        refreshList = (PullToRefreshListView) contentView
                .findViewById(R.id.pulltorefreshlistview);
        topButton = (ImageView) contentView.findViewById(R.id.top_btn);
        listView = refreshList.getRefreshableView();
        emptyView = (RelativeLayout) contentView
                .findViewById(R.id.emptyview);
        emptyView.setVisibility(View.GONE);
        noPostLayout = (RelativeLayout) contentView
                .findViewById(R.id.rl_no_post);
        noOrderLayout = (RelativeLayout) contentView
                .findViewById(R.id.rl_no_order);
        noOrderLayout.setVisibility(View.GONE);
        emptyText = (TextView) contentView.findViewById(R.id.tv_emptyview);
        emptyText.setOnClickListener(new EmptyViewClickListener(this));
        loadingView = (FrameLayout) contentView
                .findViewById(R.id.loadingview);

        topButton.setOnClickListener(new TopButtonClickListener(this));
        // Posted so it runs after the list has been laid out.
        refreshList.post(new InitScrollRunnable(this));

        refreshList.setOnRefreshListener(refreshListener);
        refreshList.setOnPullEventListener(pullEventListener);
        refreshList
                .setOnBackwardsItemVisibleListener(backwardsListener);
        // Scrolling is blocked while a refresh is in progress.
        refreshList.setScrollingWhileRefreshingEnabled(false);
        refreshList.setOnScrollListener(scrollListener);
        refreshList.setOnItemClickListener(new ForumItemClickListener(this));
        initialized = true;
    }

    void handleResult(ForumListBean response) {
        // The footer is removed before each response is applied.
        listView.removeFooterView(footerView);

        // First load. An empty list shows the empty view together with the no-post layout and
        // stops further paging. Posts replace the list and record nextPage and the refresh time. A
        // null response shows click-to-refresh text instead.
        if (loadState == 0) {
            if (response != null) {
                if (response.postList == null
                        || response.postList.size() == 0) {
                    setSectionVisibility(false, true, false, true);
                    hasMore = false;
                } else {
                    setSectionVisibility(true, false, false, false);
                    posts.clear();
                    posts.addAll(response.postList);
                    adapter.setData(posts);
                    adapter.notifyDataSetChanged();
                    nextPage = response.nextPage;
                    lastRefreshTime = System.currentTimeMillis();
                }
                // isBottom is updated whether or not posts came back.
                isBottom = response.isBottom;
            } else {
                emptyText.setText(R.string.nodata_clicktorefresh);
                setSectionVisibility(false, true, false, false);
                hasMore = false;
            }
        } else if (loadState == 1) {
            setSectionVisibility(true, false, false, false);
            if (response != null) {
                if (response.postList == null
                        || response.postList.size() == 0) {
                    setSectionVisibility(false, true, false, true);
                    hasMore = true;
                } else {
                    loadMoreTriggered = false;
                    loadMoreText.setVisibility(View.GONE);
                    footerLoadingLayout.setVisibility(View.VISIBLE);
                    posts.clear();
                    posts.addAll(0, response.postList);
                    adapter.setData(posts);
                    adapter.notifyDataSetChanged();
                    nextPage = response.nextPage;
                    lastRefreshTime = System.currentTimeMillis();
                    showNotify(String.format(
                            isAdded() ? getString(R.string.ss_pattern_update)
                                    : "", response.postList.size()));
                }
                isBottom = response.isBottom;
            } else {
                // On a null response only a toast is shown; the current list stays.
                ToastUtils2.show(R.string.network_not_force);
                hasMore = true;
            }
        } else if (loadState == 2) {
            setSectionVisibility(true, false, false, false);
            // Unlike the other branches, a missing postList here is treated like a failed request.
            if (response != null && response.postList != null) {
                if (response.isBottom == 0) {
                    if (response.nextPage >= 5) {
                        loadMoreTriggered = true;
                        loadMoreText.setVisibility(View.VISIBLE);
                        footerLoadingLayout.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils2.show(R.string.isoldest);
                }
                posts.addAll(response.postList);
                adapter.setData(posts);
                adapter.notifyDataSetChanged();
                nextPage = response.nextPage;
                lastRefreshTime = System.currentTimeMillis();
                isBottom = response.isBottom;
            } else {
                ToastUtils2.show(R.string.network_not_force);
                hasMore = true;
            }
        }
    }

    // 列表、空页面、加载中、无帖子
    private void setSectionVisibility(boolean list, boolean empty,
                                      boolean loading, boolean nopost) {
        if (list) {
            refreshList.setVisibility(View.VISIBLE);
        } else {
            refreshList.setVisibility(View.GONE);
        }
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }

        if (nopost) {
            noPostLayout.setVisibility(View.VISIBLE);
        } else {
            noPostLayout.setVisibility(View.GONE);
        }

    }

    private void showNotify(String text) {
        notifyText.setText(text);
        notifyView.setVisibility(View.VISIBLE);
        // The banner slides down from one view height above its place over 500 ms;
        // HideNotifyRunnable is posted one second later.
        TranslateAnimation hideAnim = new TranslateAnimation(0, 0, -notifyView
                .getHeight(), 0);
        hideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnim.setDuration(500);
        notifyView.startAnimation(hideAnim);
        new Handler().postDelayed(new HideNotifyRunnable(this), 1000);
    }

    final void scrollToPosition(int position) {
        // smoothScrollToPosition exists from API level 8; earlier versions jump to the position.
        if (Build.VERSION.SDK_INT >= 8) {
            refreshList.getRefreshableView()
                    .smoothScrollToPosition(position);
        } else {
            refreshList.getRefreshableView()
                    .setSelection(position);
        }
    }

    //refresh 0 down 1 up 2
    public void loadData() {
        // Cleared on every request, so firstLoad is true only before the first load.
        firstLoad = false;
        RequestParams params = new RequestParams();
        if (loadState == 0) {
            params = new RequestParams();
            params.put("type", String.valueOf(type));
            params.put("fid", String.valueOf(fid));
            params.put("tag", String.valueOf(tagId));
            params.put("nextPage", String.valueOf(1));
            params.put("keyword", keyword);
            // The loading section replaces the list only when auto-load is off.
            if (!autoLoadEnabled) {
                setSectionVisibility(false, false, true, false);
            }
        } else if (loadState == 1) {
            params = new RequestParams();
            params.put("type", String.valueOf(type));
            params.put("fid", String.valueOf(fid));
            params.put("tag", String.valueOf(tagId));
            params.put("nextPage", String.valueOf(1));
            params.put("keyword", keyword);
            setSectionVisibility(true, false, false, false);
        } else if (loadState == 2) {
            // Nothing older exists, so no request is sent.
            if (isBottom == 1) {
                return;
            }
            params = new RequestParams();
            // This branch sends the page under the same key "nextPage" as the first page.
            params.put("nextPage", String.valueOf(nextPage));
            params.put("type", String.valueOf(type));
            params.put("fid", String.valueOf(fid));
            params.put("tag", String.valueOf(tagId));
            params.put("keyword", keyword);
            setSectionVisibility(true, false, false, false);
        }

        // isLoading is passed through to the data service; the callback receives this fragment and
        // handles the response in handleResult.
        ForumDataService.getListDataFromNet(AllianceApplication.appContext, params, isLoading, new ForumListFragmentCallback(this, ForumListBean.class));
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;

    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * The activity calls this when the page is selected. It does nothing before onCreateView has
     * run, binds the views if they are not bound yet, and then loads only when there are no posts.
     * The load uses whatever loadState is current.
     */
    public void refreshIfNeeded() {
        if (rootView != null) {
            if (!initialized) {
                initViews(rootView);
            }
            if (adapter == null || posts == null || posts.size() == 0) {
                loadData();
            } else {
                adapter.notifyDataSetChanged();
            }

        }

    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    /**
     * Clears nothing until onCreate has made the adapter.
     */
    public void clearList() {
        if (adapter != null) {
            posts.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignored until initViews has found the shadow view.
     */
    public void setShadowVisibility(int visibility) {
        if (shadowView != null) {
            shadowView.setVisibility(visibility);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After initViews, loadState is 0, so this always starts a full first load.
        if (rootView != null) {
            initViews(rootView);
            loadData();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Only the footer's load-more text is registered for this. Tapping it swaps the text for the
     * spinner and requests the next page.
     */
    @Override
    public void onClick(View v) {
        loadMoreText.setVisibility(View.GONE);
        footerLoadingLayout.setVisibility(View.VISIBLE);
        loadState = 2;
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("position");
            fid = getArguments().getInt("fid");
            tagId = getArguments().getInt("tagId");
        }
        // Saved values override the arguments; the keys must match those written in
        // onSaveInstanceState, including the lower-case "tagid".
        if (savedInstanceState != null) {
            try {
                type = savedInstanceState.getInt("type");
                fid = savedInstanceState.getInt("fid");
                tagId = savedInstanceState.getInt("tagid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The adapter is given the same posts list that handleResult fills.
        adapter = new ForumListAdapter(getActivity(), posts, false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.fragment_forum_listview, container, false);
        // The footer is inflated without a parent and made non-clickable, so only its load-more
        // text reacts to taps.
        footerView = inflater.inflate(R.layout.footer, null);
        footerLoadingLayout = (LinearLayout) footerView
                .findViewById(R.id.ll_footer_loading);
        loadMoreText = (TextView) footerView.findViewById(R.id.txt_loader_more);

        footerView.setVisibility(View.VISIBLE);
        footerView.setClickable(false);
        footerView.setEnabled(false);
        loadMoreText.setOnClickListener(ForumListFragment.this);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            outState.putInt("type", type);
            outState.putInt("fid", fid);
            outState.putInt("tagid", tagId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }


    /**
     * Field initializers run at construction, so these listeners already exist when initViews
     * registers them.
     */
    private PullToRefreshBase.OnPullEventListener<ListView> pullEventListener = new PullEventListener(this);
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new RefreshListener(this);
    private PullToRefreshBase.c backwardsListener = new BackwardsVisibleListener(this);
    private AbsListView.OnScrollListener scrollListener = new ForumListScrollListener(this);
    /**
     * True until loadData runs for the first time.
     */
    boolean firstLoad = true;

}
