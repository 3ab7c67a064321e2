/*
 * Tests the gift tab and the gift search screen against the gift, category and member data held by
 * StubServerRule. Each list shown is compared with served, which filters and sorts the stub's own
 * gifts the same way the screen should, so the expectations follow whatever data is seeded. Every
 * activity built through build is recorded and destroyed after the test. Steps that change stub
 * data, such as cutting the categories or zeroing a score, put the old values back in finally
 * blocks.
 */
package com.fennefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.common.AppConfig;
import com.fennefen.http.HttpSessionManager;
import com.fennefen.module.gift.GiftSearchActivity;
import com.fennefen.module.gift.model.Gift;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendevan.ClickUtils;
import com.zendevan.test.LoginWithoutRegisterActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import stubserver.Alliance;
import stubserver.StubServerRule;

/** The gift tab (sort tabs, "I can exchange", category popup, paging, empty and retry views) and the gift search. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Every controller made by build, destroyed in build order after each test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /**
     * Unlike AppStartTest.next, this does not check which class was started; it builds whatever
     * intent came next as a MainActivity.
     */
    private MainActivity main(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return build(MainActivity.class, started[0]);
    }

    private MainActivity visitorOnGiftTab() throws Exception {
        LoginWithoutRegisterActivity login = AppStartTest.splashToLogin();
        ClickUtils.resetClickTime();
        login.findViewById(com.zendevan.R.id.btn_no_login_to_see).performClick();
        // Taps the visitor button and then opens the gift tab on the main screen that follows.
        return giftTab(main(login));
    }

    private static void logIn(LoginWithoutRegisterActivity login) {
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_account)).setText("13800000001");
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_password)).setText("abc123");
        ClickUtils.resetClickTime();
        login.findViewById(com.zendevan.R.id.bt_login).performClick();
    }

    /**
     * Waits until the result fragment has a view and its loading overlay is hidden.
     */
    private static MainActivity giftTab(MainActivity main) throws Exception {
        main.findViewById(R.id.rb_gift).performClick();
        await(() -> loaded(main));
        return main;
    }

    /** The result fragment's view in the gift tab or the search screen. */
    static View results(Activity a) {
        // The result fragment sits in a different container on each screen. The result is null
        // until the fragment is added and its view created, which loaded treats as not yet loaded.
        android.app.Fragment f = a.getFragmentManager().findFragmentById(
                a instanceof MainActivity ? R.id.rl_gift_list : R.id.rl_search_content);
        return f == null ? null : f.getView();
    }

    static boolean loaded(Activity a) {
        // The null check comes first, so shown only runs once a result view exists.
        return results(a) != null && !shown(a, R.id.fl_loading);
    }

    /** Taps a view of the result screen and waits for its answer to be shown. */
    static void tap(Activity a, int id) throws Exception {
        // tap expects the result view to exist already; calling it before the first load would
        // throw.
        results(a).findViewById(id).performClick();
        await(() -> loaded(a));
    }

    static List<String> listed(Activity a) {
        // The adapter may be null before any data arrives. Only Gift items are kept, so other
        // adapter rows do not appear in the names.
        ListAdapter adapter = ((PullToRefreshListView) results(a).findViewById(R.id.lv_gift_grid)).getRefreshableView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Gift) {
                names.add(((Gift) adapter.getItem(i)).name);
            }
        }
        return names;
    }

    /** The names of the stand-in's gifts that pass, sorted by key (then id), the first count. */
    private List<String> served(ToIntFunction<Alliance.Gift> key, Predicate<Alliance.Gift> filter, int count) {
        // A copy is sorted, so the stub's own gift list keeps its order.
        List<Alliance.Gift> gifts = new ArrayList<>(stub.server().alliance.gifts);
        gifts.removeIf(filter.negate());
        // Ties on the key are broken by id, so the key g -> 0 gives plain id order. A negated key
        // gives descending order, for example -g.exchanged puts the most exchanged gift first.
        gifts.sort(Comparator.comparingInt(key).thenComparingInt(g -> g.id));
        List<String> names = new ArrayList<>();
        // Only as many as exist are taken: with count 10 and 7 passing gifts, the first 7 are
        // returned.
        for (Alliance.Gift g : gifts.subList(0, Math.min(count, gifts.size()))) {
            names.add(g.name);
        }
        return names;
    }

    private static boolean shown(Activity a, int id) {
        return results(a).findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void giftTabSortsByExchangeCountAndPoints() throws Exception {
        MainActivity main = visitorOnGiftTab();
        // The first page of the default order holds 10 gifts in id order.
        assertEquals(served(g -> 0, g -> true, 10), listed(main));
        // The first tap on the exchange sort lists by exchange count descending, and the second
        // tap reverses it to ascending.
        tap(main, R.id.tv_exchange_sort);
        assertEquals(served(g -> -g.exchanged, g -> true, 10), listed(main));
        tap(main, R.id.tv_exchange_sort);
        assertEquals(served(g -> g.exchanged, g -> true, 10), listed(main));
        // The points sort works the same way on price: descending first, then ascending.
        tap(main, R.id.tv_jifen_sort);
        assertEquals(served(g -> -g.price, g -> true, 10), listed(main));
        tap(main, R.id.tv_jifen_sort);
        assertEquals(served(g -> g.price, g -> true, 10), listed(main));
    }

    @Test
    public void iCanExchangeListsAffordableGiftsOrOpensLogin() throws Exception {
        MainActivity visitor = visitorOnGiftTab();
        List<String> all = listed(visitor);
        results(visitor).findViewById(R.id.tv_my_exchange).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginWithoutRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(all, listed(visitor));

        // logged in there, back on the gift tab
        LoginWithoutRegisterActivity screen = build(LoginWithoutRegisterActivity.class, login);
        logIn(screen);
        // The login screen finishes once the login succeeds.
        await(screen::isFinishing);
        tap(visitor, R.id.tv_my_exchange);
        // The logged-in member's score sets which gifts count as affordable: price at most the
        // score.
        int points = stub.server().alliance.member("13800000001").score;
        assertEquals(served(g -> 0, g -> g.price <= points, 10), listed(visitor));
    }

    @Test
    public void categoryPopupFiltersBySubCategory() throws Exception {
        MainActivity main = visitorOnGiftTab();
        List<String> subs = new ArrayList<>();
        // Each category is an Object array whose element at index 2 is its String array of
        // sub-categories. The popup grid lists them all, in category order.
        for (Object[] category : stub.server().alliance.categories) {
            subs.addAll(Arrays.asList((String[]) category[2]));
        }
        ViewGroup grid = popup(main);
        assertEquals(subs, texts(grid));
        // The grid's children follow the sub-category order, so the index in subs picks the
        // matching cell.
        grid.getChildAt(subs.indexOf("纸巾")).performClick();
        await(() -> loaded(main));
        assertEquals(served(g -> 0, g -> g.sub.equals("纸巾"), 10), listed(main));
        // The dimming overlay is hidden again after a choice, which shows the popup has closed.
        assertFalse(main.findViewById(R.id.shadow_view).isShown());

        // one category only: its sub-categories
        List<Object[]> categories = stub.server().alliance.categories;
        List<Object[]> seeded = new ArrayList<>(categories);
        try {
            // Keeps only the first category; the finally block restores the full list even if an
            // assertion fails.
            categories.subList(1, categories.size()).clear();
            tap(main, R.id.tv_default);
            assertEquals(Arrays.asList((String[]) seeded.get(0)[2]), texts(popup(main)));
        } finally {
            categories.clear();
            categories.addAll(seeded);
        }
    }

    /** Opens the category popup: its grid of sub-categories. */
    private static ViewGroup popup(MainActivity main) {
        main.findViewById(R.id.iv_classify).performClick();
        // The popup is not a view of the activity, so it is found through the application shadow's
        // latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing() && main.findViewById(R.id.shadow_view).isShown());
        return (ViewGroup) popup.getContentView();
    }

    private static List<String> texts(ViewGroup grid) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Every cell of the grid is expected to be a TextView; any other child would throw a
            // ClassCastException here.
            items.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        return items;
    }

    @Test
    public void loadMoreEmptyResultAndRetry() throws Exception {
        LoginWithoutRegisterActivity login = AppStartTest.splashToLogin();
        logIn(login);
        MainActivity main = giftTab(main(login));
        ListView list = ((PullToRefreshListView) results(main).findViewById(R.id.lv_gift_grid)).getRefreshableView();
        // Selecting the last row scrolls to the end of the list, which must load a second page;
        // the first 20 gifts in id order are then expected.
        list.setSelection(list.getCount() - 1);
        await(() -> listed(main).size() > 10);
        assertEquals(served(g -> 0, g -> true, 20), listed(main));

        // a login the server no longer knows: the error view, which asks again when tapped
        Alliance.Member member = stub.server().alliance.member("13800000001");
        // The current session is saved so it can be put back after the server has been made to
        // refuse the fake one.
        String token = AppConfig.getInstance(RuntimeEnvironment.getApplication()).getToken();
        HttpSessionManager.getInstance().setSessionCookie(AppConfig.KEY_SESSION, "expired");
        tap(main, R.id.tv_my_exchange);
        // With a session the server does not accept, the list is hidden, the error view is shown
        // and the "请先登录" toast appears.
        assertTrue(shown(main, R.id.emptyview) && !shown(main, R.id.lv_gift_grid));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        HttpSessionManager.getInstance().setSessionCookie(AppConfig.KEY_SESSION, token);
        // Tapping the error view asks again, now with the restored session, and the affordable
        // gifts come back.
        tap(main, R.id.emptyview);
        assertTrue(!shown(main, R.id.emptyview) && shown(main, R.id.lv_gift_grid));
        assertEquals(served(g -> 0, g -> g.price <= member.score, 10), listed(main));

        // nothing to list: the no-result view
        int points = member.score;
        try {
            // With a score of 0 the server returns no affordable gifts, so the no-result view
            // replaces the list. The score is restored in finally.
            member.score = 0;
            tap(main, R.id.tv_my_exchange);
            assertTrue(shown(main, R.id.rl_no_result) && !shown(main, R.id.lv_gift_grid));
        } finally {
            member.score = points;
        }
    }

    @Test
    public void searchListsMatchesAndKeepsHistory() throws Exception {
        MainActivity main = visitorOnGiftTab();
        main.findViewById(R.id.et_search).performClick();
        GiftSearchActivity search = build(GiftSearchActivity.class, shadowOf(main).getNextStartedActivity());
        // The repeated keyword and the padded one check that history stores trimmed words only
        // once. Each list must match gifts whose name contains the word or whose sub-category
        // equals it.
        for (String keyword : new String[]{"话费", " 耳机 ", "话费"}) {
            search.mSearchContent.setText(keyword);
            search.mSearchButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            await(() -> loaded(search));
            String word = keyword.trim();
            assertEquals(served(g -> 0, g -> g.name.contains(word) || g.sub.equals(word), 10), listed(search));
        }
        // The stored history is comma-separated with a trailing comma, oldest first: searching 话费,
        // 耳机, 话费 moves the repeated 话费 to the end, giving "耳机,话费,".
        assertEquals("耳机,话费,", search.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("search_history", null));

        // the field brings the history back, newest first; a row's + copies its keyword
        search.mSearchContent.performClick();
        // Gives the history list 100 ms of looper time to appear after the field is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView history = (ListView) search.findViewById(R.id.search_listview);
        // The history list shows the stored words in reverse, newest first, so row 0 is 话费 and row
        // 1 is 耳机.
        assertEquals(2, history.getCount());
        assertEquals("话费", history.getItemAtPosition(0));
        // Row 1's add button puts 耳机 into the search field.
        history.getChildAt(1).findViewById(R.id.iv_add_btn).performClick();
        assertEquals("耳机", search.mSearchContent.getText().toString());
        search.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, history.getCount());
        // Clearing empties the list and removes the stored key, so the default null comes back.
        assertEquals(null, search.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("search_history", null));
    }
}
