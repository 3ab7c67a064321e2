/*
 * Drives the gift detail screen under Robolectric against the StubServerRule server, one gift id
 * at a time. signIn logs an account in through the user centre manager and hands the cookie to the
 * SDK sign-in callback, so it must run before any open whose checks depend on login. open builds
 * the activity with the gift id extra and returns only once the loading layout is gone. text,
 * shows and visible read views to keep the assertions short, and the expected quantity is read
 * straight from the server's seeded gift list.
 */
package com.fennefen.module.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.module.bank.AddBankActivity;
import com.fennefen.module.person.personInfo.accountInfo.UnCertificatedActivity;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;

/** The gift detail with the stand-in's gift, its bottom bar by login, stock and state, and the exchange check. */
@RunWith(RobolectricTestRunner.class)
public class GiftDetailTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** Logs a seeded account in at the user centre and hands its cookie to the app, as the login screen does. */
    public static void signIn(String phone) throws Exception {
        // A one-element array lets the anonymous callback hand the cookie back, because a local
        // captured by an inner class cannot be reassigned; await polls it until the response has
        // filled it.
        final String[] cookie = new String[1];
        UserCenter2345Manager.getInstance().login(null, phone, "abc123", null, false).execute(new Response2345Callback() {
            @Override
            public void onResponse(Response2345 response) {
                cookie[0] = response.cookie;
            }
        });
        await(() -> cookie[0] != null);
        // Until this callback receives the cookie, the app still treats the user as a visitor, so
        // open would show the login bar instead of the exchange controls.
        UserCenterSDK.getInstance().getSigninCallback().onSignIn(null, cookie[0]);
    }

    /** The detail of a gift, once loaded. */
    public static GiftDetailActivity open(int gid) throws Exception {
        GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class,
                new Intent().putExtra(GiftDetailActivity.GIFT_ID_EXTRA, gid)).setup().get();
        // The loading layout turning GONE marks that the detail data has arrived; asserting before
        // that would read empty views.
        await(() -> detail.findViewById(R.id.rl_gift_detail_loading).getVisibility() == View.GONE);
        return detail;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth-first and returns true at the first TextView whose text matches
     * exactly; a leaf that is not a ViewGroup fails the loop condition at once and falls through
     * to false.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void detailShowsTheGiftQuantityAndBottomBarByLoginStateAndStock() throws Exception {
        GiftDetailActivity visitor = open(24);
        assertEquals("入耳式耳机", text(visitor, R.id.gift_name));
        assertEquals("15000积分", text(visitor, R.id.price));
        // Deriving the count from the seeded stock keeps the test in step with the seed data: for
        // example, a stock of 37 gives the expected text "37件".
        int stock = stub.server().alliance.gifts.stream().filter(g -> g.id == 24).findFirst().get().stock;
        assertTrue(shows(visitor.detailView, stock + "件"));
        // No signIn has happened yet, so the visitor sees only the login bar, with neither the
        // bottom bar nor the disabled-exchange text.
        assertTrue(visible(visitor, R.id.rl_login));
        assertFalse(visible(visitor, R.id.gift_detail_bottom_bar));
        assertFalse(visible(visitor, R.id.tv_gift_detail_exchange_disable));

        // After signIn, gift 45 shows the not-exchangeable text and gift 13 shows the sold-out
        // text; the bottom bar stays hidden for both.
        signIn("13800000001");
        GiftDetailActivity closed = open(45);
        assertFalse(visible(closed, R.id.rl_login));
        assertFalse(visible(closed, R.id.gift_detail_bottom_bar));
        assertEquals("该礼品暂不能兑换", text(closed, R.id.tv_gift_detail_exchange_disable));
        GiftDetailActivity empty = open(13);
        assertFalse(visible(empty, R.id.gift_detail_bottom_bar));
        assertEquals("礼品已兑完", text(empty, R.id.tv_gift_detail_exchange_disable));

        GiftDetailActivity detail = open(24);
        assertTrue(visible(detail, R.id.gift_detail_bottom_bar));
        assertFalse(visible(detail, R.id.tv_gift_detail_exchange_disable));
        // The buy count starts at 1 with minus disabled. Add makes it 2 and enables minus, and
        // minus brings it back to 1 and disables itself, so the count never drops below 1.
        View down = detail.findViewById(R.id.gift_detail_count_down);
        assertFalse(down.isEnabled());
        detail.findViewById(R.id.gift_detail_count_add).performClick();
        assertEquals("2", text(detail, R.id.gift_detail_buy_count));
        assertTrue(down.isEnabled());
        down.performClick();
        assertEquals("1", text(detail, R.id.gift_detail_buy_count));
        assertFalse(down.isEnabled());
    }

    @Test
    public void exchangeCheckAsksForTheMissingIdOrBankCardOrSaysWhyNot() throws Exception {
        // Each of the three gifts fails the exchange check for a different reason: 11 sends the
        // user to upload an ID with a toast, 15 to add a bank card, and 22 only shows a toast.
        signIn("13800000001");
        GiftDetailActivity card = open(11);
        card.findViewById(R.id.duihuanBtn).performClick();
        // The next screen starts only after the asynchronous check returns, so the test peeks
        // until an intent appears and then consumes it with getNextStartedActivity.
        await(() -> shadowOf(card).peekNextStartedActivity() != null);
        assertEquals(UnCertificatedActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先上传身份证", ShadowToast.getTextOfLatestToast());

        GiftDetailActivity cash = open(15);
        cash.findViewById(R.id.duihuanBtn).performClick();
        await(() -> shadowOf(cash).peekNextStartedActivity() != null);
        assertEquals(AddBankActivity.class.getName(), shadowOf(cash).getNextStartedActivity().getComponent().getClassName());

        GiftDetailActivity dear = open(22);
        dear.findViewById(R.id.duihuanBtn).performClick();
        // No screen starts in this case, so the test waits on the toast text instead, and the null
        // check confirms nothing was launched.
        await(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(dear).getNextStartedActivity());
    }
}
