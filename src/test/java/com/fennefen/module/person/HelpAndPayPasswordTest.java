package com.fennefen.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.module.home.AskQuestionActivity;
import com.fennefen.module.home.QuestionsTest;
import com.fennefen.module.person.model.HelpQuestionInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServerRule;

/** Help and feedback, help search, setting the pay password, signs and certificates, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndPayPasswordTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String title(ListView list, int position) {
        return ((HelpQuestionInfo) list.getItemAtPosition(position)).title;
    }

    /** The user scrolls to the last row and lets go. */
    static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void helpListPagesRefreshesAndOpensAHelpPage() throws Exception {
        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        ListView list = help.listView;
        await(() -> help.questionList.size() == 10);
        assertEquals("如何注册成为联盟会员？", title(list, 1));
        scrollToEnd(list);
        await(() -> help.questionList.size() == 12);
        assertEquals(1, help.bottomFlag);

        stub.server().help.add("新的帮助问题", "新的回答");
        help.refreshListView.setRefreshing();
        await(() -> !help.refreshListView.isRefreshing() && help.questionList.size() == 10);
        assertEquals(help.getString(R.string.ss_pattern_update), ((TextView) help.findViewById(R.id.notify_view_text)).getText().toString());
        assertFalse(((TextView) help.findViewById(R.id.notify_view_text)).getText().toString().contains("%d"));

        list.performItemClick(null, 3, 0);
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PersonActivity.TYPE_HELP_DETAIL, page.getIntExtra("type", 0));
        assertEquals("http://help.example/app/help/detail?id=3", page.getStringExtra("extra url"));
        help.findViewById(R.id.btn_search).performClick();
        assertEquals(QuestionSearchActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpSearchResultsNoResultAndHistory() throws Exception {
        QuestionSearchActivity search = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());

        type(search, R.id.edit_search, " 支付密码 ");
        search.findViewById(R.id.tv_search).performClick();
        HelpQuestionListFragment results = search.questionListFragment;
        await(() -> results.questions.size() == 2);
        assertEquals("如何设置支付密码？", title(results.listView, 0));
        assertEquals("忘记支付密码怎么办？", title(results.listView, 1));

        type(search, R.id.edit_search, "不存在的词");
        idle();
        assertTrue(search.historyFragment.isAdded());
        search.findViewById(R.id.tv_search).performClick();
        await(() -> results.isAdded() && results.getView().findViewById(R.id.rl_no_data).isShown());
        results.getView().findViewById(R.id.tv_goto_question).performClick();
        assertEquals(AskQuestionActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals("支付密码,不存在的词,", search.getSharedPreferences(QuestionSearchActivity.QUESIONT_SEARCH_HISTORY, Context.MODE_PRIVATE)
                .getString(QuestionSearchActivity.QUESIONT_SEARCH_HISTORY, null));

        search.findViewById(R.id.edit_search).performClick();
        idle();
        ListView history = search.historyFragment.getView().findViewById(R.id.search_listview);
        assertEquals("不存在的词", history.getItemAtPosition(0));
        history.getChildAt(1).findViewById(R.id.iv_add_btn).performClick();
        assertEquals("支付密码", ((EditText) search.findViewById(R.id.edit_search)).getText().toString());
        search.historyFragment.getView().findViewById(R.id.tv_clear).performClick();
        assertEquals(0, history.getCount());
        assertEquals(null, search.getSharedPreferences(QuestionSearchActivity.QUESIONT_SEARCH_HISTORY, Context.MODE_PRIVATE)
                .getString(QuestionSearchActivity.QUESIONT_SEARCH_HISTORY, null));
    }
}
