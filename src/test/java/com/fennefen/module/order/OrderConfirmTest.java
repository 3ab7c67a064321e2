/*
 * Drives OrderConfirmActivity from a gift's detail screen to a finished exchange and checks both
 * the screen and the server's orders and points. confirm() opens the detail, taps exchange and
 * builds the confirmation from the intent the detail started; pay() then enters a password in the
 * dialog that the exchange button opens, and awaitSuccess() waits for the result dialog. Where a
 * test changes the member's pay password flag or his address list on the server, it puts it back
 * afterwards. The @Before hook sets the site flag on the AppConfig singleton that the screens
 * share.
 */
package com.fennefen.module.order;

import static com.fennefen.module.gift.GiftDetailTest.open;
import static com.fennefen.module.gift.GiftDetailTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.common.AppConfig;
import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.module.address.AllAddressActivity;
import com.fennefen.module.address.RegionsTest;
import com.fennefen.module.address.model.DetailAddressInfo;
import com.fennefen.module.dialog.SecurityConfirmDialog;
import com.fennefen.module.gift.GiftDetailActivity;
import com.fennefen.module.gift.model.detail.GiftInfo;
import com.fennefen.module.gift.model.detail.OrderInfo;
import com.fennefen.module.person.CheckPwdActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Addresses;
import stubserver.Alliance;
import stubserver.Orders;
import stubserver.StubServerRule;

/** Order confirmation from the gift detail: address, freight and total, the pay password, the SMS step. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

    /** 装机小张: 30000 points, a default address in 深圳 (广东), an ID card and a bank card. */
    static final String MEMBER = "13800000007";

    @Rule
    public StubServerRule stub = new StubServerRule();

    /** The member's site (alliance): its exchanges go to shop.example, channel 1. */
    @Before
    public void shoujiSite() {
        // Set on the singleton before any activity starts, so the screens of the test read the
        // same site setting.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setShoujiSite(true);
    }

    /** The confirmation the exchange check of a gift opens. */
    public static OrderConfirmActivity confirm(int gid) throws Exception {
        GiftDetailActivity detail = open(gid);
        detail.findViewById(R.id.duihuanBtn).performClick();
        // The exchange check sends a request before the detail starts anything, so the test waits
        // for a started intent; peek leaves it queued for the next line to consume.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // Building from that intent hands the confirmation the extras the detail put on it;
        // setup() runs create through resume.
        return Robolectric.buildActivity(OrderConfirmActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** Types the pay password into the dialog the exchange button opens and completes it. */
    static Dialog pay(OrderConfirmActivity confirm, String password) throws Exception {
        confirm.findViewById(R.id.btn_order_confirm_exchange).performClick();
        // The latest dialog is the one the click just opened; tests expecting an error keep the
        // returned dialog to check it stayed open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText(password);
        Thread.sleep(800); // a tap within 800 ms of the last one is dropped
        dialog.findViewById(R.id.tv_complete).performClick();
        return dialog;
    }

    public static String text(Object screen, int id) {
        // Accepts an Activity or a Dialog; anything else fails with a ClassCastException.
        View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    static void awaitSuccess() throws Exception {
        // Both the type and isShowing are checked because the password dialog may still be the
        // latest dialog while the request runs.
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("兑换成功", text(ShadowDialog.getLatestDialog(), R.id.tv_content));
    }

    @Test
    public void goodsGetTheDefaultAddressFreightAndTotalThenPayMakesTheOrder() throws Exception {
        // Regions are loaded because this gift ships to an address; the cash gift test does
        // without them.
        RegionsTest.loadRegions();
        signIn(MEMBER);
        Alliance.Member member = stub.server().alliance.member(MEMBER);
        // The list is the server's own, so its size grows as orders are made; made records the
        // count before.
        List<Orders.Order> orders = stub.server().orders.orders(MEMBER, 1);
        int points = member.score;
        int made = orders.size();
        OrderConfirmActivity confirm = confirm(24);
        assertEquals("张小张", text(confirm, R.id.nameTextView));
        assertEquals("广东省深圳市南山区粤海街道幸福路7号", text(confirm, R.id.addressTextView));
        assertEquals("快递：8元", text(confirm, R.id.freightText));
        // The total is the gift's points plus freight: 15000 + 8 = 15008, which the order's
        // sumScore below confirms.
        assertEquals("15008", text(confirm, R.id.totalJifen));
        // no pay password set: the exchange asks for one first
        member.payPasswordSet = false;
        pay(confirm, "pay123");
        await(() -> "请先设置支付密码".equals(ShadowToast.getTextOfLatestToast()));
        member.payPasswordSet = true;

        // two weigh 1.2 kg: 4 more for the second kilogram, and more than the member's points
        confirm.findViewById(R.id.gift_detail_count_add).performClick();
        // Two pieces at 15000 each plus 12 freight give 30012, over the 30000 points the member
        // holds, so the exchange is refused and no order is added.
        assertEquals("快递：12元", text(confirm, R.id.freightText));
        assertEquals("30012", text(confirm, R.id.totalJifen));
        pay(confirm, "pay123");
        await(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(made, orders.size());

        // Back to one piece the total returns to 15008, which the member can afford.
        confirm.findViewById(R.id.gift_detail_count_down).performClick();
        pay(confirm, "pay123");
        awaitSuccess();
        assertEquals(made + 1, orders.size());
        Orders.Order order = orders.get(made);
        assertEquals(24, order.gid);
        assertEquals(15008, order.sumScore);
        assertEquals("unchecked", order.status);
        // The order carries the member's first stored address, the default the screen showed.
        assertEquals(stub.server().orders.addresses(MEMBER).get(0), order.address);
        assertEquals(points - 15008, member.score);
    }

    @Test
    public void anotherAddressOrADeletedOneUpdatesTheScreen() throws Exception {
        RegionsTest.loadRegions();
        signIn(MEMBER);
        OrderConfirmActivity confirm = confirm(24);
        confirm.findViewById(R.id.address_info).performClick();
        Intent picker = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals(AllAddressActivity.class.getName(), picker.getComponent().getClassName());
        // A result built by hand in the shape the picker returns; the freight stays 8 for this
        // address.
        DetailAddressInfo other = new DetailAddressInfo();
        other.name = "张大张";
        other.phone = "13900000007";
        other.jd_cityname = "北京市北京市东城区东华门街道";
        other.new_address = "东华门大街1号";
        other.mcl = 11;
        // receiveResult delivers the result to the activity at once, so the screen can be checked
        // on the next line.
        shadowOf(confirm).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("DetailAddressInfo", other));
        assertEquals("张大张", text(confirm, R.id.nameTextView));
        assertEquals("北京市北京市东城区东华门街道东华门大街1号", text(confirm, R.id.addressTextView));
        assertEquals("快递：8元", text(confirm, R.id.freightText));

        confirm.findViewById(R.id.address_info).performClick();
        Intent second = shadowOf(confirm).getNextStartedActivityForResult().intent;
        // his only address deleted (in the picker's manage screen), the empty picker tells the order
        List<Addresses.Address> stored = stub.server().addresses.addresses(MEMBER);
        // The address is removed from the server's list and put back at index 0 in finally, so
        // later tests keep the default.
        Addresses.Address only = stored.remove(0);
        try {
            AllAddressActivity none = Robolectric.buildActivity(AllAddressActivity.class, second).setup().get();
            // The picker has finished loading once its loading view is gone; only then does going
            // back return its empty result.
            await(() -> none.findViewById(R.id.loadingview).getVisibility() == View.GONE);
            none.findViewById(R.id.rl_go_back).performClick();
            // The picker's own result code and intent are passed on, so the confirmation reacts to
            // exactly what an empty picker returns.
            shadowOf(confirm).receiveResult(second, shadowOf(none).getResultCode(), shadowOf(none).getResultIntent());
        } finally {
            stored.add(0, only);
        }
        // With no address the address panel gives way to an add prompt, and an exchange attempt
        // asks for an address instead.
        assertEquals(View.GONE, confirm.findViewById(R.id.address_info).getVisibility());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.add_bank_address).getVisibility());
        assertEquals("添加地址", text(confirm, R.id.order_add_text));
        pay(confirm, "pay123");
        await(() -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cashGiftAsksForThePhoneCodeThatCompletesTheExchange() throws Exception {
        signIn(MEMBER);
        Alliance.Member member = stub.server().alliance.member(MEMBER);
        int points = member.score;
        int made = stub.server().orders.orders(MEMBER, 1).size();
        // Gift 15 goes to a bank card shown on the screen, so no regions or address are needed.
        OrderConfirmActivity confirm = confirm(15);
        assertEquals("中国建设银行", text(confirm, R.id.bank_type));
        pay(confirm, "pay123");
        // After the password this exchange needs a phone code, entered in a SecurityConfirmDialog
        // that shows the masked number.
        await(() -> ShadowDialog.getLatestDialog() instanceof SecurityConfirmDialog);
        Dialog check = ShadowDialog.getLatestDialog();
        assertEquals("验证码将发送到手机 138****0007", text(check, R.id.tv_phone_num));
        check.findViewById(R.id.btn_get_security_code).performClick();
        // The server records the code it issues, so the test reads it from there.
        await(() -> stub.server().orders.code(MEMBER) != null);
        String code = stub.server().orders.code(MEMBER);

        ((EditText) check.findViewById(R.id.et_security_code)).setText(code + "0");
        check.findViewById(R.id.tv_ok).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) check.findViewById(R.id.et_security_code)).setText(code);
        check.findViewById(R.id.tv_ok).performClick();
        awaitSuccess();
        assertEquals(made + 1, stub.server().orders.orders(MEMBER, 1).size());
        assertEquals(points - 11000, member.score);
    }

    @Test
    public void payPasswordDialogRefusesAnEmptyPasswordAndOpensTheForgottenOne() throws Exception {
        // A hand-built order for one piece of gift 11 at 12000 points, so the password dialog can
        // be tested without signing in or loading a detail.
        OrderInfo info = new OrderInfo();
        info.giftInfo = new GiftInfo();
        info.giftInfo.id = 11;
        info.giftInfo.num = 1;
        info.giftInfo.price = 12000;
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent().putExtra("mtype", 0).putExtra("orderInfo", info)).setup().get();
        // The empty-password toast is present right after the click, without any wait, and the
        // dialog stays open for another try.
        Dialog dialog = pay(confirm, "");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_forget_pwd).performClick();
        assertEquals(CheckPwdActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }
}
