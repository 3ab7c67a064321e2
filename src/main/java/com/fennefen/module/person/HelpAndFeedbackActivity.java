/*
 * Shows help questions in a paged pull-to-refresh list below a header with a search button.
 * requestQuestions sends a GET with the current pageIndex, and handleQuestionResult merges a
 * parsed HelpQuestionBean according to loadType. A first load or a pull-down refresh replaces
 * questionList with the reply's list, a load-more appends to it, and each accepted page advances
 * pageIndex. The loading, empty and notify views are switched around these results, while clicks,
 * scrolling, refresh and retry go to separate listener classes that receive this activity.
 */
package com.fennefen.module.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestParams;
import com.fennefen.module.person.adapter.QuestionAdapter;
import com.fennefen.module.person.model.HelpQuestionBean;
import com.fennefen.module.person.model.HelpQuestionInfo;
import com.fennefen.widget.EmptyStateView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

public class HelpAndFeedbackActivity extends BaseFragmentActivity {

	private SimpleTitleBar titleBar;

	RelativeLayout rightNavigation;
	private FrameLayout loadingView;
	private RelativeLayout emptyView;
	private TextView emptyViewText;
	EmptyStateView retryView;
	TextView notifyText;
	PullToRefreshListView refreshListView;
	ListView listView;

	View footerView;

	private QuestionAdapter questionAdapter;

	private final String pageKey = "page";
	/**
	 * Next page to ask for. Starting at 1, the first load sends page=1 and an accepted reply makes
	 * it 2, so a following load-more asks for page=2.
	 */
	int pageIndex = 1;
	/**
	 * Chooses how handleQuestionResult merges a reply, as one of the three constants below;
	 * onCreate sets FIRST_INTOPAGE before the first request.
	 */
	int loadType = 0;
	/*加载类型*/
	public static final int FIRST_INTOPAGE = 0;//第一次进入页面
	public static final int PULL_DOWN_REFRESH = 1;//下拉
	public static final int LOAD_MORE = 2;//上拉
	boolean autoLoad = true;

	/**
	 * The list the adapter shows. On first load and refresh it becomes the reply's own list
	 * object, and later pages are appended into that object.
	 */
	List<HelpQuestionInfo> questionList = new ArrayList<HelpQuestionInfo>();

	int bottomFlag = 0;

	private Button searchButton;
	/*加载*/
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new LastItemVisibleListener(this);
	private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_and_feedback);
		initViews();
		loadType = FIRST_INTOPAGE;
		requestQuestions();
	}

	private void initViews() {


		titleBar = (SimpleTitleBar) findViewById(R.id.answer_title);
		titleBar.setTitle(
				getString(R.string.my_help_feedback));
		rightNavigation = (RelativeLayout) titleBar.findViewById(R.id.right_navigation);

		retryView = new EmptyStateView(this);
		loadingView = (FrameLayout) findViewById(R.id.fl_loading);
		emptyView = (RelativeLayout) findViewById(R.id.emptyview);
		emptyViewText = (TextView) findViewById(R.id.tv_emptyview);
		notifyText = (TextView) findViewById(R.id.notify_view_text);

		refreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		listView = refreshListView.getRefreshableView();


		// Inflated against listView without attaching, so its layout params suit a list; the
		// header also shifts the item positions that click listeners see.
		View headerView = LayoutInflater.from(AllianceApplication.appContext).inflate(R.layout.help_header,
				listView, false);
		// The header is added before setAdapter, which ListView requires on older Android
		// versions.
		listView.addHeaderView(headerView);

		questionAdapter = new QuestionAdapter(questionList);

		refreshListView.setAdapter(questionAdapter);
		searchButton = (Button) headerView.findViewById(R.id.btn_search);
		bindListeners();
		refreshListView.setOnLastItemVisibleListener(lastItemListener);
		refreshListView.setOnScrollListener(scrollListener);
		refreshListView.setOnRefreshListener(new RefreshListener(HelpAndFeedbackActivity.this));

		footerView = LayoutInflater.from(AllianceApplication.appContext).inflate(R.layout.footer, null);
		footerView.setVisibility(View.VISIBLE);
		footerView.setClickable(false);
		footerView.setEnabled(false);

		refreshListView.setOnItemClickListener(new ItemClickListener(this));

	}
	final void requestQuestions(){
		HttpManager httpManager = HttpManager.getInstance();
		RequestParams params = new RequestParams();
		// The page number goes out as text under pageKey, and the reply is handed to
		// QuestionsCallback typed to HelpQuestionBean.
		params.put (pageKey, String.valueOf(pageIndex));
		httpManager.get(ApiUrls.getHelpQuestionUrl(), params, new QuestionsCallback(HelpAndFeedbackActivity.this,HelpQuestionBean.class));
	}
	private void playUpdateAnimation() {
		if (notifyText != null) {
			notifyText.setText(R.string.ss_pattern_update);
			// Slides notifyText down from its own height above its place over 500 ms; before
			// layout getHeight is 0, so the text does not move.
			TranslateAnimation animation = new TranslateAnimation(0, 0,
					-notifyText.getHeight(), 0);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.setDuration(500);
			animation.setAnimationListener(new AnimationEndListener(HelpAndFeedbackActivity.this));
			notifyText.startAnimation(animation);
		}
	}

	void handleQuestionResult(HelpQuestionBean questionBean) {
		if (questionBean != null) {
			setLoadingViewVisible(false);
			// A first page without a list leaves the empty view, whose tap loads it again.
			setEmptyViewVisible(loadType == FIRST_INTOPAGE && (questionBean.status != 200
					|| questionBean.data == null || questionBean.data.list == null));
			// Otherwise a non-200 status only shows a toast. The list and pageIndex stay unchanged.
			if (questionBean.status == 200) {

				List<HelpQuestionInfo> questionList_new = null;

				// A 200 reply without a list changes neither questionList nor pageIndex, so the
				// same page is requested next time.
				if (questionBean.data != null && questionBean.data.list != null) {
					switch (loadType) {
						case FIRST_INTOPAGE://第一次进入
							questionList_new = questionBean.data.list;
							bottomFlag = questionBean.data.isBottom;
							this.questionList = questionList_new;
							break;
						case PULL_DOWN_REFRESH://下拉刷新
							// The refresh indicator is completed only here, when a refresh reply
							// has status 200 and a list.
							refreshListView.onRefreshComplete();
							questionList_new = questionBean.data.list;
							bottomFlag = questionBean.data.isBottom;
							if (this.questionList != null) {
								// The old list is emptied before the reference moves to the reply
								// list. questionList is never null in this class, so the
								// replacement always happens.
								this.questionList.clear();
								this.questionList = questionList_new;
							}
							playUpdateAnimation();
							break;
						case LOAD_MORE:
							questionList_new = questionBean.data.list;
							bottomFlag = questionBean.data.isBottom;
							if (this.questionList != null) {
								// Appends to the list object taken from an earlier reply, or to
								// the initial empty list if no earlier page was accepted.
								this.questionList.addAll(questionList_new);
							}
							break;
						default:
							break;
					}
					questionAdapter.setData(questionList);
					pageIndex++;
				}
			} else {
				ToastUtils2.show(R.string.load_data_fail);
			}
		} else {
			// A null bean shows the empty view for any loadType, including refresh and load-more,
			// along with a network-error toast.
			setLoadingViewVisible(false);
			setEmptyViewVisible(true);
			ToastUtils2.show(R.string.network_error);
		}
	}
	void setEmptyViewVisible(boolean visible) {
		if (emptyView != null) {
			if (visible) {
				// isShown also needs every ancestor to be visible, so this may set VISIBLE on a
				// view that is already VISIBLE; the result is the same.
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

	public void setLoadingViewVisible(boolean visible) {
		if (loadingView != null) {
			if (visible) {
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

	private void bindListeners() {
		titleBar.setRightNavigationClickListener(new NavigationClickListener(HelpAndFeedbackActivity.this));

		retryView.setRetryListener(new EmptyRetryListener(HelpAndFeedbackActivity.this));

		retryView.setActionListener(new EmptyActionListener(HelpAndFeedbackActivity.this));

		emptyViewText.setOnClickListener(new EmptyTextClickListener(HelpAndFeedbackActivity.this));

		searchButton.setOnClickListener(new SearchClickListener(HelpAndFeedbackActivity.this));
	}
}
