/*
 * Covers the help list (paging, pull-to-refresh, opening a help page and the search screen), help
 * search with its results, no-result and history views, the two-step pay-password setup, and the
 * signs/certificates tab screen. Tests run under Robolectric against the StubServerRule server;
 * answers that arrive later are waited for with await, and work posted to the main looper is run
 * with idle. Some helpers are static and shared with other test classes: login is imported by
 * DepositAndDonationTest. One test points the stub.server system property at a second server that
 * answers with status 500, and restores it in a finally block.
 */
package com.fennefen.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.module.person.setting.AccountSecurityTest;
import com.fennefen.module.home.AskQuestionActivity;
import com.fennefen.module.person.model.HelpQuestionInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;
import stubserver.StubServerRule;

/** Help and feedback, help search, setting the pay password, signs and certificates, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndPayPasswordTest {

    /**
     * Gives each test a fresh stub server holding the seed help questions, members and
     * pay-password codes.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** Logs a seed account in through the user centre's login screen. */
    public static void login(String phone) throws Exception {
        // Every seed account is logged in with "abc123", which the pay-password test later enters
        // as the login password and which a new pay password may not equal.
        AccountSecurityTest.login(phone, "abc123");
    }

    static void idle() {
        // Runs everything queued on the main looper now, so posted view updates and listener calls
        // happen before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String title(ListView list, int position) {
        // Only valid for lists whose items are HelpQuestionInfo; anything else throws
        // ClassCastException.
        return ((HelpQuestionInfo) list.getItemAtPosition(position)).title;
    }

    /** The user scrolls to the last row and lets go. */
    static void scrollToEnd(ListView list) {
        // Selecting the last row and idling lets the list lay out at its end before the scroll
        // state is reported.
        list.setSelection(list.getCount() - 1);
        idle();
        // Calls the listener the screen registered with the idle state, as a finished scroll
        // would, since setSelection alone does not report one.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void helpListPagesRefreshesAndOpensAHelpPage() throws Exception {
        // Building the screen starts its first page request, which is awaited below.
        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        ListView list = help.listView;
        // The first page holds 10 questions.
        await(() -> help.questionList.size() == 10);
        assertEquals("如何注册成为联盟会员？", title(list, 1));
        scrollToEnd(list);
        // The second page adds 2 more, 12 in all, and the screen marks the bottom as reached with
        // bottomFlag 1.
        await(() -> help.questionList.size() == 12);
        assertEquals(1, help.bottomFlag);

        // A question is added on the server before the refresh, so the refresh reloads from the
        // first page.
        stub.server().help.add("新的帮助问题", "新的回答");
        help.refreshListView.setRefreshing();
        // Waits both for the refresh to end and for the list to be cut back to one page of 10.
        await(() -> !help.refreshListView.isRefreshing() && help.questionList.size() == 10);
        assertEquals(help.getString(R.string.ss_pattern_update), ((TextView) help.findViewById(R.id.notify_view_text)).getText().toString());
        // Guards against the notice showing an unfilled %d placeholder.
        assertFalse(((TextView) help.findViewById(R.id.notify_view_text)).getText().toString().contains("%d"));

        // Clicks position 3 directly; the next started screen is read without polling because the
        // click starts it at once.
        list.performItemClick(null, 3, 0);
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PersonActivity.TYPE_HELP_DETAIL, page.getIntExtra("type", 0));
        // The detail address carries id 3, matching the clicked position.
        assertEquals("http://help.example/app/help/detail?id=3", page.getStringExtra("extra url"));
        help.findViewById(R.id.btn_search).performClick();
        assertEquals(QuestionSearchActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedFirstHelpPageOffersToLoadAgain() throws Exception {
        // a second stand-in whose help list and search answer a refusal
        StubServer busy = new StubServer().start(0);
        // Both the help list and search routes answer with a JSON body whose status is 500.
        busy.route("help.example", "/app/help/index", call -> "{\"status\":500,\"msg\":\"busy\"}");
        busy.route("help.example", "/app/help/search", call -> "{\"status\":500,\"msg\":\"busy\"}");
        // Screens built after this point talk to the busy server through the stub.server property.
        System.setProperty("stub.server", busy.url());
        try {
            HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
            // A refused first page must leave the empty view showing and the loading overlay
            // hidden.
            await(() -> help.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, help.findViewById(R.id.fl_loading).getVisibility());

            QuestionSearchActivity search = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
            type(search, R.id.edit_search, "支付密码");
            search.findViewById(R.id.tv_search).performClick();
            // The result fragment's view may not exist yet, so it is checked for null before its
            // empty view.
            await(() -> search.questionListFragment.getView() != null
                    && search.questionListFragment.getView().findViewById(R.id.emptyview).isShown());
        } finally {
            // Restored in finally so later tests reach the rule's server even if an assertion
            // above fails.
            System.setProperty("stub.server", stub.server().url());
            busy.stop();
        }
    }

    @Test
    public void helpSearchResultsNoResultAndHistory() throws Exception {
        QuestionSearchActivity search = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
        // An empty keyword is refused with a toast and no search is made.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());

        // The keyword is padded with spaces; the stored history below shows it saved trimmed.
        type(search, R.id.edit_search, " 支付密码 ");
        search.findViewById(R.id.tv_search).performClick();
        HelpQuestionListFragment results = search.questionListFragment;
        // Two seed questions match the keyword, in the order asserted.
        await(() -> results.questions.size() == 2);
        assertEquals("如何设置支付密码？", title(results.listView, 0));
        assertEquals("忘记支付密码怎么办？", title(results.listView, 1));

        type(search, R.id.edit_search, "不存在的词");
        // Idling lets the text-change handling add the history fragment before it is checked.
        idle();
        assertTrue(search.historyFragment.isAdded());
        search.findViewById(R.id.tv_search).performClick();
        // Waits for the result fragment to be back and its no-data view to show, which happens
        // only after the search is answered.
        await(() -> results.isAdded() && results.getView().findViewById(R.id.rl_no_data).isShown());
        results.getView().findViewById(R.id.tv_goto_question).performClick();
        assertEquals(AskQuestionActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // History is one preference string, comma-joined with a trailing comma and oldest first,
        // e.g. "a,b,".
        assertEquals("支付密码,不存在的词,", search.getSharedPreferences(QuestionSearchActivity.QUESIONT_SEARCH_HISTORY, Context.MODE_PRIVATE)
                .getString(QuestionSearchActivity.QUESIONT_SEARCH_HISTORY, null));

        // Tapping the search field brings the history list back.
        search.findViewById(R.id.edit_search).performClick();
        idle();
        ListView history = search.historyFragment.getView().findViewById(R.id.search_listview);
        // The history list shows the newest search first.
        assertEquals("不存在的词", history.getItemAtPosition(0));
        // The add button on the second history row copies that entry into the search field.
        history.getChildAt(1).findViewById(R.id.iv_add_btn).performClick();
        assertEquals("支付密码", ((EditText) search.findViewById(R.id.edit_search)).getText().toString());
        search.historyFragment.getView().findViewById(R.id.tv_clear).performClick();
        assertEquals(0, history.getCount());
        // Clearing empties the list and removes the stored preference, which then reads back as
        // null.
        assertEquals(null, search.getSharedPreferences(QuestionSearchActivity.QUESIONT_SEARCH_HISTORY, Context.MODE_PRIVATE)
                .getString(QuestionSearchActivity.QUESIONT_SEARCH_HISTORY, null));
    }

    @Test
    public void setPayPasswordAfterCodeAndLoginPasswordCheck() throws Exception {
        login("13800000001");
        CheckPwdActivity check = Robolectric.buildActivity(CheckPwdActivity.class).setup().get();
        // The screen shows the logged-in phone number masked once its data has loaded.
        await(() -> "138****0001".equals(check.phoneNumText.getText().toString()));
        check.findViewById(R.id.tv_check_pwd_get_security_code).performClick();
        // Waits until the server has recorded a code for the number, then reads that code to type
        // it in.
        await(() -> stub.server().payPasswords.code("13800000001") != null);
        StubServerRule.settle(); // the send's own answer lands before the check's
        type(check, R.id.et_check_pwd_security_code, stub.server().payPasswords.code("13800000001"));
        type(check, R.id.et_check_pwd_now_pwd, "wrong1");
        check.findViewById(R.id.btn_check_pwd_next_step).performClick();
        // With a valid code, a wrong login password is still refused.
        await(() -> "登录密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(check, R.id.et_check_pwd_now_pwd, "abc123");
        check.findViewById(R.id.btn_check_pwd_next_step).performClick();
        // A correct check closes this screen and starts SetPayPwdActivity, passing the login
        // password as LOGIN_PWD.
        await(check::isFinishing);
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(SetPayPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("abc123", next.getStringExtra(SetPayPwdActivity.LOGIN_PWD));

        SetPayPwdActivity set = Robolectric.buildActivity(SetPayPwdActivity.class, next).setup().get();
        // Each row holds the new password, the confirmation, and the name of the string resource
        // the refusal toast must equal: empty, mismatched, only 5 characters, and the same as the
        // login password.
        String[][] refused = {{"", "", "please_input_new_pay_pwd"}, {"pay12345", "pay12346", "input_pay_pwd_different"},
                {"12345", "12345", "pay_pwd_length_error"}, {"abc123", "abc123", "the_same_pwd_by_login_and_pay"}};
        for (String[] c : refused) {
            type(set, R.id.et_set_pay_pwd_new_pwd, c[0]);
            type(set, R.id.et_set_pay_pwd_confirm_pwd, c[1]);
            Thread.sleep(800); // the screen ignores taps closer than 800 ms
            set.findViewById(R.id.btn_set_pay_pwd_ok).performClick();
            // Resolves the resource name to an id at run time so each case can name its expected
            // string.
            assertEquals(set.getString(set.getResources().getIdentifier(c[2], "string", set.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
        }
        // None of the refused attempts may set the member's pay password.
        assertFalse(stub.server().alliance.member("13800000001").payPasswordSet);
        type(set, R.id.et_set_pay_pwd_new_pwd, "pay12345");
        type(set, R.id.et_set_pay_pwd_confirm_pwd, "pay12345");
        Thread.sleep(800); // the screen ignores taps closer than 800 ms
        set.findViewById(R.id.btn_set_pay_pwd_ok).performClick();
        await(set::isFinishing);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        // The successful attempt sets the flag on the server and closes the screen.
        assertTrue(stub.server().alliance.member("13800000001").payPasswordSet);

        // the token was good once; the back arrow closes the screen
        SetPayPwdActivity again = Robolectric.buildActivity(SetPayPwdActivity.class, next).setup().get();
        type(again, R.id.et_set_pay_pwd_new_pwd, "pay54321");
        type(again, R.id.et_set_pay_pwd_confirm_pwd, "pay54321");
        Thread.sleep(800); // the screen ignores taps closer than 800 ms
        again.findViewById(R.id.btn_set_pay_pwd_ok).performClick();
        // The second use of the same token is refused by the server, so the screen shows a toast
        // and stays open.
        await(() -> "验证已失效，请重新验证".equals(ShadowToast.getTextOfLatestToast()));
        again.findViewById(R.id.iv_back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void signsAndCertificatesTabsLoadTheirPagesAndStaySelected() throws Exception {
        // The screen takes the addresses of both tabs from these two extras.
        Intent intent = new Intent().putExtra("signs_url", "http://app.example/app/signs")
                .putExtra("certificates_url", "http://app.example/app/certificates");
        SignsCertificatesActivity screen = Robolectric.buildActivity(SignsCertificatesActivity.class, intent).setup().get();
        idle();
        // The WebView is found inside the rl_module container, and its last loaded address is read
        // from the shadow.
        assertEquals("http://app.example/app/signs", shadowOf(webView(screen.findViewById(R.id.rl_module))).getLastLoadedUrl());
        RadioButton right = screen.findViewById(R.id.rb_right);
        right.performClick();
        idle();
        // Clicking the right button must check it and uncheck the left one, then load the
        // certificates page.
        assertTrue(right.isChecked());
        assertFalse(((RadioButton) screen.findViewById(R.id.rb_left)).isChecked());
        assertEquals("http://app.example/app/certificates", shadowOf(webView(screen.findViewById(R.id.rl_module))).getLastLoadedUrl());
        screen.findViewById(R.id.rb_left).performClick();
        idle();
        assertFalse(right.isChecked());
        // Switching back reloads the signs page.
        assertEquals("http://app.example/app/signs", shadowOf(webView(screen.findViewById(R.id.rl_module))).getLastLoadedUrl());
    }

    /**
     * Depth-first search through view groups that returns the first WebView found, or null if
     * there is none.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
