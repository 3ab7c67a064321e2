/*
 * Robolectric tests of the "My" tab, driven through MyTab against the stub server. Each test logs
 * a member in by phone and checks the header and which rows show. It then changes the member's
 * credit or the stored cache and refreshes or reopens to see the tab follow. logIn must run first,
 * because it sets tab and member and records the member's starting credit, which tearDown restores
 * after closing the tab.
 */
package com.fennefen.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.widget.ImageView;
import android.widget.RatingBar;

import com.elrevan.R;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.http.HttpSessionManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Alliance;
import stubserver.StubServerRule;

/** The "My" tab: the header and the rows of the member's site from the stand-in, the refresh and the cached answer. */
@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private MyTab tab;
    private Alliance.Member member;
    /**
     * Credit the member had at login. Tests assign member.credit on the server's record directly,
     * so tearDown writes this value back to keep the change out of later tests.
     */
    private int credit;

    /**
     * Reads the member before the tab logs in, so credit holds the value from before any test
     * changes it; the tab is kept for tearDown to close.
     */
    private MyTab logIn(String phone) throws Exception {
        member = stub.server().alliance.member(phone);
        credit = member.credit;
        return tab = MyTab.logIn(stub.server(), phone);
    }

    @After
    public void tearDown() {
        // Both checks cover a test that failed before logIn set the fields.
        if (tab != null) {
            tab.close();
        }
        if (member != null) {
            member.credit = credit;
        }
    }

    @Test
    public void shoujiMemberSeesHeaderAndBoxRowAndRefreshes() throws Exception {
        logIn("13800000001");
        assertEquals("联盟小明", tab.text(R.id.tv_user_name));
        assertEquals("(中级推广员)", tab.text(R.id.tv_rank));
        assertEquals("装机推广", tab.text(R.id.tv_popularize_type));
        assertTrue(tab.visible(R.id.home_rating));
        // At its starting credit this member gets four stars and neither diamond icon.
        assertEquals(4f, ((RatingBar) tab.view(R.id.home_rating)).getRating(), 0f);
        assertFalse(tab.visible(R.id.iv_diamond) || tab.visible(R.id.iv_gold_diamond));
        ImageView avatar = (ImageView) tab.view(R.id.iv_set_portrait);
        // The avatar arrives asynchronously, so the check polls until the drawable no longer comes
        // from the default resource.
        await(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.avatar_default);
        // shouji rows: the box (its tip on at first), no lottery, deposit, signs or donation; 2 unread letters
        assertTrue(tab.visible(R.id.itemView_packing_box) && tab.tip(R.id.itemView_packing_box));
        for (int id : new int[] {R.id.itemView_lottery, R.id.itemView_deposit, R.id.itemView_signs_certificates,
                R.id.itemView_donation, R.id.itemView_oa}) {
            assertFalse(tab.visible(id));
        }
        assertTrue(tab.tip(R.id.itemView_my_letter));
        // Loading the tab stores the server's answer in BoxBindUtils' person-data cache, the same
        // cache the third test fills by hand.
        assertTrue(BoxBindUtils.getPersonDataCache().contains("联盟小明"));

        // a pull reloads: credit 6 is the diamond, and the update notice shows
        member.credit = 6;
        // The credit was changed only on the server's record, so the new icon appears only after a
        // reload.
        tab.refresh();
        assertTrue(tab.visible(R.id.iv_diamond));
        assertFalse(tab.visible(R.id.home_rating) || tab.visible(R.id.iv_gold_diamond));
        assertTrue(tab.visible(R.id.notify_view_text));
        assertEquals(tab.main.getString(R.string.ss_pattern_update), tab.text(R.id.notify_view_text));
        // The notice must be the resource text as is; a % left in it would be an unfilled format
        // placeholder.
        assertFalse(tab.text(R.id.notify_view_text).contains("%"));
    }

    @Test
    public void pointsSiteMemberSeesItsRowsAndDiamonds() throws Exception {
        logIn("13800000005");
        assertEquals("金钻大刘", tab.text(R.id.tv_user_name));
        assertTrue(tab.visible(R.id.iv_gold_diamond));
        assertFalse(tab.visible(R.id.iv_diamond) || tab.visible(R.id.home_rating));
        assertFalse(tab.visible(R.id.itemView_packing_box));
        for (int id : new int[] {R.id.itemView_lottery, R.id.itemView_deposit, R.id.itemView_signs_certificates,
                R.id.itemView_donation, R.id.itemView_oa}) {
            assertTrue(tab.visible(id));
        }
        member.credit = 6;
        // At credit 6 this gold-diamond member also drops to the plain diamond, so the icon
        // follows credit rather than the site type.
        tab.refresh();
        assertTrue(tab.visible(R.id.iv_diamond));
        assertFalse(tab.visible(R.id.iv_gold_diamond) || tab.visible(R.id.home_rating));
    }

    @Test
    public void cachedAnswerShowsEvenWithoutItsSections() throws Exception {
        logIn("13800000005");
        // the login expires: the server answers status "0" without data, the tab keeps what the cache showed
        HttpSessionManager.getInstance().setSessionCookie("I", "expired");
        // A cache with userInfo but no menuInfo still fills the header and the credit icon:
        // deposit and the gold diamond show, while lottery and OA stay hidden.
        BoxBindUtils.setPersonDataCache("{\"status\":\"200\",\"data\":{\"userInfo\":{\"nickname\":\"缓存\",\"credit\":7,\"oaRole\":1}}}");
        tab = tab.reopen();
        assertEquals("缓存", tab.text(R.id.tv_user_name));
        assertTrue(tab.visible(R.id.itemView_deposit) && tab.visible(R.id.iv_gold_diamond));
        assertFalse(tab.visible(R.id.itemView_lottery) || tab.visible(R.id.itemView_oa));
        // The reverse case, menuInfo with no userInfo: a letter count of 1 still lights the letter
        // tip.
        BoxBindUtils.setPersonDataCache("{\"status\":\"200\",\"data\":{\"menuInfo\":{\"letter\":{\"count\":1}}}}");
        tab = tab.reopen();
        assertTrue(tab.visible(R.id.itemView_deposit) && tab.tip(R.id.itemView_my_letter));
    }
}
