/*
 * Shows a paged list of help questions matching a keyword, fetched over HTTP. onViewCreated wires
 * the views, resets to page 1 in create mode and calls loadData, which sends the current page and
 * keyword. handleResult takes the parsed response and switches on loadMode to replace, refresh or
 * append to the shared questions list, then gives that list to the adapter and advances
 * pageNumber. The listener objects built with this fragment are the other entry points, and they
 * can reach its package-visible fields such as loadMode and pageNumber. The setters for the
 * loading, empty and no-data views only toggle their visibility.
 */
package com.fennefen.module.person;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestParams;
import com.fennefen.module.person.adapter.QuestionAdapter;
import com.fennefen.module.person.model.HelpQuestionBean;
import com.fennefen.module.person.model.HelpQuestionInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

public class HelpQuestionListFragment extends Fragment {
	private View rootView;
	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	FrameLayout notifyView;
	private FrameLayout loadingView;
	private RelativeLayout emptyView;
	private RelativeLayout noDataView;
	View footerView;
	
	/**
	 * Request parameter names that loadData pairs with pageNumber and keyword.
	 */
	private final String pageParamName = "page";
	private final String keywordParamName = "keyword";
	
	private QuestionAdapter adapter;
	
	/**
	 * Page sent by the next loadData call. It starts at 1 and only goes up after a status-200
	 * response with a non-null list, so a failed request asks for the same page again.
	 */
	int pageNumber = 1;
	
	/**
	 * Decides how handleResult merges the next response, so set it before calling loadData.
	 */
	int loadMode = LOAD_MODE_CREATE;
	final static int LOAD_MODE_CREATE = 0;
	final static int LOAD_MODE_REFRESH = 1;
	final static int LOAD_MODE_NEXT_PAGE = 2;
	
	
	boolean hasMore = true;
	
	List<HelpQuestionInfo> questions = new ArrayList<HelpQuestionInfo>();
	
	/**
	 * Copied from data.isBottom on each successful response, whatever the load mode.
	 */
	int isBottom = 0;
	/**
	 * Sent with every request. It stays "" until setKeyword gets a non-empty word.
	 */
	public String keyword = "";
	
	
   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_help_question_list, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
		initViews();
		
		// Resetting before the first load makes handleResult treat the response as the initial
		// list, replacing rather than appending.
		pageNumber = 1;
		loadMode = LOAD_MODE_CREATE;
		
		loadData();
    }
    
    private void initViews() {
    	TextView tv_no_result = (TextView) rootView.findViewById(R.id.tv_no_result);
    	tv_no_result.setText(R.string.no_search_help_str);
    	TextView tv_goto_question = (TextView) rootView.findViewById(R.id.tv_goto_question);
    	tv_goto_question.setVisibility(View.VISIBLE);
    	tv_goto_question.setOnClickListener(new GotoQuestionClickListener(this));
    	
    	pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pulltorefreshlistview);
    	listView = pullToRefreshListView.getRefreshableView();
    	notifyView = (FrameLayout) rootView.findViewById(R.id.notify_view);
    	loadingView = (FrameLayout) rootView.findViewById(R.id.fl_loading);
    	
    	TextView emptyTextView = (TextView) rootView.findViewById(R.id.tv_emptyview);
    	emptyTextView.setOnClickListener(new EmptyQuestionClickListener(this));
    	emptyView = (RelativeLayout) rootView.findViewById(R.id.emptyview);
    	noDataView = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
    	// Hidden until a create-mode response arrives with an empty list.
    	noDataView.setVisibility(View.GONE);
    	
		// The adapter starts on the same list object, but handleResult can point questions at a
		// new list, which is why it calls adapter.setData afterwards.
		adapter = new QuestionAdapter(questions);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnLastItemVisibleListener(lastItemListener);
		pullToRefreshListView.setOnScrollListener(scrollListener);
    	pullToRefreshListView.setOnRefreshListener(new HelpQuestionRefreshListener(this));
    	
    	// Inflated with the application context and no parent, and disabled and non-clickable so
    	// taps on it do nothing.
    	footerView = LayoutInflater.from(AllianceApplication.appContext).inflate(R.layout.footer, null);
		footerView.setVisibility(View.VISIBLE);
		footerView.setClickable(false);
		footerView.setEnabled(false);
		
		pullToRefreshListView.setOnItemClickListener(new HelpQuestionItemClickListener(this));
    }
    
    /**
     * The listener fields are set when the fragment is constructed, so they exist before initViews
     * registers them.
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new HelpQuestionLastItemListener(this);
    
    private AbsListView.OnScrollListener scrollListener = new HelpQuestionScrollListener(this);
    
  //加载相关
  	void handleResult(HelpQuestionBean helpQuestionBean) {
  		// A null bean is treated as a network failure: the empty view is shown in every load mode,
  		// not just on create.
  		if (helpQuestionBean != null) {
  			setLoadingVisible(false);
  			// A first page without a list leaves the empty view, whose tap loads it again.
  			setEmptyVisible(loadMode == LOAD_MODE_CREATE && (helpQuestionBean.status != 200
  					|| helpQuestionBean.data == null || helpQuestionBean.data.list == null));
  			if (helpQuestionBean.status == 200) {
  				if (helpQuestionBean.data != null && helpQuestionBean.data.list != null) {
  					switch (loadMode) {
  					case LOAD_MODE_CREATE:
  						isBottom = helpQuestionBean.data.isBottom;
  						// The response's own list object is adopted, so later next-page results
  						// are appended into it.
  						questions = helpQuestionBean.data.list;
  						if (helpQuestionBean.data.list.size() == 0) {
  							setNoDataVisible(true);
  						} else {
  							setNoDataVisible(false);
  						}
  						break;
  					case LOAD_MODE_REFRESH:
  						isBottom = helpQuestionBean.data.isBottom;
  						pullToRefreshListView.onRefreshComplete();
  						// clear() runs on the old list before the field moves to the response
  						// list, so the list the adapter held is emptied as well.
  						if (questions != null) {
  							questions.clear();
  							questions = helpQuestionBean.data.list;
  						}
  						// Only a refresh slides in the notice banner.
  						showNotifyAnimation();
  						break;
  					case LOAD_MODE_NEXT_PAGE:
  						isBottom = helpQuestionBean.data.isBottom;
  						if(questions != null) {
  							// Appends in place, keeping the list reference the adapter already
  							// has.
  							questions.addAll(helpQuestionBean.data.list);
  						}
  						break;
  					}
  					// setData is used because the list reference may have changed in create or
  					// refresh mode.
  					adapter.setData(questions);
  					// Runs after every successful merge. For example, a create load of page 1
  					// leaves pageNumber at 2 for the next-page request.
  					pageNumber++;
  				}
  			} else {
  				// A non-200 status only shows a toast here; the empty view was already decided
  				// above, for create mode only.
  				ToastUtils2.showToast(R.string.load_data_fail);
  			}
  		} else {
  			setLoadingVisible(false);
  			setEmptyVisible(true);
  			ToastUtils2.showToast(R.string.network_error);
  		}
  	}
  	
  	final void loadData() {
  		HttpManager httpManager = HttpManager.getInstance();
  		RequestParams params = new RequestParams();
  		params.put(pageParamName, String.valueOf(pageNumber));
  		params.put(keywordParamName, keyword);
  		// Each call sends the current pageNumber and keyword. loadMode is not sent, so callers set
  		// it beforehand to control how the response is merged.
  		httpManager.request(ApiUrls.getHelpQuestionListUrl(), params, new HelpQuestionCallback(this, HelpQuestionBean.class));
  	}
  	
  //新帖动画显示
  	private void showNotifyAnimation() {
  		// Slides from one view height above its current Y down to that Y. For example, Y 0 and
  		// height 40 animate from -40 to 0 over 500 ms.
  		TranslateAnimation animation = new TranslateAnimation(0, 0, notifyView.getY() - notifyView.getHeight(),
  				notifyView.getY());
  		animation.setInterpolator(new AccelerateDecelerateInterpolator());
  		animation.setDuration(500);
  		animation.setAnimationListener(new NotifyAnimationListener2(this));
  		notifyView.startAnimation(animation);
  	}
  	
  	final void setEmptyVisible(boolean makeVisible) {
  		if (emptyView != null) {
  			if (makeVisible) {
  				// isShown is false when an ancestor is hidden. In that case a hide request leaves
  				// the view's own VISIBLE flag untouched, while a show request still sets it.
  				if (!emptyView.isShown()) {
  					emptyView.setVisibility(View.VISIBLE);
  				}
  			} else {
  				if (emptyView.isShown()) {
  					emptyView.setVisibility(View.GONE);
  				}
  			}
  		}
  	}
  	
  	/**
  	 * A null or empty word is ignored, so the keyword can't be cleared through this method.
  	 */
  	public void setKeyword(String word) {
  		if (!TextUtils.isEmpty(word)) {
  			this.keyword = word;
  		}
  	}
  	
  	/**
  	 * Unlike the other two setters, this one sets visibility without checking isShown first.
  	 */
  	public void setNoDataVisible(boolean makeVisible) {
  		if (noDataView != null) {
  			if (makeVisible) {
  				noDataView.setVisibility(View.VISIBLE);
  			} else {
  				noDataView.setVisibility(View.GONE);
  			}
  		}
  	}
  	
  	/**
  	 * Uses the same isShown guard as setEmptyVisible, so it has the same behaviour when an
  	 * ancestor is hidden.
  	 */
  	public void setLoadingVisible(boolean makeVisible) {
  		if (loadingView != null) {
  			if (makeVisible) {
  				if (!loadingView.isShown()) {
  					loadingView.setVisibility(View.VISIBLE);
  				}
  			} else {
  				if (loadingView.isShown()) {
  					loadingView.setVisibility(View.GONE);
  				}
  			}
  		}
  	}

}
