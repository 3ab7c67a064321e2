/*
 * Checks the box Wi-Fi setup screen against the stub server's packing boxes and Robolectric's
 * Wi-Fi and connectivity shadows. scan decides which networks the phone sees. onBoxWifi makes the
 * phone look connected to a box's network and tells the server the box can be reached. row waits
 * for a network name in the screen's list, and choose picks one and confirms its password in the
 * dialog. The tests cover pages that end early, a setup through the server that is remembered for
 * the next visit, and a box the server cannot reach that is set from the phone.
 */
package com.fennefen.module.person;

import static com.fennefen.module.person.HelpAndPayPasswordTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.elrevan.R;
import com.fennefen.common.utils.BoxBindUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import stubserver.PackingBoxes;
import stubserver.StubServerRule;

/** A bound box's Wi-Fi setup (PackingBoxDetailActivity) against the stand-in's boxes and Robolectric's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class PackingBoxDetailActivityTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The shadowed Wi-Fi state set through this application's service is the state the activity
     * sees.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * Every page gets position 2; only the IMEI differs between the cases.
     */
    private static Intent box(String imei) {
        return new Intent(RuntimeEnvironment.getApplication(), PackingBoxDetailActivity.class)
                .putExtra("box_imei", imei).putExtra("box_position", 2);
    }

    /** The phone's Wi-Fi scan sees these networks. */
    private void scan(String... names) {
        List<ScanResult> results = new ArrayList<>();
        for (String name : names) {
            ScanResult r = new ScanResult();
            r.SSID = name;
            // Networks differ only by name: each gets the same WPA2 capabilities and a level of
            // -50.
            r.capabilities = "[WPA2-PSK-CCMP][ESS]";
            r.level = -50;
            results.add(r);
        }
        shadowOf(wifi).setScanResults(results);
    }

    /** The phone is on the box's Wi-Fi (the stand-in's box is reached through it). */
    private void onBoxWifi(PackingBoxes.Box box) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The connected SSID is the box's own.
        shadowOf(info).setSSID(box.ssid());
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Marks the box as joined on the server, so it is answered for as reachable through its
        // Wi-Fi.
        stub.server().packingBoxes.join(box.imei);
    }

    private static View row(PackingBoxDetailActivity activity, String name) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.lv_wifi_list);
        View[] found = new View[1];
        await(() -> {
            // The adapter is checked for null on each pass, since the list may have none until the
            // box's networks arrive.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (name.equals(list.getAdapter().getItem(i))) {
                    // getView with no recycled view builds a fresh row; clicking it later relies
                    // on the row's own click listener, not the ListView's item click.
                    found[0] = list.getAdapter().getView(i, null, list);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Picks a network of the box's list and sends it with the password. */
    private static void choose(PackingBoxDetailActivity activity, String name, String password) throws Exception {
        row(activity, name).performClick();
        // The dialog opened by the row click is the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_password)).setText(password);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    private static String text(PackingBoxDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void shortImeiOrMissingBoxWifiEndsThePage() throws Exception {
        // A six-digit IMEI counts as incomplete: the page shows the toast and finishes during
        // setup.
        PackingBoxDetailActivity activity = Robolectric.buildActivity(PackingBoxDetailActivity.class, box("123456"))
                .setup().get();
        assertEquals(app.getString(R.string.imei_not_complete), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // a network change reaching the finished page passes unnoticed
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // the box's Wi-Fi is not in the scan: a notice, no attempt to join anything, OK leaves
        scan("Office-WiFi");
        // With a full IMEI but the box's network missing from the scan, the page shows a notice
        // and configures no network.
        activity = Robolectric.buildActivity(PackingBoxDetailActivity.class, box("860461030000123")).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        notice.findViewById(R.id.tv_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setsTheBoxWifiAndRemembersIt() throws Exception {
        login("13800000001");
        // The member's first box; the second one is used by the offline test.
        PackingBoxes.Box box = stub.server().packingBoxes.of("13800000001").get(0);
        scan(box.ssid(), "Office-WiFi", "Neighbour");
        PackingBoxDetailActivity activity = Robolectric.buildActivity(PackingBoxDetailActivity.class, box(box.imei))
                .setup().get();
        // the page joins the box's Wi-Fi; once connected the box's own list comes from the stand-in
        assertEquals("\"" + box.ssid() + "\"", wifi.getConfiguredNetworks().get(0).SSID);
        // The configured network above is compared in double quotes, as Android stores SSIDs; from
        // here on the phone looks connected to the box.
        onBoxWifi(box);
        // The connectivity broadcast makes the page ask the box for its network list; Home_2.4G is
        // one of the networks that list returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        row(activity, "Home_2.4G");
        // Before any choice the status reads not set.
        assertEquals(app.getString(R.string.not_setting), text(activity, R.id.setting_status));

        choose(activity, "Office-WiFi", "pass1234");
        // box.wifi is the server's record, so this waits until the request reached the server.
        await(() -> "Office-WiFi".equals(box.wifi));
        assertEquals("pass1234", box.wifiPassword);
        await(() -> activity.findViewById(R.id.btn_complete).isShown());
        assertEquals(app.getString(R.string.already_setting), text(activity, R.id.setting_status));
        assertEquals("Office-WiFi", text(activity, R.id.tv_wifi_name));
        // BoxBindUtils keeps the bound network locally; the second page below reads it back.
        assertEquals("Office-WiFi", BoxBindUtils.getBoundWifi(box.imei));
        activity.findViewById(R.id.btn_complete).performClick();
        assertTrue(activity.isFinishing());

        // A new page for the same IMEI shows the remembered network and offers the reset button.
        PackingBoxDetailActivity again = Robolectric.buildActivity(PackingBoxDetailActivity.class, box(box.imei))
                .setup().get();
        assertEquals(app.getString(R.string.already_setting), text(again, R.id.setting_status));
        assertEquals("Office-WiFi", text(again, R.id.tv_wifi_name));
        assertTrue(again.findViewById(R.id.btn_reset_wifi).isShown());
    }

    @Test
    public void offlineBoxIsSetFromThePhone() throws Exception {
        login("13800000001");
        PackingBoxes.Box box = stub.server().packingBoxes.of("13800000001").get(1);
        scan(box.ssid());
        // The phone is already on the box's Wi-Fi when the page opens.
        onBoxWifi(box);
        PackingBoxDetailActivity activity = Robolectric.buildActivity(PackingBoxDetailActivity.class, box(box.imei))
                .setup().get();

        // the server cannot reach the box and the box's admin login is not the app's: nothing is set
        box.adminPassword = "changed";
        choose(activity, "Home_2.4G", "home5678");
        await(() -> app.getString(R.string.set_box_wifi_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(box.wifi);
        assertNull(BoxBindUtils.getBoundWifi(box.imei));

        // with the box's usual login the phone-side send sets it; the password dialog offers the one typed before
        box.adminPassword = "admin";
        row(activity, "Home_2.4G").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("home5678", ((EditText) dialog.findViewById(R.id.text_password)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        // Waits on the local record, then checks that the server's box holds the same network and
        // password.
        await(() -> "Home_2.4G".equals(BoxBindUtils.getBoundWifi(box.imei)));
        assertEquals("Home_2.4G", box.wifi);
        assertEquals("home5678", box.wifiPassword);
        assertEquals(app.getString(R.string.already_setting), text(activity, R.id.setting_status));
    }
}
