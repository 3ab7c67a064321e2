/*
 * Drives each shared dialog on a Robolectric activity. Each test builds a dialog, sets its texts
 * and listeners, shows it, then reads views by id and clicks them. Every listener call appends a
 * string to the shared heard list, so one ordered comparison checks which callbacks fired and in
 * what order. JUnit 4 creates a new test instance per test, so heard starts empty each time. The
 * security test advances the main looper to run its countdown, and the address test first loads
 * the region data.
 */
package com.fennefen.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.common.AppConfig;
import com.fennefen.module.address.RegionsTest;
import com.fennefen.module.dialog.GiftDialog;
import com.fennefen.module.dialog.MessageDialog;
import com.fennefen.module.dialog.SecurityConfirmDialog;
import com.fennefen.module.dialog.SoftDialog;
import com.fennefen.widget.addresswheel.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServerRule;

/** The shared dialogs: the texts their callers give, and the caller's listeners on OK and cancel. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Applied around every test; applyBoxDialogGivesPickedNames loads regions through the app's
     * splash while the rule is in effect.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * A fully set-up plain Activity gives the dialogs a window context and is rebuilt with each
     * test instance.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Listener calls append here, and tests compare the whole list, so a missing, extra or
     * reordered callback fails the check.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Casts the view found by id to TextView; a missing id gives a NullPointerException on
     * getText, and a non-text view gives a ClassCastException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * performClick runs the view's click listener synchronously, so its effect is visible on the
     * very next line.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void confirmDialogsCallListenersAndShowLoading() {
        CommonConfirmDialog confirm = new CommonConfirmDialog(activity);
        // The arguments are content, OK label and cancel label in that order, as the three ids in
        // the next assertion confirm.
        confirm.setTexts("确定删除该地址？", "删除", "再想想");
        confirm.setOnOkListener(() -> heard.add("ok"));
        confirm.setOnCancelListener(() -> heard.add("cancel"));
        confirm.show();
        assertEquals(Arrays.asList("确定删除该地址？", "删除", "再想想"),
                Arrays.asList(text(confirm, R.id.tv_content), text(confirm, R.id.tv_ok), text(confirm, R.id.btn_cancel)));
        // The loading view starts hidden and only shows once setLoadingVisibility is called.
        assertEquals(View.GONE, confirm.findViewById(R.id.loadingview).getVisibility());
        click(confirm, R.id.tv_ok);
        confirm.setLoadingVisibility(View.VISIBLE);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.loadingview).getVisibility());
        // Cancel records "cancel" but leaves this dialog open, as the isShowing check shows,
        // unlike the titled dialog below.
        click(confirm, R.id.btn_cancel);
        assertEquals(Arrays.asList("ok", "cancel"), heard);
        assertTrue(confirm.isShowing());

        CommonHasTitleConfirmDialog titled = new CommonHasTitleConfirmDialog(activity);
        // The fourth argument is the title, and the content is parsed as HTML, so the <b> tags do
        // not appear in the displayed text.
        titled.setTexts("提前取出将<b>损失</b>收益", "确认取出", "取消", "提前取出");
        titled.setOnOkListener(() -> heard.add("titled ok"));
        titled.show();
        assertEquals("提前取出", text(titled, R.id.tv_title));
        assertEquals("提前取出将损失收益", text(titled, R.id.tv_content));
        click(titled, R.id.tv_ok);
        // Index 2, because "ok" and "cancel" from the first dialog are already in heard.
        assertEquals("titled ok", heard.get(2));
        click(titled, R.id.btn_cancel);
        // Cancel dismisses the titled dialog even though no cancel listener was set on it.
        assertFalse(titled.isShowing());
    }

    @Test
    public void oneButtonDialogsShowTextsAndClose() {
        CommonNotifyDialog notify = new CommonNotifyDialog(activity);
        notify.setContent("盒子WiFi尚未配置", "我知道了");
        notify.setConfirmListener(() -> heard.add("notify"));
        notify.show();
        assertEquals("盒子WiFi尚未配置", text(notify, R.id.tv_content));
        // The notify and message clicks are checked only through the combined list compared after
        // the image picker.
        click(notify, R.id.tv_ok);

        MessageDialog message = new MessageDialog(activity);
        message.setContent("申请已提交", "确定");
        message.setListener(() -> heard.add("message"));
        message.show();
        assertEquals("申请已提交", text(message, R.id.tv_content));
        click(message, R.id.tv_ok);

        SelectImageDialog select = new SelectImageDialog(activity);
        select.setCameraListener(() -> heard.add("camera"));
        select.setSelectImgListener(() -> heard.add("album"));
        select.show();
        // Camera and album each call their own listener; the cancel item then closes the picker.
        click(select, R.id.tv_camera);
        click(select, R.id.tv_select_img);
        assertEquals(Arrays.asList("notify", "message", "camera", "album"), heard);
        click(select, R.id.tv_cancel);
        assertFalse(select.isShowing());

        GiftDialog gift = new GiftDialog(activity);
        gift.show();
        // The gift dialog has fixed content, so only its prefix is compared.
        assertTrue(text(gift, R.id.tv_content).startsWith("技术员联盟APP暂不支持礼品兑换"));
        click(gift, R.id.ll_close);
        assertFalse(gift.isShowing());

        SoftDialog soft = new SoftDialog(activity);
        soft.show();
        // The site flag is set after show but before setContent. With it set, an empty argument
        // falls back to the promotion string resource, while non-empty text is shown as given.
        AppConfig.isShoujiSite = true;
        soft.setContent("");
        assertEquals(activity.getString(R.string.shouji_promotion_dialog_content), text(soft, R.id.tv_content));
        soft.setContent("邀请好友得积分");
        assertEquals("邀请好友得积分", text(soft, R.id.tv_content));
        click(soft, R.id.ll_close);
        assertFalse(soft.isShowing());
    }

    @Test
    public void securityDialogWantsCodeAndCountsDown() {
        SecurityConfirmDialog dialog = new SecurityConfirmDialog(activity);
        dialog.setTexts("验证码将发送至138****0001", "确定");
        dialog.setListener(new SecurityConfirmDialog.OnClickListener() {
            @Override
            public void onGetSecurityClick() {
                heard.add("send");
            }

            @Override
            public void onOkClick(String code) {
                heard.add("ok " + code);
            }
        });
        dialog.show();
        assertEquals("验证码将发送至138****0001", text(dialog, R.id.tv_phone_num));
        // OK with no code typed shows a toast and calls neither listener, so heard stays empty.
        click(dialog, R.id.tv_ok);
        assertEquals(activity.getString(R.string.please_input_security_code), ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());

        TextView codeButton = (TextView) dialog.findViewById(R.id.btn_get_security_code);
        // The original label is kept so it can be compared once the countdown ends.
        String label = codeButton.getText().toString();
        // Requesting a code calls onGetSecurityClick, disables the button and starts a 60-second
        // countdown shown in its label.
        click(dialog, R.id.btn_get_security_code);
        assertFalse(codeButton.isEnabled());
        assertEquals("重新获取(60s)", codeButton.getText().toString());
        // Advancing the main looper's clock by 61 seconds runs the scheduled countdown steps. The
        // extra second past 60 covers the final tick, so the button is re-enabled and its label
        // restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codeButton.isEnabled());
        assertEquals(label, codeButton.getText().toString());

        ((EditText) dialog.findViewById(R.id.et_security_code)).setText("482913");
        // With a code typed, OK passes it to onOkClick, after the single "send" entry.
        click(dialog, R.id.tv_ok);
        assertEquals(Arrays.asList("send", "ok 482913"), heard);
    }

    @Test
    public void wifiDialogsNeedTheirFieldsAndShowPassword() {
        CommonWifiConnectionDialog wifi = new CommonWifiConnectionDialog(activity);
        wifi.setContent("连接“box-5G”失败，请输入密码", "设置", "取消");
        // The listeners are set after show; they are read at click time, so this order still
        // works.
        wifi.show();
        wifi.setCancelListener(() -> heard.add("cancel"));
        // The listener reads getPassword when clicked, so it sees the value that setPassword
        // stores below.
        wifi.setConfirmListener(() -> heard.add("ok " + wifi.getPassword()));
        EditText password = (EditText) wifi.findViewById(R.id.text_password);
        assertEquals("连接“box-5G”失败，请输入密码", text(wifi, R.id.tv_content));
        // OK starts disabled while the password field is empty.
        assertFalse(wifi.findViewById(R.id.tv_ok).isEnabled());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        wifi.setPassword("pa55word");
        // showPassword removes the password transformation and puts the cursor after the last of
        // the 8 characters in "pa55word".
        wifi.showPassword();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(8, password.getSelectionStart());
        click(wifi, R.id.tv_ok);
        click(wifi, R.id.btn_cancel);
        assertEquals(Arrays.asList("ok pa55word", "cancel"), heard);

        CommonWifiConnectionOtherDialog other = new CommonWifiConnectionOtherDialog(activity);
        // This dialog's setContent takes only the two button labels.
        other.setContent("设置", "取消");
        other.show();
        other.setConfirmListener(() -> heard.add(other.getWifiName() + "/" + other.getPassword()));
        TextView ok = (TextView) other.findViewById(R.id.tv_ok);
        assertEquals("设置", ok.getText().toString());
        ((EditText) other.findViewById(R.id.text_wifi_name)).setText("office");
        // A name alone leaves OK disabled; it enables once the password field also has text.
        assertFalse(ok.isEnabled());
        ((EditText) other.findViewById(R.id.text_wifi_pwd)).setText("12345678");
        assertTrue(ok.isEnabled());
        click(other, R.id.tv_ok);
        // Index 2, because the first WiFi dialog already added two entries.
        assertEquals("office/12345678", heard.get(2));
        click(other, R.id.btn_cancel);
        assertFalse(other.isShowing());
    }

    @Test
    public void applyBoxDialogGivesPickedNames() throws Exception {
        // The picker reads the region store, so the splash import must finish first.
        RegionsTest.loadRegions();
        ApplyBoxAddressDialog dialog = new ApplyBoxAddressDialog(activity, R.style.DialogSlideAnim);
        // The casts choose which setListener overload, OK or cancel, receives each lambda.
        dialog.setListener((ApplyBoxAddressDialog.OnOkBtnClickListener) () -> heard.add(
                dialog.getSelectedProvinceName() + dialog.getSelectedCityName() + dialog.getSelectedAreaName()));
        dialog.setListener((ApplyBoxAddressDialog.OnCancelBtnClickListener) () -> heard.add("cancel"));
        dialog.show();
        // Regions load asynchronously, so the test waits for the loading overlay to hide before
        // touching the wheels.
        await(() -> dialog.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        // OK with untouched wheels gives the first province, city and area.
        click(dialog, R.id.tv_ok);
        // Two rows on the province wheel and one on the city wheel select the third province and
        // its second city, whose first area follows.
        RegionsTest.turn((WheelView) dialog.findViewById(R.id.id_province), 2);
        RegionsTest.turn((WheelView) dialog.findViewById(R.id.id_city), 1);
        click(dialog, R.id.tv_ok);
        click(dialog, R.id.tv_cancel);
        assertEquals(Arrays.asList("北京市北京市东城区", "广东省深圳市南山区", "cancel"), heard);
    }
}
