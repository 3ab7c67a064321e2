/*
 * Robolectric tests of the packing-box page against the stub server. They cover binding a box by
 * its IMEI, applying for one with an address picked on wheels, the box list with its plans, and
 * changing a plan through dialogs. The static open helper logs in through the real login form and
 * drains what login started. It then builds the page and waits for its loading view to hide, so
 * each test starts from a loaded page for one account. nextDialog and text read the dialog each
 * step shows, and assertions on stub.server().packingBoxes check that each action reached the
 * server.
 */
package com.fennefen.module.person.packingbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.widget.addresswheel.WheelView;
import com.fennefen.module.address.RegionsTest;
import com.fennefen.module.person.PackingBoxDetailActivity;
import com.fennefen.module.person.personInfo.ChangePhoneActivity;
import com.zendevan.ClickUtils;
import com.zendevan.test.LoginWithoutRegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.PackingBoxes;
import stubserver.StubServerRule;

/** The packing boxes page: bind, apply, the list, the combos and the way to the box's Wi-Fi setup, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PackingBoxTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Logs in through the login form with the shared test password, then returns a packing-box
     * page whose first load has finished.
     */
    static PackingBoxActivity open(String phone) throws Exception {
        LoginWithoutRegisterActivity login = Robolectric.buildActivity(LoginWithoutRegisterActivity.class).setup().get();
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_account)).setText(phone);
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_password)).setText("abc123");
        ClickUtils.resetClickTime();
        login.findViewById(com.zendevan.R.id.bt_login).performClick();
        // The login activity finishes once the login succeeds; the page must not be built before
        // that, or it would load without a session.
        await(login::isFinishing);
        // Pops every activity started for a result so far, so the page's own later starts are the
        // first ones the tests read.
        while (shadowOf(login).getNextStartedActivityForResult() != null) {
            // the main page the login opened
        }
        PackingBoxActivity page = Robolectric.buildActivity(PackingBoxActivity.class).setup().get();
        // The page's data arrives asynchronously; only a hidden loading view means the bind view
        // or the list has been set.
        await(() -> page.loadingView.getVisibility() == View.GONE);
        return page;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static ViewGroup rows(PackingBoxActivity page) {
        return (ViewGroup) page.findViewById(R.id.box_listview);
    }

    /**
     * Waits for a showing dialog other than last. Passing null accepts the first one shown, and
     * passing the previous dialog skips it while it is still the latest.
     */
    static Dialog nextDialog(Dialog last) throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != last && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void noBoxesBindByImeiTakenImeiRefused() throws Exception {
        PackingBoxActivity page = open("13800000002");
        assertEquals(View.VISIBLE, page.findViewById(R.id.bind_box_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.box_list_view).getVisibility());

        EditText imei = (EditText) page.findViewById(R.id.box_bind_id);
        // The first known IMEI is already bound, so the bind is refused in a dialog and nothing is
        // started.
        imei.setText(PackingBoxes.KNOWN[0][0]);
        page.findViewById(R.id.box_bind_button).performClick();
        Dialog refused = nextDialog(null);
        assertEquals("该盒子已被绑定", text(refused, R.id.tv_content));
        refused.findViewById(R.id.tv_ok).performClick();

        // The third known IMEI is free. Binding it starts the detail screen for a result with that
        // box's IMEI and adds one box to this account on the server.
        imei.setText(PackingBoxes.KNOWN[2][0]);
        page.findViewById(R.id.box_bind_button).performClick();
        await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent detail = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(PackingBoxDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("HZ0000037", detail.getStringExtra("box_imei"));
        assertEquals(1, stub.server().packingBoxes.of("13800000002").size());

        // Returning the detail result with the page's request code makes it reload, and the list
        // replaces the bind view.
        shadowOf(page).receiveResult(detail, PackingBoxActivity.REQUEST_CODE, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.box_list_view).getVisibility());
        assertEquals(1, rows(page).getChildCount());
        // The row label is "盒子" plus the position counted from 1, then the last six IMEI
        // characters: "HZ0000037" gives "000037".
        assertEquals("盒子1: 000037", ((TextView) rows(page).getChildAt(0).findViewById(R.id.box_id)).getText().toString());
    }

    @Test
    public void noPhoneBoundAsksToBindOne() throws Exception {
        // The account is added with a null first argument, so it logs in by name. A bind then asks
        // for a phone number first and binds nothing on the server.
        stub.server().userCenter.add(null, "box2801", "abc123");
        PackingBoxActivity page = open("box2801");
        ((EditText) page.findViewById(R.id.box_bind_id)).setText(PackingBoxes.KNOWN[3][0]);
        page.findViewById(R.id.box_bind_button).performClick();
        Dialog ask = nextDialog(null);
        assertEquals(page.getString(R.string.unbind_phone_reminder), text(ask, R.id.tv_content));
        ask.findViewById(R.id.tv_ok).performClick();
        Intent bind = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ChangePhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("new", bind.getStringExtra("phone"));
        assertTrue(stub.server().packingBoxes.of("box2801").isEmpty());
    }

    @Test
    public void applyWithPickedAddress() throws Exception {
        // Regions must be loaded before the sheet's wheels can list provinces; the sheet also
        // loads its own data, hence the wait on its loading view.
        RegionsTest.loadRegions();
        PackingBoxActivity page = open("13800000003");
        page.findViewById(R.id.box_apply_button).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        await(() -> sheet.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        // Turning the province wheel 2 steps and the city wheel 1 step, with the district wheel
        // left as it is, picks the address both the message and the stored application are checked
        // against.
        RegionsTest.turn((WheelView) sheet.findViewById(R.id.id_province), 2);
        RegionsTest.turn((WheelView) sheet.findViewById(R.id.id_city), 1);
        sheet.findViewById(R.id.tv_ok).performClick();
        Dialog message = nextDialog(sheet);
        assertTrue(text(message, R.id.tv_content).contains("广东省深圳市南山区"));
        List<PackingBoxes.Application> applied = stub.server().packingBoxes.applicationsOf("13800000003");
        assertEquals(1, applied.size());
        // The server keeps the three parts separately, and the district goes in the field named
        // country.
        assertEquals("广东省/深圳市/南山区", applied.get(0).province + "/" + applied.get(0).city + "/" + applied.get(0).country);
    }

    @Test
    public void listWithPlansOnceAfterDetailAndSettingOpensWifiSetup() throws Exception {
        PackingBoxActivity page = open("13800000001");
        // This account starts with two boxes, so the second row reads position 2 with the last six
        // IMEI characters.
        assertEquals(2, rows(page).getChildCount());
        View second = rows(page).getChildAt(1);
        assertEquals("盒子2: 000029", ((TextView) second.findViewById(R.id.box_id)).getText().toString());
        ListView plans = (ListView) second.findViewById(R.id.lv_combo);
        // Three plans, with the first marked as the box's current one.
        assertEquals(3, plans.getAdapter().getCount());
        View current = plans.getAdapter().getView(0, null, plans);
        assertEquals("基础套餐", ((TextView) current.findViewById(R.id.tv_combo_name)).getText().toString());
        assertEquals(View.VISIBLE, current.findViewById(R.id.tv_combo_current).getVisibility());

        second.findViewById(R.id.box_setting).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(PackingBoxDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("HZ0000029", detail.getStringExtra("box_imei"));
        // box_position counts from 1, so the second row sends 2.
        assertEquals(2, detail.getIntExtra("box_position", 0));
        shadowOf(page).receiveResult(detail, PackingBoxActivity.REQUEST_CODE, null);
        // The reload after the detail result replaces the rows rather than adding to them, so the
        // count stays at 2.
        assertEquals(2, rows(page).getChildCount());
    }

    @Test
    public void changePlanThroughSetMealDialog() throws Exception {
        PackingBoxActivity page = open("13800000001");
        BoxItemView first = (BoxItemView) rows(page).getChildAt(0);
        ListView plans = (ListView) first.findViewById(R.id.lv_combo);
        // Clicking the plan at position 2, the third, opens the plan dialog with that plan's name.
        // Select then asks for confirmation, and confirming posts the change.
        plans.performItemClick(plans.getAdapter().getView(2, null, plans), 2, 2);
        Dialog meal = nextDialog(null);
        assertEquals("高级套餐", text(meal, R.id.tv_set_meal));
        assertEquals(page.getString(R.string.box_select_str), text(meal, R.id.bt_select));
        meal.findViewById(R.id.bt_select).performClick();
        Dialog confirm = nextDialog(meal);
        confirm.findViewById(R.id.tv_ok).performClick();
        // The server record changes first and the row's boxInfo only when the answer returns, so
        // the test waits on each. Position 2 holds plan 3.
        await(() -> stub.server().packingBoxes.of("13800000001").get(0).currentSoft == 3);
        await(() -> first.boxInfo.getCurrentSoft() == 3);
        // A fresh view from the adapter reads the updated boxInfo, so the current mark now sits on
        // the third plan.
        assertEquals(View.VISIBLE, plans.getAdapter().getView(2, null, plans).findViewById(R.id.tv_combo_current).getVisibility());
    }
}
