/*
 * Drives the bank-card screens under Robolectric against the stub server: the member's card list,
 * the add/edit form opened from it, and the card picker that an order opens for a result. Each
 * test signs in a seed member. It then checks the rendered rows and also the stub's stored card
 * list, which the server changes in place, so a list fetched once shows later adds, edits and
 * deletes. The form helper builds the activity from the caller's most recently started intent, so
 * it only works after a click that opened the form.
 */
package com.fennefen.module.bank;

import static com.fennefen.module.address.MyAddressTest.loaded;
import static com.fennefen.module.address.RegionsTest.turn;
import static com.fennefen.module.gift.GiftDetailTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.http.HttpSessionManager;
import com.fennefen.module.bank.model.DetailBankInfo;
import com.fennefen.module.order.OrderConfirmActivity;
import com.fennefen.module.order.OrderConfirmTest;
import com.fennefen.widget.addresswheel.WheelView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Addresses;
import stubserver.StubServerRule;

/** My bank cards (add with the bank and region wheels, make default, delete) and the order's card picker. */
@RunWith(RobolectricTestRunner.class)
public class MyBankCardTest {

    /** 刘大金: one card, 招商银行, his default. */
    static final String MEMBER = "13800000005";

    /**
     * Serves the app's requests; tests read and change the stored cards directly through
     * stub.server().
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Renders one row through the adapter with no recycled view and joins its bank type, owner and
     * account texts with single spaces, so one string compares a whole row; the account text is
     * already masked down to its last four digits.
     */
    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_bank_type)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_bank_owner)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_bank_account)).getText();
    }

    /**
     * Takes the intent the caller started last, so it must run right after the click that opened
     * the form; it returns only once the form can be used.
     */
    static AddBankActivity form(Activity from) throws Exception {
        // a phone's window is in touch mode: its first layout puts the focus in the name field
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<AddBankActivity> screen = Robolectric.buildActivity(AddBankActivity.class, shadowOf(from).getNextStartedActivity());
        // the regions come after that layout (their request waits here for the session's cookies)
        synchronized (HttpSessionManager.getInstance()) {
            screen.setup();
        }
        AddBankActivity form = screen.get();
        // Polls until the loading overlay is gone, which is when the regions have arrived and the
        // wheels can be turned.
        await(() -> form.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        return form;
    }

    static void set(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    static void submit(AddBankActivity form) {
        // The title bar's right button is the form's save action, for a new card and for an edited
        // one alike.
        form.findViewById(R.id.right_btn).performClick();
    }

    @Test
    public void addMakeDefaultAndDeleteACard() throws Exception {
        signIn(MEMBER);
        // The server's live list for this member: the test holds on to it rather than fetching it
        // again, and sees each add, default change and delete as the server applies it.
        List<Addresses.BankCard> stored = stub.server().addresses.cards(MEMBER);
        ActivityController<MyBankCardActivity> controller = Robolectric.buildActivity(MyBankCardActivity.class).setup();
        MyBankCardActivity mine = controller.get();
        ListView list = loaded(mine);
        assertEquals(1, list.getCount());
        assertEquals("招商银行 刘大金 **** **** **** 3445", row(list, 0));

        // add from the bottom bar: no region chosen is refused, then the server refuses a bad ID number
        mine.findViewById(R.id.addredd_bottom_bar).performClick();
        AddBankActivity form = form(mine);
        set(form, R.id.et_add_bank_name, "刘大金");
        set(form, R.id.et_add_bank_id_card, "13060219800707456");
        // Opening the bank-type row shows the bank wheel; turning it 3 steps picks the bank that
        // the type label later shows.
        form.findViewById(R.id.rl_add_bank_bank_type).performClick();
        turn((WheelView) form.findViewById(R.id.id_bank), 3);
        set(form, R.id.et_add_bank_account, "6217000010099887766");
        submit(form);
        // Asserted without waiting: refusing a form with no region happens synchronously on the
        // tap, before any request could answer.
        assertEquals("请填写开户地区", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.rl_add_bank_bank_address).performClick();
        // Province wheel one step, then city wheel one step; the address label joins province and
        // city, and the stored card later holds town 1306 for this choice.
        turn((WheelView) form.findViewById(R.id.id_bank_province), 1);
        turn((WheelView) form.findViewById(R.id.id_bank_city), 1);
        assertEquals("中国建设银行", ((TextView) form.findViewById(R.id.tv_add_bank_bank_type)).getText().toString());
        assertEquals("河北省保定市", ((TextView) form.findViewById(R.id.tv_add_bank_bank_address)).getText().toString());
        submit(form);
        // The 17-character ID number gets past the form but is refused with a toast that arrives
        // asynchronously, hence the wait.
        await(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        set(form, R.id.et_add_bank_id_card, "130602198007074567");
        submit(form);
        // With the 18-character number the save succeeds and the form finishes itself.
        await(form::isFinishing);
        // Pausing and resuming the list screen makes it reload, which is how the new card reaches
        // the list.
        controller.pause().resume();
        loaded(mine);
        assertEquals(2, list.getCount());
        assertEquals("中国建设银行 刘大金 **** **** **** 7766", row(list, 1));
        // The new card is appended after the existing one and is not the default.
        Addresses.BankCard added = stored.get(1);
        assertEquals("1306", added.town);
        assertFalse(added.isDefault);

        // manage the new card: make it the default
        shadowOf(list).performItemClick(1);
        form = form(mine);
        // Tapping a row opens the same form in edit mode, where the account number field is
        // disabled.
        assertFalse(form.findViewById(R.id.et_add_bank_account).isEnabled());
        form.findViewById(R.id.rl_add_bank_set_default_account).performClick();
        submit(form);
        await(form::isFinishing);
        assertTrue(added.isDefault);
        // Default is exclusive: making the new card default clears the flag on the original card.
        assertFalse(stored.get(0).isDefault);

        // delete it
        controller.pause().resume();
        loaded(mine);
        shadowOf(list).performItemClick(1);
        form = form(mine);
        form.findViewById(R.id.rl_add_bank_delete_bank_account).performClick();
        await(form::isFinishing);
        assertEquals(1, stored.size());
        // After the delete only the original card is left, and the server makes it the default
        // again even though the previous step had cleared its flag.
        assertTrue(stored.get(0).isDefault);
        controller.pause().resume();
        loaded(mine);
        assertEquals(1, list.getCount());
    }

    @Test
    public void orderPickerReturnsTheChosenCardOrFour() throws Exception {
        signIn(MEMBER);
        Addresses.BankCard card = stub.server().addresses.cards(MEMBER).get(0);
        // An empty intent opens the picker as it would be opened outside an order.
        AllBankActivity picker = Robolectric.buildActivity(AllBankActivity.class, new Intent()).setup().get();
        ListView list = loaded(picker);
        shadowOf(list).performItemClick(0);
        // A tap returns RESULT_OK and hands the chosen card back as a serializable DetailBankInfo
        // under the form's extra name.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        DetailBankInfo chosen = (DetailBankInfo) shadowOf(picker).getResultIntent()
                .getSerializableExtra(AddBankActivity.EXTRA_NAME_BANK_DETAIL);
        assertEquals(card.id, chosen.id);
        assertEquals("招商银行", chosen.bank_type);

        // a cash gift's order opened with his default card; every card deleted, the picker answers 4
        OrderConfirmActivity confirm = OrderConfirmTest.confirm(15);
        confirm.findViewById(R.id.bank_info).performClick();
        Intent opened = shadowOf(confirm).getNextStartedActivityForResult().intent;
        List<Addresses.BankCard> cards = stub.server().addresses.cards(MEMBER);
        // Copies, then clears, the live list so the picker sees no cards; the finally block puts
        // them back even if an assertion fails, so the member's seed data stays whole.
        List<Addresses.BankCard> kept = new ArrayList<>(cards);
        cards.clear();
        try {
            AllBankActivity none = Robolectric.buildActivity(AllBankActivity.class, opened).setup().get();
            loaded(none);
            none.findViewById(R.id.rl_go_back).performClick();
            // Going back from a picker with no cards ends with result code 4, not RESULT_CANCELED.
            assertEquals(4, shadowOf(none).getResultCode());
            // Delivering code 4 to the order screen turns its bank row into the add-card prompt
            // asserted below.
            shadowOf(confirm).receiveResult(opened, 4, shadowOf(none).getResultIntent());
        } finally {
            cards.addAll(kept);
        }
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.add_bank_address).getVisibility());
        assertEquals("添加银行卡", OrderConfirmTest.text(confirm, R.id.order_add_text));

        // one with no card: the empty picker also answers 4
        signIn("13800000006");
        AllBankActivity empty = Robolectric.buildActivity(AllBankActivity.class, new Intent()).setup().get();
        loaded(empty);
        empty.findViewById(R.id.rl_go_back).performClick();
        assertEquals(4, shadowOf(empty).getResultCode());
    }
}
