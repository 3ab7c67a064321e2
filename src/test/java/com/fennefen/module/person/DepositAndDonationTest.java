/*
 * Drives the deposit home, deposit-in, deposit-out and love-donation screens under Robolectric and
 * checks two things: what the screens show, and how the stub server's member, deposit and fund
 * records change. Before each test, setUp snapshots the seed member's points and pay-password
 * flag, clears the stored password status and logs in; tearDown writes the snapshot back because
 * the tests change that shared member object. Static helpers cover the recurring steps: waiting
 * out the double-click guard, polling for the next started screen of a class, filling the
 * pay-password dialog, and waiting for a first load. Most flows submit, pay in the dialog, then
 * hand the success screen's intent back as a result and wait for the list to reload.
 */
package com.fennefen.module.person;

import static com.fennefen.module.person.HelpAndPayPasswordTest.login;
import static org.junit.Assert.assertEquals;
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
import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.module.forum.ForumReplyActivity;
import com.fennefen.module.order.InputPayPasswordDialog;
import com.fennefen.module.person.deposit.DepositActivity;
import com.fennefen.module.person.deposit.DepositInActivity;
import com.fennefen.module.person.deposit.DepositInSucceedActivity;
import com.fennefen.module.person.deposit.DepositOutActivity;
import com.fennefen.module.person.deposit.DepositOutSucceedActivity;
import com.fennefen.module.person.donation.DonateSuccessActivity;
import com.fennefen.module.person.donation.LoveDonationActivity;
import com.fennefen.module.person.donation.ScoreDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Alliance;
import stubserver.Deposits;
import stubserver.StubServerRule;

/** Deposits (home, in, out) and the love donation through their screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DepositAndDonationTest {

    /**
     * Seed account used to log in and to look up the member, its deposits and its donation records
     * on the stub server.
     */
    static final String MEMBER = "13800000001";

    /**
     * Gives each test a stub server; the static helpers also rely on this rule's await for
     * polling.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The server's live member record: tests change its score and payPasswordSet directly and read
     * them back after a payment.
     */
    private Alliance.Member member;
    /**
     * Snapshot taken in setUp so tearDown can restore the points that deposits and donations move.
     */
    private int points;
    private boolean passwordSet;

    @Before
    public void setUp() throws Exception {
        member = stub.server().alliance.member(MEMBER);
        points = member.score;
        passwordSet = member.payPasswordSet;
        // Clears the password status kept in AppConfig before logging in, so nothing stored by an
        // earlier test remains.
        AppConfig.getInstance(AllianceApplication.appContext).setPasswordStatus(null);
        // Logs in through the user-centre login screen, via the helper shared with
        // HelpAndPayPasswordTest.
        login(MEMBER);
    }

    /** Other tests see the member's points and pay password as they were. */
    @After
    public void tearDown() {
        member.score = points;
        member.payPasswordSet = passwordSet;
    }

    /**
     * Casts the found view to TextView; an id that is missing or not a TextView fails with an
     * exception rather than an assertion message.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps closer than 800 ms are dropped by the screens' double-click guard. */
    static void tap(View view) throws Exception {
        // The sleep comes before the click, so even the first tap in a test costs 800 ms.
        Thread.sleep(800);
        view.performClick();
    }

    /** The next screen of that class started (screens started before it, e.g. by the login, are passed over). */
    static Intent started(Activity from, Class<?> screen) throws Exception {
        // One-element array so the polling lambda can hand the found intent out, since captured
        // locals must be effectively final.
        Intent[] next = new Intent[1];
        // Each poll pops one started intent; intents for other classes are consumed and dropped,
        // so polling continues until one for the wanted class appears.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && screen.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    static void payWith(String password) throws Exception {
        // Polls because the pay dialog may appear only after an earlier step has been answered;
        // any other kind of dialog, or one already dismissed, does not count.
        await(() -> ShadowDialog.getLatestDialog() instanceof InputPayPasswordDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText(password);
        tap(dialog.findViewById(R.id.tv_complete));
    }

    DepositActivity depositHome() throws Exception {
        // setup() runs the screen through create, start and resume, which begins its first load.
        DepositActivity home = Robolectric.buildActivity(DepositActivity.class).setup().get();
        // The loading overlay becoming GONE is taken as the sign that the home data has arrived.
        await(() -> home.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        return home;
    }

    static int rows(Activity screen, int list) {
        // Counts adapter items rather than laid-out child views, so rows off screen are included.
        return ((ListView) screen.findViewById(list)).getAdapter().getCount();
    }

    @Test
    public void depositHomeShowsTheAccountAndAsksForAPayPasswordFirst() throws Exception {
        // Set before the screen is built so its load reports no pay password.
        member.payPasswordSet = false;
        DepositActivity home = depositHome();
        List<Deposits.Deposit> deposits = stub.server().deposits.of(MEMBER);
        // Points are rendered through a float, so 250 points is expected as 250.0 in the label.
        assertEquals("可存金额：" + (float) points + "元", text(home, R.id.tv_available_deposit));
        assertEquals("0.5%", text(home, R.id.tv_deposit_rate));
        assertEquals(deposits.size(), rows(home, R.id.lv_deposit_list));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_listview_title).getVisibility());

        tap(home.findViewById(R.id.btn_deposit_immediately));
        // Here the prompt is a plain dialog, not InputPayPasswordDialog, so payWith's check would
        // not match it.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.not_set_pay_password_in_deposit), text(dialog, R.id.tv_content));
        dialog.findViewById(R.id.tv_ok).performClick();
        // Confirming the prompt must lead to CheckPwdActivity, where the pay password is set.
        started(home, CheckPwdActivity.class);
    }

    @Test
    public void depositInRefusesBadAmountsAndMovesPointsIntoANewDeposit() throws Exception {
        member.payPasswordSet = true;
        DepositActivity home = depositHome();
        // Server-side count taken before the deposit, to show that exactly one record is added.
        int before = stub.server().deposits.of(MEMBER).size();
        tap(home.findViewById(R.id.ll_deposit_info));
        // The started intent is passed to buildActivity so the deposit-in screen receives the
        // extras the home screen put on it.
        DepositInActivity in = Robolectric.buildActivity(DepositInActivity.class, started(home, DepositInActivity.class)).setup().get();
        EditText amount = (EditText) in.findViewById(R.id.et_deposit_amount);
        amount.setText("5");
        in.findViewById(R.id.tv_deposit_immediately).performClick();
        assertEquals("存入金额必须大于等于10元", ShadowToast.getTextOfLatestToast());
        // Reset so the next assertion can only pass if the 9.5 attempt raised its own toast.
        ShadowToast.reset();
        amount.setText("9.5");
        in.findViewById(R.id.tv_deposit_immediately).performClick();
        assertEquals("存入金额必须大于等于10元", ShadowToast.getTextOfLatestToast());
        // One point more than the member has is capped by the field to the available points as a
        // float, e.g. typing 251 with 250 points leaves 250.0.
        amount.setText(String.valueOf(points + 1));
        assertEquals(String.valueOf((float) points), amount.getText().toString());

        amount.setText("100");
        // 0.5% of 100 gives the expected income of 0.5.
        assertEquals("0.5元", text(in, R.id.tv_income_deposit_in));
        in.findViewById(R.id.tv_deposit_immediately).performClick();
        // A wrong pay password must leave the member's score untouched.
        payWith("123");
        await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(points, member.score);
        // The seed member's correct pay password; after it the score drops by the 100 deposited.
        payWith("pay12345");
        Intent done = started(in, DepositInSucceedActivity.class);
        assertEquals(100f, done.getFloatExtra(DepositInActivity.PRINCIPAL, 0), 0);
        assertEquals(points - 100, member.score);
        assertEquals(before + 1, stub.server().deposits.of(MEMBER).size());

        // Handing the success intent back as RESULT_OK makes the deposit-in screen finish and the
        // home screen reload its list and amount.
        shadowOf(in).receiveResult(done, Activity.RESULT_OK, null);
        assertTrue(in.isFinishing());
        await(() -> rows(home, R.id.lv_deposit_list) == before + 1);
        assertEquals("可存金额：" + (float) (points - 100) + "元", text(home, R.id.tv_available_deposit));
    }

    @Test
    public void withdrawEarlyReturnsThePrincipalWithCurrentInterest() throws Exception {
        member.payPasswordSet = true;
        DepositActivity home = depositHome();
        // The first server deposit is expected to be the one shown at list position 0.
        Deposits.Deposit first = stub.server().deposits.of(MEMBER).get(0);
        int before = rows(home, R.id.lv_deposit_list);
        ((ListView) home.findViewById(R.id.lv_deposit_list)).performItemClick(null, 0, 0);
        DepositOutActivity out = Robolectric.buildActivity(DepositOutActivity.class, started(home, DepositOutActivity.class)).setup().get();
        // The integer principal is shown with one decimal, e.g. 300 becomes 300.0.
        assertEquals(first.score + ".0元", text(out, R.id.tv_deposit_out_principal));

        out.findViewById(R.id.tv_early_deposit_out).performClick();
        Dialog early = ShadowDialog.getLatestDialog();
        // The expected text is the deposit_out_early resource filled with the maturity date (start
        // plus period in months) and the two figures the screen is expected to show.
        assertEquals(out.getString(R.string.deposit_out_early, first.start.plusMonths(first.period).toString(), 0.35f, 7f),
                text(early, R.id.tv_content));
        early.findViewById(R.id.tv_ok).performClick();
        payWith("pay12345");
        Intent done = started(out, DepositOutSucceedActivity.class);
        // Early withdrawal credits principal plus the 7 of income: score becomes points +
        // first.score + 7.
        assertEquals(7f, done.getFloatExtra(DepositOutActivity.PREDICT_INCOME, 0), 0);
        assertEquals(points + first.score + 7, member.score);
        // The withdrawn deposit must be gone from the server's list for this member.
        assertTrue(!stub.server().deposits.of(MEMBER).contains(first));

        shadowOf(out).receiveResult(done, Activity.RESULT_OK, null);
        // After the result is handed back, the home list reloads one row shorter.
        await(() -> rows(home, R.id.lv_deposit_list) == before - 1);
    }

    /** The donation screen once its home data (the fund's total) is shown. */
    static LoveDonationActivity donationHome(int total) throws Exception {
        // Waiting on the total text also ensures the load that fills the other labels has landed.
        LoveDonationActivity home = Robolectric.buildActivity(LoveDonationActivity.class).setup().get();
        await(() -> text(home, R.id.tv_donated_count).equals(total + "元"));
        return home;
    }

    @Test
    public void donationShowsTheFundAndMovesPointsIntoIt() throws Exception {
        member.payPasswordSet = false;
        Deposits fund = stub.server().deposits;
        int total = fund.totalDonated;
        LoveDonationActivity notSet = donationHome(total);
        tap(notSet.findViewById(R.id.bt_donate_immediately));
        // Without a pay password, the donate button shows the same prompt as the deposit screen
        // instead of the score dialog.
        assertEquals(notSet.getString(R.string.not_set_pay_password_in_deposit), text(ShadowDialog.getLatestDialog(), R.id.tv_content));

        member.payPasswordSet = true;
        // A fresh screen is built after the flag changes so its load sees the new value.
        LoveDonationActivity home = donationHome(total);
        assertEquals(fund.givenOut + "元", text(home, R.id.tv_donation_foreign_count));
        // Balance is total minus amount given out, e.g. 1000 and 300 show 700.
        assertEquals(total - fund.givenOut + "元", text(home, R.id.tv_balance));
        int records = rows(home, R.id.lv_donation_record);
        assertEquals(fund.records.size(), records);

        tap(home.findViewById(R.id.bt_donate_immediately));
        Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(score instanceof ScoreDialog);
        ((EditText) score.findViewById(R.id.et_donate_score)).setText(String.valueOf(points + 1));
        score.findViewById(R.id.tv_donate_ok).performClick();
        assertEquals("捐赠金额不能大于可用余额", ShadowToast.getTextOfLatestToast());
        ((EditText) score.findViewById(R.id.et_donate_score)).setText("50");
        score.findViewById(R.id.tv_donate_ok).performClick();
        payWith("pay12345");
        Intent done = started(home, DonateSuccessActivity.class);
        // The donated amount travels as a string extra, not a number.
        assertEquals("50", done.getStringExtra(DonateSuccessActivity.DONATION_MONEY));
        assertEquals(points - 50, member.score);
        // The fund object is the server's own, so its total reflects the donation without
        // reloading.
        assertEquals(total + 50, fund.totalDonated);

        shadowOf(home).receiveResult(done, Activity.RESULT_OK, null);
        // After the result, the record list reloads with one more entry and the total label grows
        // by 50.
        await(() -> rows(home, R.id.lv_donation_record) == records + 1);
        assertEquals((total + 50) + "元", text(home, R.id.tv_donated_count));
        // Builds row 0 from the adapter with no convert view, so the newest record's text is read
        // even if the row is not laid out.
        assertEquals(member.nickname + " 捐赠了50元", ((TextView) ((ListView) home.findViewById(R.id.lv_donation_record))
                .getAdapter().getView(0, null, home.findViewById(R.id.lv_donation_record)).findViewById(R.id.tv_donate_description))
                .getText().toString());

        // a record opens the post it belongs to, one the forum serves
        ((ListView) home.findViewById(R.id.lv_donation_record)).performItemClick(null, 0, 0);
        // The record's post id comes from the started intent and is looked up in the forum data
        // under forum 1.
        Intent post = started(home, ForumReplyActivity.class);
        Alliance.Post p = stub.server().forumPosts.post(1, post.getIntExtra(ForumReplyActivity.EXTRA_NAME_PID, 0));
        // The URL extra must be the forum thread address built from that post's fid and pid.
        assertEquals("http://phoneforum.example/m/thread.php?fid=" + p.fid + "&pid=" + p.pid,
                post.getStringExtra(ForumReplyActivity.EXTRA_NAME_URL));
    }
}
