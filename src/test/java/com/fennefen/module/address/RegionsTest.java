/*
 * Checks the region data path. WelcomeActivity starts the region downloads, BoxBindUtils reports
 * when the import is done, and AddressDataManager answers region lists by parent code and by an
 * int type argument. The first test makes the downloads fail by pointing stub.server at a closed
 * port, then starts the splash again against the working server. The picker test drags the
 * WheelViews of AddAddressActivity's region and street dialogs, and the two static helpers are
 * reused by the address and dialog tests.
 */
package com.fennefen.module.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubserver.StubServerRule.await;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.common.download.DownloadManager;
import com.fennefen.common.download.DownloadTask;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.data.address.AddressDataManager;
import com.fennefen.module.address.model.AddressBean;
import com.fennefen.module.guide.WelcomeActivity;
import com.fennefen.widget.addresswheel.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServerRule;

/** The region files the splash downloads, the store they fill, and the region picker of the address form. */
@RunWith(RobolectricTestRunner.class)
public class RegionsTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** Starts the app's splash and waits until the four region files are imported. */
    public static void loadRegions() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        await(BoxBindUtils::isAddressDataReady);
    }

    /** Drags the wheel up by the given number of rows, slowly, and lets go. */
    public static void turn(WheelView wheel, int rows) {
        // Each row is taken as 40 dp, converted to pixels by density, and the negative sign moves
        // the finger upward. For example, two rows at density 1 is -80 px.
        float dy = -rows * 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // All three events share down time t, with event times one and two seconds later, and x
        // stays at 10, so the drag is purely vertical.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
    }

    /**
     * Joins names with commas so a store answer compares as one string; an empty list gives an
     * empty string.
     */
    static String names(List<AddressBean> list) {
        List<String> names = new ArrayList<>();
        for (AddressBean bean : list) {
            names.add(bean.name);
        }
        return String.join(",", names);
    }

    @Test
    public void failedDownloadRetriesOnNextStartThenStoreAnswersByParent() throws Exception {
        String server = System.getProperty("stub.server");
        int closed;
        // Binding port 0 on loopback picks a free port; once the socket closes, connections to it
        // are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        System.setProperty("stub.server", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closed);
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            // downloads run one after another: once this one runs, the four before it have failed
            CountDownLatch done = new CountDownLatch(1);
            // The empty task only counts the latch down, so its constructor arguments play no part
            // in it.
            DownloadManager.getInstance().addTask(new DownloadTask(null, "", null) {
                @Override
                public void run() {
                    done.countDown();
                }
            });
            // The wait is bounded at ten seconds; data not yet ready shows the failed downloads
            // imported nothing.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertFalse(BoxBindUtils.isAddressDataReady());
        } finally {
            // Restored before loadRegions, so the second splash start downloads from the working
            // server.
            System.setProperty("stub.server", server);
        }
        loadRegions();
        AddressDataManager store = AddressDataManager.getInstance();
        // Parent "0" gives the top level, and codes then nest: province 13, city 1306, district
        // 130602.
        assertEquals("北京市,河北省,广东省", names(store.getAddressList("0", 0)));
        assertEquals("石家庄市,保定市", names(store.getAddressList("13", 0)));
        assertEquals("竞秀区", names(store.getAddressList("1306", 0)));
        assertEquals("先锋街道,新市场街道", names(store.getAddressList("130602", 0)));
        // the bank branches' regions (provinces and cities) from the bank address service
        await(() -> store.getAddressList("13", 1).size() == 2);
        assertEquals("北京市,河北省,广东省", names(store.getAddressList("0", 1)));
    }

    /**
     * Opens the dialog through the form row, takes the latest dialog and waits for its loading
     * overlay to hide.
     */
    private static Dialog picker(AddAddressActivity form, int row) throws Exception {
        form.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> dialog.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        return dialog;
    }

    @Test
    public void addressDialogOkGivesPickedNamesCancelNothing() throws Exception {
        loadRegions();
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        TextView region = (TextView) form.findViewById(R.id.address_region_textview);
        TextView street = (TextView) form.findViewById(R.id.street_textview);

        Dialog dialog = picker(form, R.id.rl_address_region);
        turn((WheelView) dialog.findViewById(R.id.id_province), 1);
        turn((WheelView) dialog.findViewById(R.id.id_city), 1);
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        // The second province, its second city, and that city's first area.
        assertEquals("河北省保定市竞秀区", region.getText().toString());

        dialog = picker(form, R.id.rl_street);
        // The street dialog hides the region wheels and shows only the street wheel.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_wheel_address).getVisibility());
        turn((WheelView) dialog.findViewById(R.id.id_street), 1);
        dialog.findViewById(R.id.tv_ok).performClick();
        // One row on the street wheel picks the second street of the chosen area.
        assertEquals("新市场街道", street.getText().toString());

        dialog = picker(form, R.id.rl_address_region);
        turn((WheelView) dialog.findViewById(R.id.id_province), 1);
        // Cancel discards the turned wheel, so both texts keep their earlier values.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("河北省保定市竞秀区", region.getText().toString());
        assertEquals("新市场街道", street.getText().toString());
    }
}
