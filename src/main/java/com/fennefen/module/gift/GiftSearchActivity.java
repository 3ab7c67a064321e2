/*
 * Search screen whose content area, rl_search_content, switches between a SearchHistoryFragment
 * and a SearchResultFragment. The text watcher and the editor-action listener are built on this
 * activity. The search button saves the trimmed keyword to history, hands it to the result
 * fragment and swaps that fragment in. Tapping the edit box clears it and brings back the history.
 */
package com.fennefen.module.gift;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.utils.CommonUtils;
import com.elrevan.R;
import com.statistic2345.log.Statistics;

public class GiftSearchActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String FRAG_CONTAINER = "";
    public static final String SEARCH_HISTORY = "search_history";
    SearchHistoryFragment historyFragment;
    private ImageView backButton;
    private SearchNoFragment noResultFragment;
    SearchResultFragment resultFragment;
    public TextView mSearchButton;
    public EditText mSearchContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gift_search);
        historyFragment = new SearchHistoryFragment();
        resultFragment = new SearchResultFragment();
        noResultFragment = new SearchNoFragment();
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(GiftSearchActivity.this);

        mSearchButton = (TextView) findViewById(R.id.tv_search);
        mSearchButton.setOnClickListener(GiftSearchActivity.this);

        mSearchContent = (EditText) findViewById(R.id.edit_search);
        // Focus goes to the box as soon as the screen opens.
        mSearchContent.requestFocus();
        mSearchContent.setOnClickListener(GiftSearchActivity.this);
        mSearchContent.addTextChangedListener(new SearchTextWatcher(this));
        mSearchContent.setOnEditorActionListener(new SearchEditorActionListener(this));
        if (historyFragment ==null) {
            historyFragment = new SearchHistoryFragment();
        }
        FragmentManager fm =getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.rl_search_content, historyFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        // A transaction is begun on every click but committed only in the edit-box and search
        // cases.
        FragmentManager fm =getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        switch (view.getId()){
            case R.id.edit_search: {
                // Clears the previous keyword and goes back to the history list.
                mSearchContent.setText("");
                mSearchContent.requestFocus();
                mSearchContent.setCursorVisible(true);
                fragmentTransaction.replace(R.id.rl_search_content, historyFragment);
                fragmentTransaction.commit();
                break;
            }
            case R.id.iv_back: {
                finish();

                break;
            }
            case R.id.tv_search: {
                Statistics.onEvent(GiftSearchActivity.this, "lipin_search_search");

                // Trimmed before use. An empty box still goes through saving and searching.
                String keyword = mSearchContent.getText().toString().trim();
                historyFragment.saveSearchHistory(keyword, this);
                historyFragment.refreshHistory();
                resultFragment.setKeyword(keyword);
                // An already attached result fragment is reloaded directly with the new keyword.
                if (resultFragment.isAdded()) resultFragment.initData();
                mSearchContent.setCursorVisible(false);
                CommonUtils.hideKeyboard(this);
                fragmentTransaction.replace(R.id.rl_search_content, resultFragment);
                // A plain commit, unlike the one in initViews. It throws if the activity's state
                // has already been saved.
                fragmentTransaction.commit();
                break;
            }
            default: {
                break;
            }
        }
    }
}
