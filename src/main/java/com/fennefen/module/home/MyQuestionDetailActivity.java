/*
 * Shows one question thread fetched from the server and lets the user add a follow-up or view an
 * entry's pictures full screen. onCreate reads the question id and unread flag from the launching
 * intent, builds the views, then calls loadQuestionDetail. The response goes to showQuestions,
 * which fills the list with up to three entries and decides from the last entry whether the reply
 * bar is shown. questionClosely posts a follow-up and reloads the thread on success. Tapping an
 * entry opens its pictures in an animated pager; canHidePager is shared between the pager's
 * animation callbacks and the header-bar back button.
 */
package com.fennefen.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.MEditText;
import com.fennefen.common.dialog.ProgressDialog;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestCallback;
import com.fennefen.http.RequestParams;
import com.fennefen.module.forum.selectimage.AlbumViewPager;
import com.fennefen.module.home.adapter.DetailQuestionAdapter;
import com.fennefen.module.home.model.DetailQuestion;
import com.fennefen.module.home.model.IssuesInfo;
import com.fennefen.module.home.model.QuestionDetailInfo;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提问详情
 * 1）此界面可进行查看，如果有追问，也会有
 *
 */
public class MyQuestionDetailActivity extends BaseFragmentActivity implements OnClickListener,OnPhotoTapListener {
	/**
	 * Used both as the intent extra key and as the request parameter name, so QuestionHomeActivity
	 * launches this screen with the same key the server receives.
	 */
	public static final String QUESTION_ID = "id";
    /**
     * Same dual use as QUESTION_ID, for the unread flag.
     */
    public static final String UNREADE = "unread";

    /**
     * Parameter names for the follow-up post built in questionClosely.
     */
    public final String CONTENT = "content";
    public final String ACTION = "action";
    private TextView footerText;
    private MEditText commentInput;
    private LinearLayout headerBackLayout;
    private ListView questionList;
    private DetailQuestionAdapter adapter;
    private ImageView submitButton;
    private LinearLayout replyLayout;
    private View bottomLine;
    private RelativeLayout emptyView;
    private FrameLayout loadingLayout;
    /**
     * Stays -1 only until onCreate reads the intent; a missing extra gives 0 there.
     */
    private int questionId = -1;
    private List<DetailQuestion> questions = new ArrayList<>();
    /**
     * Set true when the show animation ends and false when the hide animation ends; the header-bar
     * back button hides the pager only while it is true.
     */
    boolean canHidePager = true;
    TextView photoCountView;
    AlbumViewPager albumViewPager;
    ProgressDialog progressDialog4;
    private View albumHeaderBar;
    private View pagerView;

    /**
     * Sent unchanged as the unread parameter on every load; defaults to 1 when the intent lacks
     * it.
     */
    int unreadFlag;

    /**
     * Reuses a shared title bar layout: hides its my-question button, sets this screen's title,
     * and routes the back area to onClick, which finishes the activity.
     */
    private void initTitleBar() {
        TextView questionButton = (TextView) findViewById(R.id.btn_my_question);
        questionButton.setVisibility(View.GONE);
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.rl_go_back);
        TextView centerTitle = (TextView)findViewById(R.id.tv_set_nickname);
        centerTitle.setText(R.string.question_detail_str);
        backLayout.setOnClickListener(this);
    }

    /**
     * Collects the three fixed slots first, second and third in that order, skipping nulls, so the
     * last list element is the newest entry. With three entries and a reply on the last, the
     * thread is closed and the reply bar is hidden. Otherwise an unreplied last entry hides the
     * bar and shows the waiting text, while a replied one shows the bar and the tips text.
     * Example: two entries, the second answered, gives a visible reply bar and an adapter count of
     * 2.
     */
    private void showQuestions(QuestionDetailInfo questionInfo) {
        // A new local list that shadows the field; only this list reaches the adapter, the field
        // just seeds it in initViews.
        List<DetailQuestion> questions = new ArrayList<>();
        if (questionInfo != null) {
            if(questionInfo.data!=null){
                 if(questionInfo.data.first!=null){
                     questions.add(questionInfo.data.first);
                 }

                 if(questionInfo.data.second!=null){
                 questions.add(questionInfo.data.second);

                }

                if(questionInfo.data.third!=null){
                questions.add(questionInfo.data.third);

                }

                // Set before the empty check so an empty response also clears rows shown by an
                // earlier load.
                adapter.setData(questions);
                if (questions.isEmpty()) {
                    setEmptyViewVisible(true);
                    return;
                }
                setEmptyViewVisible(false);
                // Reads back the newest entry, at index size - 1, through the adapter.
                DetailQuestion question = adapter.getQuestion(questions.size() - 1);


                if (questions.size() == 3&&question.reply!=null) {
                    replyLayout.setVisibility(View.GONE);
                    bottomLine.setVisibility(View.GONE);
                } else {
                     if(question.reply==null){
                    	 replyLayout.setVisibility(View.GONE);
                         bottomLine.setVisibility(View.GONE);
                         footerText.setText(R.string.wating_answer_str);
                     }else{
                    	replyLayout.setVisibility(View.VISIBLE);
                 		bottomLine.setVisibility(View.VISIBLE);
                 		footerText.setText(R.string.question_detail_tips_str);
                     }
                    
                }
            }

        } else {
            // A null response shows the empty view, whose tip text retries the load when tapped.
            setEmptyViewVisible(true);
            ToastUtils2.showToast(R.string.network_error);

        }
    }

    /**
     * isShown also reflects ancestors and attachment, so visibility is set only when the on-screen
     * state differs from the request; a null emptyView makes this a no-op.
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

    private void initViews() {
        emptyView = (RelativeLayout) this.findViewById(R.id.emptyview);
        TextView emptyViewTip=(TextView)this.findViewById(R.id.tv_emptyview);
        // Tapping the empty-view tip repeats the same request with the current id and unread flag.
        emptyViewTip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadQuestionDetail();
			}
		});
        loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
        questionList = (ListView) findViewById(R.id.lv_questions);
        adapter = new DetailQuestionAdapter(this, questions);
        // The footer holds the status text that showQuestions sets; it is added before setAdapter,
        // which older Android versions require for list footers.
        View view = LayoutInflater.from(AllianceApplication.appContext).inflate(R.layout.question_detail_footer, null);
        footerText = (TextView) view.findViewById(R.id.tv_footer);
        questionList.addFooterView(view);
        questionList.setAdapter(adapter);

        replyLayout = (LinearLayout) findViewById(R.id.ll_question_reply);
        bottomLine = findViewById(R.id.v_bottom_line);

        commentInput = (MEditText) findViewById(R.id.et_edit_submit);
        submitButton = (ImageView) findViewById(R.id.iv_submit);
        submitButton.setOnClickListener(this);
        commentInput.setOnClickListener(this);

        // Returning false leaves every touch to the list's own handling.
        questionList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        // While the pager is on screen, any row tap only closes it. Otherwise the tapped entry's
        // pictures open at the first one.
        questionList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(pagerView!=null&&(pagerView.isShown())){
                    hideViewPager();
                    return;
                }
                DetailQuestion question = adapter.getQuestion(position);
                if (question != null){
                    // Position 1 takes its pictures from zwImgs and position 2 from zzImgs, copied
                    // into imgs on the model itself; position 0 keeps whatever imgs it already
                    // has.
                    if (position == 1) {
                        question.imgs = question.zwImgs;
                    } else if (position == 2){
                        question.imgs = question.zzImgs;
                    }
                    if(question.imgs != null && question.imgs.size() > 0){
                        // The entry's own pictures open at the first one.
                        showViewPager(0,question.imgs);
                    }

                }
            }
        });
        // The page listener keeps the "n/total" counter current, and single taps on a photo toggle
        // the header bar through onPhotoTap.
        pagerView = findViewById(R.id.pagerview);
        albumViewPager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        albumViewPager.setOnPageChangeListener(pageChangeListener);
        albumViewPager.setOnSingleTapListener(this);
        photoCountView = (TextView)findViewById(R.id.header_bar_photo_count);
        albumHeaderBar = findViewById(R.id.album_item_header_bar);
        headerBackLayout = (LinearLayout)findViewById(R.id.ll_header_bar_photo_back);
        headerBackLayout.setOnClickListener(this);
    }

    /**
     * Both outcomes hide the loading layout first. Success hands the response, possibly null, to
     * showQuestions; failure shows the empty view. Called from onCreate, from the empty-view tip
     * and after a successful follow-up.
     */
    final void loadQuestionDetail() {
        HttpManager httpManager = HttpManager.getInstance();
        RequestParams params = new RequestParams();
        params.put(QUESTION_ID, String.valueOf(questionId));
        params.put(UNREADE, String.valueOf(unreadFlag));
        httpManager.get(ApiUrls.getQuestionDetailUrl(), params, new RequestCallback<QuestionDetailInfo>(QuestionDetailInfo.class) {
            @Override
            public void onSuccess(QuestionDetailInfo response) {
                setLoadingViewVisible(false);
                showQuestions(response);
            }

            @Override
            public void onFailure(Throwable t,boolean isOnCallback) {
                setLoadingViewVisible(false);
                setEmptyViewVisible(true);
            }
        });
    }

    /**
     * The pager is set GONE at once, then a 200 ms shrink to 90% with a fade to transparent is
     * started on it. Pivots are in pixels, e.g. a 1080 x 1920 pager scales about (540, 960). The
     * listener on the scale part clears canHidePager when it ends.
     */
    private void hideViewPager() {
        pagerView.setVisibility(View.GONE);
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.9f, 1, 0.9f, pagerView.getWidth() / 2, pagerView.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerView.startAnimation(animationSet);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                canHidePager = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Back closes the pager first when it is visible; this path does not consult canHidePager.
     */
    @Override
    public void onBackPressed() {
        if(pagerView.getVisibility() == View.VISIBLE){
            hideViewPager();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * The photo header back button hides the pager only while canHidePager is true, i.e. after the
     * show animation has ended and before a hide animation has ended.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_go_back:
                finish();
                break;
            case R.id.iv_submit:
                questionClosely();
                break;
            case R.id.ll_header_bar_photo_back:
                if(canHidePager) {
                    hideViewPager();
                }
            default:
                break;
        }
    }

    /**
     * Views must exist before loadQuestionDetail, since its callbacks touch the loading, empty and
     * list views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_question_detail);
        Intent intent = getIntent();
        if (intent != null) {
            questionId = intent.getIntExtra(QUESTION_ID, 0);
            unreadFlag = intent.getIntExtra(UNREADE, 1);
        }
        initTitleBar();
        initViews();

        loadQuestionDetail();
    }

    /**
     * Toggles the photo header bar with a 300 ms fade: when hiding, it is set GONE right after the
     * fade-out starts; when showing, it is made visible before the fade-in.
     */
    @Override
    public void onPhotoTap(View photo, float x, float y) {
        if(albumHeaderBar.getVisibility() == View.VISIBLE) {
            AlphaAnimation animation = new AlphaAnimation(1,0);
            animation.setDuration(300);
            albumHeaderBar.startAnimation(animation);
            albumHeaderBar.setVisibility(View.GONE);
        }else {
            albumHeaderBar.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0,1);
            animation.setDuration(300);
            albumHeaderBar.startAnimation(animation);
        }
    }

    /**
     * Trimmed empty input only shows a prompt toast. The action value comes from the adapter
     * count: 1 sends the first follow-up value, 2 the second, any other count sends no action. A
     * reply whose msg is "ok" reloads the thread and clears the input; otherwise the server's
     * error text is toasted if present. A failed request changes nothing on screen.
     */
    public void questionClosely() {
        final String content = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.showToast(R.string.please_input_question_str);
        } else {
            HttpManager manager = HttpManager.getInstance();
            RequestParams params = new RequestParams();
            // The thread is addressed by the same question id used for loading.
            params.put("fid", String.valueOf(questionId));
            params.put(CONTENT, content);
            if (adapter != null) {
                if (adapter.getCount() == 1) {
                    params.put(ACTION, "zhuiwen");
                } else if (adapter.getCount() == 2) {
                    params.put(ACTION, "zhuiwen2");
                }
            }
            manager.post(ApiUrls.getQuestionCloselyUrl(), params, new RequestCallback<IssuesInfo>(IssuesInfo.class) {
                @Override
                public void onSuccess(IssuesInfo response) {
                    // Comparing from the literal means a null msg falls into the error branch.
                    if ("ok".equals(response.msg)) {
                        loadQuestionDetail();
                        commentInput.setText("");
                    } else {
                        if (response.error != null && !TextUtils.isEmpty(response.error.getMsg())) {
                            ToastUtils2.showToast(response.error.getMsg());
                        }
                    }


                }

                public void onFailure(Throwable t,boolean isOnCallback) {

                }
            });

        }
    }
    /**
     * Mirrors setEmptyViewVisible for the loading overlay.
     */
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
     * Builds a fresh pager adapter from the list on every call, so uriList must be non-null. The
     * counter starts at position + 1 over the size, e.g. position 0 of 3 pictures shows "1/3". The
     * pager then grows from 90% and fades in from 0.1 opacity over 200 ms; when the scale part
     * ends, canHidePager becomes true.
     */
    public void showViewPager(int position,List<String> uriList) {
        pagerView.setVisibility(View.VISIBLE);
        albumViewPager.setAdapter(albumViewPager.new ViewPagerAdapter(uriList));
        albumViewPager.setCurrentItem(position);
        photoCountView.setText((position + 1) + "/" + uriList.size());
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1, 0.9f, 1, pagerView.getWidth() / 2, pagerView.getHeight() / 2);
        scaleAnim.setDuration(200);
        animationSet.addAnimation(scaleAnim);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
        alphaAnimation.setDuration(200);
        animationSet.addAnimation(alphaAnimation);
        pagerView.startAnimation(animationSet);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                canHidePager = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * onPageSelected rewrites the counter from the pager adapter's count, e.g. page index 2 of 5
     * shows "3/5".
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            photoCountView.setText((position + 1) +"/"+ albumViewPager.getAdapter().getCount());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
