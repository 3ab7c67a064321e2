/*
 * Home screen of the question-and-answer section: it shows a list of questions first from a JSON
 * cache, then from a server response that is saved back to that cache. The title bar's right
 * button opens MyQuestionsActivity, the ask button opens AskQuestionActivity, and a row tap opens
 * MyQuestionDetailActivity with that question's id and unread flag. Push launch extras decide how
 * the title bar back and the system back behave. onCreate reads those extras before initViews, and
 * creates the adapter before restoring the cache.
 */
package com.fennefen.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennefen.AllianceApplication;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestCallback;
import com.fennefen.module.home.adapter.QuestionHomeAdapter;
import com.fennefen.module.home.model.QuestionHomeInfo;
import com.fennefen.module.home.model.QuestionInfo;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答首页界面
 * 1）包括热门问答列表，我的提问，现在提问
 *
 */

public class QuestionHomeActivity extends BaseFragmentActivity {

    /**
     * Read from a boolean intent extra, false when absent.
     */
    private boolean appRunning; // 判断来源，mi手机特使逻辑处理
    private final String typeKey = "type";
    /**
     * Stays -1 only until onCreate reads the intent, where a missing extra gives 0; onBackPressed
     * checks for 1.
     */
    private int pushFlag = -1;  //区分后台接受参数

    QuestionHomeAdapter homeAdapter;

    private ListView questionList;

    private FrameLayout loadingLayout;

    QuestionHomeInfo homeInfo;

    List<QuestionInfo> questions = new ArrayList<QuestionInfo>();

    /**
     * An empty or missing cache does nothing. Parse failures are caught and printed, so unreadable
     * cached JSON leaves the list empty until the network load. Needs homeAdapter, so it must run
     * after initViews.
     */
    private void restoreCachedInfo() {
        String json = getCachedJson();
        if (TextUtils.isEmpty(json)) {
            return;
        } else {
            try {
                homeInfo = JSON.parseObject(json, QuestionHomeInfo.class);
                if (homeInfo != null && homeInfo.data != null && homeInfo.data.list != null) {
                    questions = homeInfo.data.list;
                    homeAdapter.setData(questions);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 保存最热问答返回的数据
     */
    final void saveHomeInfo(Object t) {
        // Serialises the whole response object under the same key getCachedJson reads, overwriting
        // the previous copy on each successful load.
        String json = JSONObject.toJSONString(t);
        AppConfig.putString(AllianceApplication.appContext, "key_question_home_info", json);
    }

    /**
     * 初始化视图资源
     */
    private void initViews() {
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.answer_title);
        titleBar.setTitle(getString(R.string.question_and_answer_str));
        titleBar.setRightBtnText(getString(R.string.my_question_str)); /*****我的提问*/
        // The back action receives the push flags, which is why onCreate reads them before this
        // runs.
        titleBar.setBackAction(appRunning, pushFlag, this);

        Button myQuestionButton = (Button) findViewById(R.id.btn_question_now);// 现在提问btn

        loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
        questionList = (ListView) findViewById(R.id.lv_questions);
        // Starts with the empty field list; setData later swaps in cached or server rows.
        homeAdapter = new QuestionHomeAdapter(questions);
        // A footer row is appended, so taps can land one past the last question.
        View view = LayoutInflater.from(AllianceApplication.appContext).inflate(R.layout.question_home_footer, null);
        questionList.addFooterView(view);
        questionList.setAdapter(homeAdapter);

        //我的提问
        titleBar.setRightBtnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(QuestionHomeActivity.this, MyQuestionsActivity.class));

            }
        });

        //点击跳转
        myQuestionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QuestionHomeActivity.this, AskQuestionActivity.class));

            }
        });

        //单个问题详情
        questionList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Filters out the footer row. Example: with 10 questions the footer is position
                // 10, and 11 > 10 skips it.
                if ((position + 1) > questions.size()) {
                    //next empty view;
                } else {
                    // Uses the field list, which is reassigned together with each setData call, so
                    // positions match the adapter rows.
                    QuestionInfo questionInfo = questions.get(position);
                    Intent intent = new Intent(QuestionHomeActivity.this, MyQuestionDetailActivity.class);
                    intent.putExtra(
                            MyQuestionDetailActivity.QUESTION_ID,
                            questionInfo.getId());
                    intent.putExtra(
                            MyQuestionDetailActivity.UNREADE,
                            questionInfo.unread
                    );
                    startActivity(intent);

                }
            }
        });

    }

    /**
     * 服务器加载问答数据
     */
    private void loadHomeInfo() {
        // Posts with no parameters. A null response is ignored; any other response is cached even
        // if its list is null. Failure only shows a toast, leaving the cached rows on screen.
        HttpManager manager = HttpManager.getInstance();
        manager.post(ApiUrls.getQuestionHomeUrl(), null, new RequestCallback<QuestionHomeInfo>(QuestionHomeInfo.class) {
            @Override
            public void onSuccess(QuestionHomeInfo response) {
                if(response == null) return;
                saveHomeInfo(response);
                if (response != null && response.data != null && response.data.list != null) {
                    questions = response.data.list;
                    homeAdapter.setData(questions);
                }
            }

            @Override
            public void onFailure(Throwable t,boolean isOnCallback) {
                ToastUtils2.showToast(R.string.network_error);
            }
        });
    }

    private String getCachedJson() {
        return AppConfig.getString(AllianceApplication.appContext, "key_question_home_info");
    }

    @Override
    public void onBackPressed() {
        // Applies only when pushFlag is 1 and appRunning is false. Without a stored login token or
        // account it calls logOut(this); otherwise it opens MainActivity and finishes this screen.
        // Every other case uses the default back.
        if (pushFlag == 1 && !appRunning) {
            if (AppConfig.getInstance(this).getLoginToken() == null || AppConfig.getInstance(this).getLoginAccount() == null) {
                logOut(this);
            } else {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_home);/*问题和答案*/
        if (getIntent() != null) {
            appRunning = getIntent().getBooleanExtra("mi_push_app_is_running_flag", false);
            pushFlag = getIntent().getIntExtra("mi_push_flag", 0);
        }
        initViews();
        // The cache fills the list at once, and loadHomeInfo later replaces it when the server
        // answers.
        restoreCachedInfo();
        loadHomeInfo();
    }

    /**
     * Unlike the other screens, this sets visibility on every call without checking isShown; a
     * null loadingLayout makes it a no-op.
     */
    public void setLoadingViewVisible(boolean visible) {
        if (loadingLayout != null) {
            if (visible) {
                loadingLayout.setVisibility(View.VISIBLE);
            } else {
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }
}
