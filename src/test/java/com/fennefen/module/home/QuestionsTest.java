/*
 * Exercises the question screens: the Q&A home with its cached and fresh lists, the member's own
 * questions with paging, multi-select delete, pull-to-refresh and a failed refresh, and a
 * question's detail with pictures and follow-ups. Each test signs a member in with the helper from
 * HelpAndPayPasswordTest, builds the activity under Robolectric and waits with await() for the
 * server's answer before asserting on both the screen and the server's records. Members are picked
 * by how many questions they own, from none up to two pages. idle() runs queued main-looper work
 * so that list selections take effect before the next step.
 */
package com.fennefen.module.home;

import static com.fennefen.module.person.HelpAndPayPasswordTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.module.home.model.Question;
import com.fennefen.module.home.model.QuestionInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Questions;
import stubserver.StubServerRule;

/** The alliance app's questions and answers: Q&A home, my questions, question detail, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * setSelection and similar calls post their effect to the main looper; running it lets the
     * list lay out the new rows and fire its scroll callbacks, which the paging check in the next
     * test relies on.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void qaHomeShowsCacheThenHotQuestionsAndOpensDetail() throws Exception {
        login("13800000001");
        // The cache entry is written before the activity is created, so it can be shown before any
        // request returns; its single row has id 9.
        AppConfig.putString(AllianceApplication.appContext, "key_question_home_info",
                "{\"data\":{\"list\":[{\"id\":9,\"title\":\"缓存的问题\"}]}}");
        // Only create() runs here so the list can be checked between the cached fill and the
        // network refresh that start and resume set off.
        ActivityController<QuestionHomeActivity> controller = Robolectric.buildActivity(QuestionHomeActivity.class).create();
        QuestionHomeActivity home = controller.get();
        ListView list = home.findViewById(R.id.lv_questions);
        assertEquals("缓存的问题", ((QuestionInfo) list.getItemAtPosition(0)).title);
        controller.start().resume().visible();
        await(() -> "推广积分什么时候到账？".equals(((QuestionInfo) list.getItemAtPosition(0)).title));
        // The fresh list replaces the cached JSON under the same key, which is why the new title
        // is found in the stored string.
        assertTrue(AppConfig.getString(AllianceApplication.appContext, "key_question_home_info").contains("推广积分什么时候到账？"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(MyQuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 0 of the hot list is question 101, marked unread, so the detail receives UNREADE 1.
        assertEquals(101, detail.getIntExtra(MyQuestionDetailActivity.QUESTION_ID, 0));
        assertEquals(1, detail.getIntExtra(MyQuestionDetailActivity.UNREADE, 0));
        home.findViewById(R.id.btn_question_now).performClick();
        assertEquals(AskQuestionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myQuestionsPageEditDeleteAndNoData() throws Exception {
        login("13800000002");
        MyQuestionsActivity mine = Robolectric.buildActivity(MyQuestionsActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_my_question)).getRefreshableView();
        // This member owns twelve questions: the first page holds ten, and selecting row 9, the
        // last one, followed by idle() loads a second page of two, giving twelve with id 104 last.
        await(() -> mine.questionAdapter.getCount() == 10);
        list.setSelection(9);
        idle();
        await(() -> mine.questionAdapter.getCount() == 12);
        assertEquals(104, mine.questionAdapter.questions.get(11).id);

        // The edit button switches the list into selection mode, shown by the cancel button
        // appearing; item clicks then select rows.
        mine.findViewById(R.id.btn_my_question).performClick();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_cancel).getVisibility());
        // Back to the top, and idle() lays out rows 0 and 1 so getChildAt finds them.
        list.setSelection(0);
        idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The ids are read after the selection so the loop below can prove both selected rows are
        // gone.
        int first = mine.questionAdapter.questions.get(0).id;
        int second = mine.questionAdapter.questions.get(1).id;
        mine.findViewById(R.id.btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(mine.getString(R.string.ensure_delete_question_str),
                ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();
        // The wait covers both the dialog closing and the reload: 12 minus the two deleted leaves
        // 10, matching the server's own count below.
        await(() -> !confirm.isShowing() && mine.questionAdapter.getCount() == 10);
        for (Question q : mine.questionAdapter.questions) {
            assertTrue(q.id != first && q.id != second);
        }
        assertEquals(10, stub.server().questions.own("13800000002").size());
        ((PullToRefreshListView) mine.findViewById(R.id.lv_my_question)).setRefreshing();
        await(() -> mine.findViewById(R.id.notify_view_text).isShown());

        // A member with no questions gets the no-data view, and with nothing to edit the edit
        // button is disabled.
        login("13800000006");
        MyQuestionsActivity empty = Robolectric.buildActivity(MyQuestionsActivity.class).setup().get();
        await(() -> empty.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        assertFalse(empty.findViewById(R.id.btn_my_question).isEnabled());
    }

    @Test
    public void aOnePageListStillPullsToRefresh() throws Exception {
        login("13800000008");
        MyQuestionsActivity mine = Robolectric.buildActivity(MyQuestionsActivity.class).setup().get();
        PullToRefreshListView pull = mine.findViewById(R.id.lv_my_question);
        await(() -> mine.questionAdapter.getCount() == 2);
        // the last row is in view when the list comes to rest: there is no next page
        ListView list = pull.getRefreshableView();
        // Calling the listener directly gives the list the scroll-end event a user's scroll would,
        // with both rows already on screen.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // the user pulls the list down and lets go
        long t = SystemClock.uptimeMillis();
        // The gesture is a 400-pixel downward drag from y 50 to y 450 in steps 100 ms apart, all
        // sharing one down time as events of one MotionEvent gesture do.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 150, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 450, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 450, 0));
        // Releasing after the drag must start a refresh even though this list has no next page to
        // load.
        assertTrue(pull.isRefreshing());
        await(() -> mine.findViewById(R.id.notify_view_text).isShown());
    }

    @Test
    public void failedRefreshStopsTheSpinner() throws Exception {
        login("13800000002");
        MyQuestionsActivity mine = Robolectric.buildActivity(MyQuestionsActivity.class).setup().get();
        PullToRefreshListView pull = mine.findViewById(R.id.lv_my_question);
        await(() -> mine.questionAdapter.getCount() > 0);
        // the servers go down while the list refreshes
        stub.server().stop();
        // The restart sits in finally so the rule's server is running again for later tests even
        // if an assertion here fails.
        try {
            pull.setRefreshing();
            assertTrue(pull.isRefreshing());
            await(() -> !pull.isRefreshing());
        } finally {
            // start(0) binds any free port, so the new URL has to be published again under the
            // stub.server system property.
            System.setProperty("stub.server", stub.server().start(0).url());
        }
        assertEquals(View.VISIBLE, mine.findViewById(R.id.emptyview).getVisibility());
    }

    @Test
    public void detailShowsEntriesImagesAndFollowUp() throws Exception {
        login("13800000008");
        // UNREADE 1 marks the question as having unread answers; the checks below show that
        // opening it clears the flag on the question and the member's unread count on the server.
        Intent intent = new Intent().putExtra(MyQuestionDetailActivity.QUESTION_ID, 117)
                .putExtra(MyQuestionDetailActivity.UNREADE, 1);
        MyQuestionDetailActivity detail = Robolectric.buildActivity(MyQuestionDetailActivity.class, intent).setup().get();
        ListView list = detail.findViewById(R.id.lv_questions);
        View reply = detail.findViewById(R.id.ll_question_reply);
        // Question 117 starts with two rows, and the reply bar is shown because a follow-up is
        // still allowed.
        await(() -> list.getCount() == 2 && reply.getVisibility() == View.VISIBLE);
        assertEquals(detail.getString(R.string.question_detail_tips_str),
                ((TextView) detail.findViewById(R.id.tv_footer)).getText().toString());
        Questions.Question q = stub.server().questions.question(117);
        assertFalse(q.unread);
        assertEquals(0, stub.server().alliance.member("13800000008").questionUnread);

        // the entry's pictures open at the first one; the header's back closes them
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pagerview).getVisibility());
        assertEquals("1/2", ((TextView) detail.findViewById(R.id.header_bar_photo_count)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the opening animation ends
        detail.findViewById(R.id.ll_header_bar_photo_back).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.pagerview).getVisibility());

        EditText input = detail.findViewById(R.id.et_edit_submit);
        input.setText("姓名是一致的，还是失败");
        // Submitting adds the follow-up as a third row; afterwards the reply bar hides, the footer
        // says an answer is awaited, the input is cleared and the server stores the text as the
        // question's second entry.
        detail.findViewById(R.id.iv_submit).performClick();
        await(() -> list.getCount() == 3);
        assertEquals(View.GONE, reply.getVisibility());
        assertEquals(detail.getString(R.string.wating_answer_str),
                ((TextView) detail.findViewById(R.id.tv_footer)).getText().toString());
        assertEquals("", input.getText().toString());
        assertEquals("姓名是一致的，还是失败", q.entries.get(1).content);

        // three answered entries (another member's hot question): no further follow-up
        MyQuestionDetailActivity third = Robolectric.buildActivity(MyQuestionDetailActivity.class,
                new Intent().putExtra(MyQuestionDetailActivity.QUESTION_ID, 116)).setup().get();
        // This question is opened without the UNREADE extra; with four rows already present the
        // reply bar stays hidden, so no follow-up can be sent.
        ListView thirdList = third.findViewById(R.id.lv_questions);
        await(() -> thirdList.getCount() == 4);
        assertEquals(View.GONE, third.findViewById(R.id.ll_question_reply).getVisibility());
    }
}
