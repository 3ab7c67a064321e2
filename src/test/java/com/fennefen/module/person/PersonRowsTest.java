/*
 * Robolectric tests that click each row of the "My" tab and check which activity it starts and
 * with which extras. For any extra that is a link, they also check that the link serves a page to
 * the logged-in session. opens drives every check: it clicks, takes the next intent started from
 * the tab's main activity, compares the extras pairwise and fetches each http value through page.
 * page waits on HttpManager's asynchronous callback. The last test checks that an expired session
 * turns the next row click into a logout.
 */
package com.fennefen.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.content.Intent;

import com.elrevan.R;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.http.HttpCallback;
import com.fennefen.http.HttpManager;
import com.fennefen.http.HttpSessionManager;
import com.fennefen.module.oa.CityManagerOaActivity;
import com.fennefen.module.person.deposit.DepositActivity;
import com.fennefen.module.person.donation.LoveDonationActivity;
import com.fennefen.module.person.packingbox.PackingBoxActivity;
import com.fennefen.module.person.personInfo.PersonInfoActivity;
import com.fennefen.module.person.setting.SettingActivity;
import com.zendevan.test.LoginWithoutRegisterActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServerRule;

/** The "My" tab's rows: each opens its screen with the links of the stand-in's answer. */
@RunWith(RobolectricTestRunner.class)
public class PersonRowsTest {

    /**
     * Bases the expected link extras are built from; they must match the links in the stub
     * server's answer.
     */
    private static final String P = "http://app.example/app";
    private static final String PORTAL = "http://shouji.portal.example/appv3";

    @Rule
    public StubServerRule stub = new StubServerRule();

    private MyTab tab;

    @After
    public void tearDown() {
        if (tab != null) {
            tab.close();
        }
    }

    /** The page at a link as the member's session gets it (null: not served). */
    private static String page(String url) throws Exception {
        // Slot 0 takes the body, and slot 1 turns non-null once the request ends either way. The
        // array lets the anonymous callback write what the method returns.
        String[] body = {null, null};
        HttpManager.getInstance().get(url, null, new HttpCallback<String>(String.class) {
            @Override
            public void onSuccess(String data) {
                body[0] = data;
            }

            @Override
            public void onFinish() {
                body[1] = "";
            }
        });
        // Waiting on onFinish rather than onSuccess lets an unserved page end the wait with slot 0
        // still null.
        await(() -> body[1] != null);
        return body[0];
    }

    /** Clicks the row; checks the screen it started and its extras (name, value pairs), a link's page served. */
    private void opens(int row, Class<?> screen, Object... extras) throws Exception {
        tab.view(row).performClick();
        // getNextStartedActivity removes the intent it returns, so each opens call sees only the
        // start caused by its own click.
        Intent intent = shadowOf(tab.main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Extras come as name, value pairs. For example "type", 21, "extra url", link checks two
        // extras.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals((String) extras[i], extras[i + 1], intent.getExtras().get((String) extras[i]));
            // Only values starting with http are fetched. A page that contains the login prompt
            // text means the link was not served to this session.
            if (String.valueOf(extras[i + 1]).startsWith("http")) {
                String body = page((String) extras[i + 1]);
                assertTrue((String) extras[i + 1], body != null && !body.contains("请先登录"));
            }
        }
    }

    @Test
    public void shoujiRows() throws Exception {
        tab = MyTab.logIn(stub.server(), "13800000001");
        opens(R.id.rl_person_info_container, PersonInfoActivity.class, "credit_link", P + "/credit/index");
        opens(R.id.itemView_person_info, PersonInfoActivity.class, "credit_link", P + "/credit/index");
        opens(R.id.itemView_salary_detail, PersonActivity.class, "type", 21, "extra url", PORTAL + "/score/detail");
        opens(R.id.itemView_answer_game, PersonActivity.class, "type", 5, "extra url", P + "/guess/index");
        opens(R.id.itemView_my_letter, PersonActivity.class, "type", 0, "extra url", PORTAL + "/letter/index");
        // Opening the letter row clears its unread tip.
        assertFalse(tab.tip(R.id.itemView_my_letter));
        opens(R.id.itemView_my_forums, MyForumListActivity.class);
        opens(R.id.itemView_my_order, MyOrderAcvitity.class);
        opens(R.id.itemView_help_feedback, HelpAndFeedbackActivity.class);
        opens(R.id.itemView_setting, SettingActivity.class);
        // the box row's tip goes with the first click and comes back 7 days after it
        opens(R.id.itemView_packing_box, PackingBoxActivity.class);
        // The first click clears the box tip, and a reopen alone does not bring it back.
        assertFalse(tab.tip(R.id.itemView_packing_box));
        tab = tab.reopen();
        assertFalse(tab.tip(R.id.itemView_packing_box));
        // Seven days back is 7 × 24 × 3600 × 1000 = 604,800,000 ms. With the stored tip time that
        // old, reopening shows the tip again.
        BoxBindUtils.setBoxTipTime(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L);
        tab = tab.reopen();
        assertTrue(tab.tip(R.id.itemView_packing_box) && BoxBindUtils.isShowBoxTip());
    }

    @Test
    public void pointsSiteAndOaRows() throws Exception {
        tab = MyTab.logIn(stub.server(), "13800000005");
        opens(R.id.itemView_lottery, PersonActivity.class, "type", 22, "extra url", P + "/lottery/index");
        opens(R.id.itemView_deposit, DepositActivity.class);
        opens(R.id.itemView_signs_certificates, SignsCertificatesActivity.class,
                "signs_url", P + "/signboard/index", "certificates_url", P + "/certificate/index");
        opens(R.id.itemView_donation, LoveDonationActivity.class);
        // The OA link sits on its own host rather than under P, and the oa extra is the number 1.
        opens(R.id.itemView_oa, CityManagerOaActivity.class, "extra url", "http://oa.example/app/index", "oa", 1);
    }

    @Test
    public void expiredLoginLogsOutAtTheNextClick() throws Exception {
        tab = MyTab.logIn(stub.server(), "13800000001");
        HttpSessionManager.getInstance().setSessionCookie("I", "expired");
        // With the cookie expired, the refresh finds the login gone, so the next row click logs
        // out instead of opening the row's screen.
        tab.refresh();
        tab.view(R.id.itemView_setting).performClick();
        // The login screen is started from the application rather than the tab's activity. The
        // activity starts nothing itself and finishes.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginWithoutRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertNull(shadowOf(tab.main).getNextStartedActivity());
        assertTrue(tab.main.isFinishing());
    }
}
