/*
 * Lists the user's own questions page by page from the server, with pull-down refresh, automatic
 * loading of the next page at the list end, and an edit mode for deleting selected questions.
 * Every caller sets loadMode and page before loadQuestions; showQuestionList then replaces or
 * appends rows according to loadMode and advances page. canLoadMore is cleared while a request is
 * pending, so the scroll and last-item listeners do not start overlapping requests. Edit mode,
 * toggled by the title buttons, sets normalMode false, disables pulling and stops automatic
 * loading until it is cancelled.
 */
package com.fennefen.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.common.dialog.ProgressDialog;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestCallback;
import com.fennefen.http.RequestParams;
import com.fennefen.module.home.adapter.MyQuestionAdapter;
import com.fennefen.module.home.model.MyQuestionInfo;
import com.fennefen.module.home.model.Question;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的提问
 */
public class MyQuestionsActivity extends BaseFragmentActivity implements
		OnClickListener {

	private RelativeLayout emptyView;
	private FrameLayout loadingLayout;
	private RelativeLayout noDataLayout;
	private Button cancelButton;
	private Button deleteButton;
	private Button myQuestionButton;
	/**
	 * Handed to the adapter in initViews, then replaced or appended to by showQuestionList before
	 * each setData.
	 */
	List<Question> questions = new ArrayList<Question>();
	PullToRefreshListView pullToRefreshList;
	MyQuestionAdapter questionAdapter;
	public static final int FIRST_INTOPAGE = 0;// 首次进入页面
	public static final int PULL_DOWN_REFRESH = 1;// 刷新列表
	public static final int LOAD_MORE = 2; // 点击更多
	/**
	 * Last page number reported by the server; loading more stops once page exceeds it.
	 */
	int totalPage;

	/**
	 * 初始化视图资源
	 */
	private void initViews() {
		loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
		emptyView = (RelativeLayout) this.findViewById(R.id.emptyview);
		TextView emptyViewTip = (TextView) this.findViewById(R.id.tv_emptyview);
		emptyViewTip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry from the empty view restarts from page 1 as a first load, with the
				// loading overlay shown.
				loadMode = FIRST_INTOPAGE;
				page = 1;
				setLoadingViewVisible(true);
				loadQuestions();
			}
		});
		notifyText = (TextView) findViewById(R.id.notify_view_text);
		noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data);
		// Hidden at start; only a response without data makes it visible.
		noDataLayout.setVisibility(View.GONE);
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.rl_go_back);
		myQuestionButton = (Button) findViewById(R.id.btn_my_question);
		myQuestionButton.setVisibility(View.GONE);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		TextView centerTitle = (TextView) findViewById(R.id.tv_set_nickname);
		centerTitle.setText(R.string.my_question_str);
		myQuestionButton.setText(R.string.edit_str);
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.lv_my_question);
		// The adapter goes on the inner ListView, which is also where footerView is added and
		// removed.
		listView = pullToRefreshList.getRefreshableView();
		questionAdapter = new MyQuestionAdapter(this, questions, listView);
		listView.setAdapter(questionAdapter);
		backLayout.setOnClickListener(this);
		myQuestionButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		pullToRefreshList.setOnLastItemVisibleListener(lastItemListener);
		pullToRefreshList.setOnScrollListener(scrollListener);
		// Pull-down resets to page 1 in refresh mode, so the response replaces the list and
		// triggers the update banner.
		pullToRefreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMode = PULL_DOWN_REFRESH;
				page = 1;
				loadQuestions();
			}
		});
		// Inflated here but not yet added to the list; disabled and non-clickable so tapping it
		// does nothing.
		footerView = LayoutInflater.from(AllianceApplication.appContext)
				.inflate(R.layout.footer, null);
		footerView.setVisibility(View.VISIBLE);
		footerView.setClickable(false);
		footerView.setEnabled(false);
	}

	// 加到listview后面的尾布局
	View footerView;

	// 页面加载模式第一次进入和刷新列表、加载更多
	int loadMode = FIRST_INTOPAGE;

	/**
	 * 显示我的提的问题
	 */
	private void showQuestionList(MyQuestionInfo questionInfo) {
		// In FIRST_INTOPAGE the server list replaces the rows and the loading overlay is hidden;
		// in PULL_DOWN_REFRESH the spinner stops, the rows are replaced and a banner is shown; in
		// LOAD_MORE the new rows are appended. Each mode also records totalPage. Example: a first
		// load with totalPage 3 leaves page at 2; two later loads of more leave it at 4, which
		// stops further loading. A response without data hides the overlay and shows the no-data
		// layout.
		if (questionInfo != null) {
			setEmptyViewVisible(false);
			if (questionInfo != null && questionInfo.data != null) {
				if (null != questionInfo.data.list) {
					switch (loadMode) {
					case FIRST_INTOPAGE:
						totalPage = questionInfo.data.totalPage;
						// The field now points at the server's list object, which later LOAD_MORE
						// calls append to.
						questions = questionInfo.data.list;
						setLoadingViewVisible(false);
						break;
					case PULL_DOWN_REFRESH:
						totalPage = questionInfo.data.totalPage;
						pullToRefreshList.onRefreshComplete();
						if (questions != null) {
							// The old rows are emptied before the field is pointed at the new
							// server list.
							questions.clear();
							questions = questionInfo.data.list;
						}
						showUpdateTip();
						break;
					case LOAD_MORE:
						totalPage = questionInfo.data.totalPage;
						if (questions != null) {
							questions.addAll(questionInfo.data.list);
						}

						break;
					}

					questionAdapter.setData(questions);
					setEmptyViewVisible(false);
					// Advanced only after the rows are applied, so page always names the next page
					// to request.
					page++;

				}

			} else {
				setLoadingViewVisible(false);
				setNodataViewVisible(true);
			}
		} else {
			setEmptyViewVisible(true);
			ToastUtils2.showToast(R.string.network_error);

		}
	}

	/**
	 * Changes visibility only when the on-screen state differs; a null emptyView makes it a no-op.
	 */
	private void setEmptyViewVisible(boolean visible) {
		if (emptyView != null) {
			if (visible) {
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

	// 每页分页的参数
	private final String pageParam = "p";
	// 当前页数
	int page = 1;

	/**
	 * 服务器获取数据
	 */
	final void loadQuestions() {
		// Sends only the page number under the "p" parameter. Failure re-enables loading, stops
		// any pull spinner, hides the overlay and shows the empty view, whose tip retries from
		// page 1.
		HttpManager httpManager = HttpManager.getInstance();
		RequestParams params = new RequestParams();
		params.put(pageParam, String.valueOf(page));
		// Cleared until a response arrives, so the scroll and last-item listeners cannot fire a
		// second request for the same page.
		canLoadMore = false;
		httpManager.get(ApiUrls.getMyQuestionsUrl(), params,
				new RequestCallback<MyQuestionInfo>(MyQuestionInfo.class) {
					@Override
					public void onSuccess(MyQuestionInfo response) {
						canLoadMore = true;
						showQuestionList(response);
					}

					@Override
					public void onFailure(Throwable t, boolean isOnCallback) {
						canLoadMore = true;
						pullToRefreshList.onRefreshComplete();
						setLoadingViewVisible(false);
						setEmptyViewVisible(true);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 triggers a full reload from page 1 with the overlay.
		if (resultCode == 200) {
			page = 1;
			loadMode = FIRST_INTOPAGE;
			setLoadingViewVisible(true);
			loadQuestions();
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel leaves edit mode and restores pull-from-start; the my-question button enters edit
		// mode, removing the footer, ending any refresh in progress and disabling pulling. The
		// button shown in the title bar follows each switch.
		switch (v.getId()) {
		case R.id.rl_go_back:
			finish();
			break;
		case R.id.btn_cancel:
			normalMode = true;
			if (pullToRefreshList != null) {
				pullToRefreshList.setMode(Mode.PULL_FROM_START);
			}
			questionAdapter.cancelEdit();
			changeEditState(EDIT_STATE);
			break;
		case R.id.btn_my_question:
			normalMode = false;

			if (footerView != null) {
				listView.removeFooterView(footerView);
			}
			if (pullToRefreshList != null) {
				if (pullToRefreshList.isRefreshing())
					pullToRefreshList.onRefreshComplete();
				pullToRefreshList.setMode(Mode.DISABLED);
			}
			questionAdapter.startEdit();
			changeEditState(CANCEL_STATE);
			break;

		case R.id.btn_delete:
			// The dialog is shown only while the activity is not finishing.
			if (!isFinishing()) {
				final CommonConfirmDialog confirmDialog = new CommonConfirmDialog(
						this);
				confirmDialog.setTexts(
						getString(R.string.ensure_delete_question_str),
						getString(R.string.ok), getString(R.string.cancel));
				confirmDialog.setOnOkListener(new CommonConfirmDialog.OnOkBtnClickListener() {
					@Override
					public void onClick() {
						// 选中问题的id，以逗号分隔
						StringBuilder builder = null;
						// Joins the ids of checked rows from the adapter's list with commas, then
						// cuts the trailing comma, e.g. ids 5 and 9 give "5,9," and then "5,9".
						for (Question question : questionAdapter.questions) {
							if (question.checked) {
								if (builder == null)
									builder = new StringBuilder();
								builder.append(question.getId()).append(",");
							}
						}
						String ids = null;
						if (builder != null && builder.length() > 0) {
							ids = builder.toString().substring(0, builder.length() - 1);
						}
						// With no selection the dialog closes and edit mode ends. With a selection
						// the ids are posted; success closes the dialog and reloads from page 1,
						// failure only closes the dialog.
						if (!TextUtils.isEmpty(ids)) {
							HttpManager manager = HttpManager.getInstance();
							RequestParams params = new RequestParams();
							params.put(idsParam, ids);
							manager.post(ApiUrls.getDeleteQuestionsUrl(), params, new RequestCallback<Object>() {
								@Override
								public void onSuccess(Object r) {
									confirmDialog.dismiss();
									loadMode = FIRST_INTOPAGE;
									page = 1;
									loadQuestions();
								}

								@Override
								public void onFailure(Throwable t, boolean isOnCallback) {
									confirmDialog.dismiss();
								}
							});
						} else {
							confirmDialog.dismiss();
							changeEditState(EDIT_STATE);
							questionAdapter.cancelEdit();
						}
					}
				});
				confirmDialog.show();
			}
			break;
		}
	}

	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_questions);
		// Views must exist before the first load, whose callbacks use the overlay, list and
		// adapter.
		initViews();
		loadMode = FIRST_INTOPAGE;
		setLoadingViewVisible(true);
		loadQuestions();
	}

	/**
	 * Parameter name under which the comma-separated ids are posted.
	 */
	private final String idsParam = "ids";

	public ProgressDialog mDialog;
	/**
	 * Banner shown by showUpdateTip after a pull-down refresh.
	 */
	TextView notifyText;

	// 滑动到最后一个item时
	private OnLastItemVisibleListener lastItemListener = new OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			// In edit mode or while a request is pending, nothing happens. An empty list, or a page
			// past totalPage, leaves only the pull from the top and returns. Otherwise the next page
			// is requested.
			if (!normalMode || !canLoadMore) {
				return;
			}
			// Example: totalPage 3 and page 4 means all pages are loaded, so only the pull from
			// the top is left.
			if (questions.size() == 0 || page > totalPage) {
				pullToRefreshList.setMode(Mode.PULL_FROM_START);
				listView.removeFooterView(footerView);
				listView.addFooterView(footerView);
				listView.removeFooterView(footerView);
				return;
			}
			loadMode = LOAD_MORE; // 改成点击更多模式
			loadQuestions();
		}
	};
	// 是普通模式
	boolean normalMode = true;
	boolean canLoadMore = true;
	private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		/**
		 * 是普通模式并且滑动到最后一个item时 发请求
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Fires when the visible range reaches the last item, e.g. first 5, visible 5, total
			// 10. Because onScroll is called repeatedly, canLoadMore and normalMode keep it to one
			// request at a time and none in edit mode.
			if (normalMode && canLoadMore && (firstVisibleItem + visibleItemCount == totalItemCount)
					&& view.getLastVisiblePosition() == totalItemCount - 1) {
				// Same stop rule as the last-item listener: no rows yet, or page already past
				// totalPage.
				if (questions.size() == 0 || page > totalPage) {
					return;
				}
				loadMode = LOAD_MORE; // 改成点击更多模式
				loadQuestions();
			}

		}

	};

	/**
	 * Slides the banner down over 500 ms from its own height above its place, waits 2 s after that
	 * ends, then starts a 500 ms slide back up and sets it GONE at once. A null notifyText skips
	 * the banner.
	 */
	private void showUpdateTip() {
		if (notifyText != null) {
			notifyText.setText(R.string.ss_pattern_update);
			notifyText.setVisibility(View.VISIBLE);
			TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0,
					-notifyText.getHeight(), 0);
			mHiddenAction.setInterpolator(new AccelerateDecelerateInterpolator());
			mHiddenAction.setDuration(500);
			mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation arg0) {
					notifyText.postDelayed(new Runnable() {
						@Override
						public void run() {
							TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0, 0,
									-notifyText.getHeight());
							mHiddenAction.setInterpolator(new AccelerateDecelerateInterpolator());
							mHiddenAction.setDuration(500);
							notifyText.startAnimation(mHiddenAction);
							notifyText.setVisibility(View.GONE);
						}
					}, 2000);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationStart(Animation arg0) {
				}
			});
			notifyText.startAnimation(mHiddenAction);
		}
	}

	public void setLoadingViewVisible(boolean visible) {
		if (loadingLayout != null) {
			if (visible) {
				if (!loadingLayout.isShown()) {
					loadingLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (loadingLayout.isShown()) {
					loadingLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Showing the no-data layout also disables the edit button; hiding it does not enable the
	 * button again.
	 */
	public void setNodataViewVisible(boolean visible) {
		if (noDataLayout != null) {
			if (visible) {
				noDataLayout.setVisibility(View.VISIBLE);
				myQuestionButton.setEnabled(false);
			} else {
				noDataLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each state leaves exactly one of the three title buttons visible, except ALL_GONE_STATE,
	 * which hides all three.
	 */
	public static final int EDIT_STATE = 10;
	public static final int CANCEL_STATE = 20;
	public static final int DELETE_STATE = 30;
	public static final int ALL_GONE_STATE = 40;

	/**
	 * Any value other than the four constants leaves the buttons unchanged.
	 */
	public void changeEditState(int state) {
		switch (state) {
		case EDIT_STATE:
			myQuestionButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			break;
		case CANCEL_STATE:
			myQuestionButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			break;
		case DELETE_STATE:
			myQuestionButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			break;
		case ALL_GONE_STATE:
			myQuestionButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			break;

		}
	}
}
