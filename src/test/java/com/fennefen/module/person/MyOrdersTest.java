/*
 * Exercises the orders screen: four status tabs, the switch between two channels, paging, row
 * actions (confirm receipt, cancel) and the detail screen for each gift type. Expected content
 * comes from the stub server's own order data through served, which filters a member's orders in a
 * channel by the tab's statuses and sorts them newest first, so tests compare lists of ids rather
 * than fixed values. Each test signs in through GiftDetailTest.signIn. The open helper waits for
 * all four tabs' first loads, row lays the list out so rows exist as child views, and detail
 * clicks a row and builds the detail screen that starts.
 */
package com.fennefen.module.person;

import static com.fennefen.module.gift.GiftDetailTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.common.AppConfig;
import com.fennefen.module.order.list.OrderDetail;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Alliance;
import stubserver.Orders;
import stubserver.StubServerRule;

/** My orders: the four status tabs per channel with pages, confirm receipt and cancel from a row, the order detail. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    /**
     * Seed member whose orders the server holds in both channels.
     */
    static final String MEMBER = "13800000001";

    /** The statuses of each tab (mtype 2, 1, 0) after "all". */
    static final List<List<String>> TABS = Arrays.asList(null, Arrays.asList("unchecked", "passed"),
            Arrays.asList("already_send"), Arrays.asList("finished", "virtual_send", "cancel", "unpassed", "tuipiao"));

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void logIn() throws Exception {
        // The flag is switched off in AppConfig before signing in.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setShoujiSite(false);
        signIn(MEMBER);
    }

    /** The orders of the channel in a tab, newest first, as the stand-in holds them. */
    private List<Orders.Order> served(int channel, int tab) {
        // Collects the member's orders in the channel, all for tab 0, otherwise only those whose
        // status is in TABS for that tab.
        List<Orders.Order> list = new ArrayList<>();
        for (Orders.Order o : stub.server().orders.orders(MEMBER, channel)) {
            if (tab == 0 || TABS.get(tab).contains(o.status)) {
                list.add(o);
            }
        }
        // Newest cdate first, and for equal dates the higher id first, e.g. ids 5 and 8 on the
        // same day give 8 then 5.
        list.sort((a, b) -> a.cdate.equals(b.cdate) ? b.id - a.id : b.cdate.compareTo(a.cdate));
        return list;
    }

    private static List<Integer> ids(List<?> orders) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : orders) {
            // Maps both the app's OrderDetail and the server's Order to ids, so screen lists and
            // server lists compare with equals; any other type throws ClassCastException.
            ids.add(o instanceof OrderDetail ? ((OrderDetail) o).id : ((Orders.Order) o).id);
        }
        return ids;
    }

    private static MyOrderListFragment tab(MyOrderAcvitity orders, int i) {
        return orders.mTabs.get(i).getFragment();
    }

    private static MyOrderAcvitity open() throws Exception {
        // Building the screen starts a load in each of its four tab fragments.
        MyOrderAcvitity orders = Robolectric.buildActivity(MyOrderAcvitity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            MyOrderListFragment f = tab(orders, i);
            // A tab's load counts as done once its loading layout is GONE.
            await(() -> f.loadingLayout.getVisibility() == View.GONE);
        }
        return orders;
    }

    /** The shown row of the order; its view from the list. */
    private static View row(MyOrderListFragment f, int id) {
        ListView list = f.listView;
        // Gives the list a tall size so enough rows are created as child views to be found below.
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i shows the item at the first visible position plus i.
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof OrderDetail && ((OrderDetail) item).id == id) {
                return list.getChildAt(i);
            }
        }
        // Fails when the order is not among the laid-out rows, e.g. when it is on a page not yet
        // loaded.
        throw new AssertionError("no row of order " + id);
    }

    @Test
    public void fourTabsByStatusChannelSwitchAndMorePages() throws Exception {
        MyOrderAcvitity orders = open();
        assertEquals("电脑端订单", ((TextView) orders.findViewById(R.id.rb_left)).getText().toString());
        assertEquals("手机端订单", ((TextView) orders.findViewById(R.id.rb_right)).getText().toString());
        // channel 2 (points.example): the first ten of all, each status tab in full
        assertEquals(ids(served(2, 0).subList(0, 10)), ids(tab(orders, 0).adapter.getItems()));
        for (int i = 1; i < 4; i++) {
            assertEquals(ids(served(2, i)), ids(tab(orders, i).adapter.getItems()));
        }
        // the end of the list loads the next page
        MyOrderListFragment all = tab(orders, 0);
        // Scrolling to the last row loads the next page, awaited until the list matches every
        // order served.
        all.listView.smoothScrollToPosition(all.listView.getCount() - 1);
        await(() -> all.adapter.getItems().size() == served(2, 0).size());
        assertEquals(ids(served(2, 0)), ids(all.adapter.getItems()));

        // the other radio: shop.example's orders
        orders.findViewById(R.id.rb_right).performClick();
        // Switching channel sets requestType to 1 and reloads the tab with channel 1's orders.
        await(() -> all.requestType == 1 && ids(served(1, 0)).equals(ids(all.adapter.getItems())));
        MyOrderListFragment receive = tab(orders, 2);
        await(() -> ids(served(1, 2)).equals(ids(receive.adapter.getItems())));
        // nothing awaits shipment there
        MyOrderListFragment send = tab(orders, 1);
        // Channel 1 has nothing in tab 1, so that tab shows its no-order view.
        await(() -> send.getView().findViewById(R.id.rl_no_order).getVisibility() == View.VISIBLE);
    }

    @Test
    public void confirmReceiptAndCancelChangeTheOrderAndReloadTheList() throws Exception {
        // The member record is read to check the refund after a cancel.
        Alliance.Member member = stub.server().alliance.member(MEMBER);
        MyOrderAcvitity orders = open();
        MyOrderListFragment receive = tab(orders, 2);
        Orders.Order sent = served(2, 2).get(0);
        // Size taken before the action to show that exactly one row leaves the tab.
        int count = receive.adapter.getItems().size();
        View button = row(receive, sent.id).findViewById(R.id.btn_order_action);
        assertEquals("确认收货", ((TextView) button).getText().toString());
        button.performClick();
        await(() -> receive.adapter.getItems().size() == count - 1);
        // served returns the server's own order objects, so the status change is visible on sent
        // without reloading.
        assertEquals("finished", sent.status);
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());

        MyOrderListFragment send = tab(orders, 1);
        // The loop keeps the last unchecked order in list order, i.e. the oldest one; with none it
        // stays null and row fails.
        Orders.Order waiting = null;
        for (Orders.Order o : served(2, 1)) {
            waiting = "unchecked".equals(o.status) ? o : waiting;
        }
        int points = member.score;
        int before = send.adapter.getItems().size();
        button = row(send, waiting.id).findViewById(R.id.btn_order_action);
        assertEquals("取消订单", ((TextView) button).getText().toString());
        button.performClick();
        await(() -> send.adapter.getItems().size() == before - 1);
        assertEquals("cancel", waiting.status);
        // Cancelling refunds the order's sumScore, e.g. 500 points and a 120 sum give 620.
        assertEquals(points + waiting.sumScore, member.score);
        // a passed order offers no action
        for (Orders.Order o : served(2, 1)) {
            // Of the remaining tab-1 orders, a passed one hides the action button and any other
            // shows it.
            assertEquals("passed".equals(o.status) ? View.GONE : View.VISIBLE,
                    row(send, o.id).findViewById(R.id.btn_order_action).getVisibility());
        }
    }

    private static MyOrderDetailActivity detail(MyOrderListFragment f, int id) throws Exception {
        View row = row(f, id);
        ListView list = f.listView;
        // The row's adapter position is passed as both position and id to the item click.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        Intent intent = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is reused so the detail screen gets the order's extras.
        MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class, intent).setup().get();
        // The detail counts as loaded when its loading overlay is GONE.
        await(() -> detail.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        return detail;
    }

    private static String text(MyOrderDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(MyOrderDetailActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Orders.Order first(int channel, int gtype) {
        for (Orders.Order o : served(channel, 0)) {
            // Skips cancelled and unpassed orders and returns the first of the gift type in list
            // order; fails if there is none.
            if (o.gtype == gtype && !"cancel".equals(o.status) && !"unpassed".equals(o.status)) {
                return o;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void detailShowsTheSectionsOfTheGiftTypeAndRetries() throws Exception {
        MyOrderAcvitity orders = open();
        MyOrderListFragment all = tab(orders, 0);
        // a phone card: number and password, the recharge number dials
        Orders.Order card = first(2, 0);
        MyOrderDetailActivity d = detail(all, card.id);
        assertTrue(shown(d, R.id.rl_card_info) && !shown(d, R.id.rl_address_info) && !shown(d, R.id.rl_bank_info));
        assertEquals("卡号  " + card.cardId, text(d, R.id.tv_card_no));
        assertEquals("卡密：" + card.cardPwd, text(d, R.id.tv_card_pwd));
        // The first card order in channel 2 is expected to show the finished status text.
        assertEquals("已完成", text(d, R.id.tv_order_status));
        d.findViewById(R.id.tv_card_net).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        // Tapping the recharge number opens the dialer with a fixed tel: address rather than
        // calling directly.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // goods: the address, price, freight and sum; the order number copied
        Orders.Order goods = first(2, 1);
        d = detail(all, goods.id);
        assertTrue(shown(d, R.id.rl_address_info) && !shown(d, R.id.rl_card_info) && !shown(d, R.id.rl_bank_info));
        assertEquals(goods.address.name, text(d, R.id.tv_name));
        assertTrue(text(d, R.id.tv_address).endsWith(goods.address.street));
        // Price, freight and sum are each taken from the server order's own fields.
        assertEquals(goods.score + "元", text(d, R.id.tv_price));
        assertEquals("快递：" + goods.freight + "元", text(d, R.id.tv_freight));
        assertEquals(goods.sumScore + "元", text(d, R.id.tv_sum));
        assertEquals("订单号：" + goods.orderno, text(d, R.id.tv_order_no));
        d.findViewById(R.id.tv_copy_orderno).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied order number is read back from the system clipboard service.
        assertEquals(goods.orderno, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // cash: the bank card
        Orders.Order cash = first(2, 2);
        d = detail(all, cash.id);
        assertTrue(shown(d, R.id.rl_bank_info) && !shown(d, R.id.rl_address_info));
        assertEquals(cash.bank.bankType, text(d, R.id.tv_bank_name));
        // Only the last four digits of the bank account are checked, since the screen may show the
        // number partly hidden.
        assertTrue(text(d, R.id.tv_bank_no).endsWith(cash.bank.account.substring(cash.bank.account.length() - 4)));

        // an order of shop.example is asked for there (the list's channel)
        orders.findViewById(R.id.rb_right).performClick();
        Orders.Order shop = first(1, 1);
        // Waits until the channel switch has loaded and the chosen channel 1 order is in the list
        // before clicking it.
        await(() -> all.requestType == 1 && ids(all.adapter.getItems()).contains(shop.id));
        d = detail(all, shop.id);
        assertTrue(shown(d, R.id.ll_order_detail));
        assertEquals("订单号：" + shop.orderno, text(d, R.id.tv_order_no));

        // no such order: the retry view, which asks again
        MyOrderDetailActivity missing = Robolectric.buildActivity(MyOrderDetailActivity.class,
                new Intent().putExtra("id", 1).putExtra("gtype", 1).putExtra("channel", 2)).setup().get();
        // No order has id 1 yet, so the screen shows its empty view.
        await(() -> shown(missing, R.id.emptyview));
        // Gives the first channel 2 server order id 1, so the retry now finds an order.
        stub.server().orders.orders(MEMBER, 2).get(0).id = 1;
        missing.findViewById(R.id.tv_emptyview).performClick();
        // Tapping the empty view asks again, and the detail section shows.
        await(() -> shown(missing, R.id.ll_order_detail));
    }
}
