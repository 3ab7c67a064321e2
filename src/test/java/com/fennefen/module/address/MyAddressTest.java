/*
 * Runs the address screens against the stub server's per-member address store. A test signs in a
 * member, opens MyAddressActivity or AllAddressActivity, waits for the loading view to hide, and
 * reads rows through the adapter. Each add, edit and delete step opens AddAddressActivity from the
 * intent the list screen last started, submits it, waits for it to finish, then pauses and resumes
 * the list screen so it reloads. The stored list is read directly from the server to check what it
 * kept.
 */
package com.fennefen.module.address;

import static com.fennefen.module.gift.GiftDetailTest.signIn;
import static com.fennefen.module.address.RegionsTest.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.module.address.model.DetailAddressInfo;
import com.fennefen.widget.addresswheel.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Addresses;
import stubserver.StubServerRule;

/** My addresses (add, edit, delete against the stand-in) and the order's address picker. */
@RunWith(RobolectricTestRunner.class)
public class MyAddressTest {

    /** 王小明: one default address in his home town. */
    static final String MEMBER = "13800000001";

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Public so other tests can reuse it: it waits until the screen's loading view is gone, then
     * returns the address list.
     */
    public static ListView loaded(Activity screen) throws Exception {
        await(() -> screen.findViewById(R.id.loadingview).getVisibility() == View.GONE);
        return (ListView) screen.findViewById(R.id.address_list);
    }

    static String row(ListView list, int position) {
        // Builds a fresh row view from the adapter rather than reading an on-screen child, so it
        // works whether or not the list has been laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_address_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_address_phone)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_address_detail)).getText();
    }

    static AddAddressActivity form(Activity from) {
        // Uses the next intent the given screen started, so the click that opens the form must
        // come just before; each call consumes one intent.
        return Robolectric.buildActivity(AddAddressActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static void submit(AddAddressActivity form) {
        form.findViewById(R.id.right_btn).performClick();
    }

    @Test
    public void addEditAndDeleteAnAddress() throws Exception {
        RegionsTest.loadRegions();
        signIn(MEMBER);
        List<Addresses.Address> stored = stub.server().addresses.addresses(MEMBER);
        // Clearing the member's stored list makes the screen show its empty view, and the same
        // list object is checked later for what the server saved.
        stored.clear();
        ActivityController<MyAddressActivity> controller = Robolectric.buildActivity(MyAddressActivity.class).setup();
        MyAddressActivity mine = controller.get();
        ListView list = loaded(mine);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.address_emptyview).getVisibility());
        // The bottom bar stays hidden while the list is empty.
        assertEquals(View.GONE, mine.findViewById(R.id.addredd_bottom_bar).getVisibility());

        // add: the no-address view's button; the form refuses a missing region, the server a bad phone
        mine.findViewById(R.id.tv_add_address).performClick();
        AddAddressActivity form = form(mine);
        ((EditText) form.findViewById(R.id.name)).setText("王大明");
        ((EditText) form.findViewById(R.id.number)).setText("1390000001");
        ((EditText) form.findViewById(R.id.address_detail_textview)).setText("先锋路8号");
        submit(form);
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.rl_address_region).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> dialog.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        // One row on each wheel picks the second province and its second city, and the area wheel
        // stays on its first entry.
        turn((WheelView) dialog.findViewById(R.id.id_province), 1);
        turn((WheelView) dialog.findViewById(R.id.id_city), 1);
        dialog.findViewById(R.id.tv_ok).performClick();
        submit(form);
        // The phone check is answered by the server asynchronously, so the toast is awaited rather
        // than asserted at once.
        await(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) form.findViewById(R.id.number)).setText("13900000001");
        submit(form);
        await(form::isFinishing);
        // Pausing and resuming the list screen makes it load again, and loaded waits for that
        // reload.
        controller.pause().resume();
        loaded(mine);
        assertEquals(1, list.getCount());
        assertEquals("王大明 13900000001 河北省保定市竞秀区先锋路8号", row(list, 0));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.addredd_bottom_bar).getVisibility());
        // The first address saved becomes the default.
        assertTrue(stored.get(0).isDefault);

        // edit: the row opens the form filled in
        shadowOf(list).performItemClick(0);
        form = form(mine);
        // Opening the form from a row switches it to its edit title and fills in the saved region.
        assertEquals("修改收货地址", ((TextView) form.findViewById(R.id.tv_set_nickname)).getText().toString());
        assertEquals("河北省保定市竞秀区", ((TextView) form.findViewById(R.id.address_region_textview)).getText().toString());
        ((EditText) form.findViewById(R.id.address_detail_textview)).setText("先锋路9号");
        submit(form);
        await(form::isFinishing);
        controller.pause().resume();
        loaded(mine);
        assertEquals("王大明 13900000001 河北省保定市竞秀区先锋路9号", row(list, 0));

        // the bottom bar adds another
        mine.findViewById(R.id.addredd_bottom_bar).performClick();
        // The bottom bar starts the form with no address extra, so the form opens empty for a new
        // address.
        assertNull(shadowOf(mine).getNextStartedActivity().getSerializableExtra("DetailAddressInfo"));

        // delete, confirmed
        shadowOf(list).performItemClick(0);
        form = form(mine);
        form.findViewById(R.id.tv_delete_address).performClick();
        // Delete asks for confirmation; OK on the latest dialog sends the delete, after which the
        // form finishes and the store is empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        await(form::isFinishing);
        assertTrue(stored.isEmpty());
        controller.pause().resume();
        loaded(mine);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.address_emptyview).getVisibility());
    }

    @Test
    public void orderPickerReturnsTheChosenAddressOrThree() throws Exception {
        signIn(MEMBER);
        // The member's first stored address is passed in as the current choice.
        Addresses.Address home = stub.server().addresses.addresses(MEMBER).get(0);
        DetailAddressInfo current = new DetailAddressInfo();
        current.id = home.id;
        ActivityController<AllAddressActivity> controller = Robolectric.buildActivity(AllAddressActivity.class,
                new Intent().putExtra("DetailAddressInfo", current)).setup();
        AllAddressActivity picker = controller.get();
        ListView list = loaded(picker);
        View row = list.getAdapter().getView(0, null, list);
        // The row whose id matches the current address shows the selected mark.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_address_selected).getVisibility());
        shadowOf(list).performItemClick(0);
        // Picking a row sets RESULT_OK and returns the full address under the same extra key.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        DetailAddressInfo chosen = (DetailAddressInfo) shadowOf(picker).getResultIntent().getSerializableExtra("DetailAddressInfo");
        assertEquals(home.id, chosen.id);
        assertEquals("幸福路1号", chosen.new_address);

        // Without a current address the picker still loads, and its right button opens
        // MyAddressActivity.
        AllAddressActivity none = Robolectric.buildActivity(AllAddressActivity.class, new Intent()).setup().get();
        loaded(none);
        none.findViewById(R.id.right_btn).performClick();
        assertEquals(MyAddressActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
        none.findViewById(R.id.rl_go_back).performClick();
        // Going back sets result code 3 instead of RESULT_OK.
        assertEquals(3, shadowOf(none).getResultCode());
    }
}
