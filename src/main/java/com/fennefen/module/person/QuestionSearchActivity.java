/*
 * Runs the help-question search screen, where one content area swaps between a search-history
 * fragment and a question-list fragment. Both fragments are created in onCreate before initViews,
 * which shows the history first. The search button trims the typed text and rejects it if empty.
 * Otherwise it saves the keyword to history, refreshes the history list, hands the keyword to the
 * list fragment and swaps that fragment in. Tapping the text field clears it and brings the
 * history back.
 */
package com.fennefen.module.person;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.ToastUtils2;
import com.elrevan.R;

public class QuestionSearchActivity extends BaseFragmentActivity implements OnClickListener {

    private ImageView backButton;
    public EditText mSearchContent;
    public TextView mSearchButton;

    QuestionSearchHistoryFragment historyFragment;
    HelpQuestionListFragment questionListFragment;

    /**
     * Used both as the SharedPreferences file name and as the key inside it under which the
     * history fragment stores the comma-joined keywords.
     */
    public static final String QUESIONT_SEARCH_HISTORY = "question_search_history";

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        mSearchButton = (TextView) findViewById(R.id.tv_search);
        mSearchButton.setOnClickListener(this);

        mSearchContent = (EditText) findViewById(R.id.edit_search);
        mSearchContent.requestFocus();
        mSearchContent.setOnClickListener(this);
        mSearchContent.addTextChangedListener(new SearchTextWatcher(this));
        mSearchContent.setOnEditorActionListener(new SearchEditorActionListener(this));

        // onCreate already creates the fragment before calling this method, so this branch keeps
        // that same instance.
        if(historyFragment == null){
            historyFragment = new QuestionSearchHistoryFragment();
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The history list is the first thing shown in the content area.
        ft.replace(R.id.rl_search_content, historyFragment);
        ft.commit();

    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.edit_search:
                // Tapping the field starts a new search: the old text is wiped and the history
                // replaces any results on screen.
                mSearchContent.setText("");
                mSearchContent.requestFocus();
                mSearchContent.setCursorVisible(true);
                ft.replace(R.id.rl_search_content, historyFragment);
                ft.commit();
                break;

            case R.id.tv_search:
                String str = mSearchContent.getText().toString().trim();
                // Because of the trim, input of only spaces counts as empty and only shows the
                // toast.
                if (str.isEmpty()) {
                    ToastUtils2.show("搜索关键字不能为空");
                } else {
                    // Saving comes before refresh, so the history reload runs after the keyword
                    // has been stored.
                    historyFragment.saveSearchKeyword(str, this);
                    historyFragment.refresh();

                    if(questionListFragment == null){
                        questionListFragment = new HelpQuestionListFragment();
                    }
                    questionListFragment.setKeyword(str);
                    // The cursor and soft keyboard are hidden while results are shown; tapping the
                    // field turns the cursor back on.
                    mSearchContent.setCursorVisible(false);
                    CommonUtils.hideSoftInput(this);
                    ft.replace(R.id.rl_search_content, questionListFragment);
                    ft.commit();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_search);
        // Creating both fragments here means initViews and onClick always have non-null instances
        // to work with.
        historyFragment = new QuestionSearchHistoryFragment();
        questionListFragment = new HelpQuestionListFragment();

        initViews();
    }

}
