/*
 * Drives the app from its login screen to the "My" tab for one member of the stub server, then
 * lets tests read and act on that tab. logIn fills in the login form and waits for the started
 * MainActivity intent. It builds the screen from that intent and waits for the member's nickname.
 * It switches the home tab's site if the global flag differs from the member's, and ends by
 * calling open. view and every helper built on it look inside the fragment tagged FRAG_PERSON, so
 * open must have run first.
 */
package com.fennefen.module.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.widget.ItemView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zendevan.ClickUtils;
import com.zendevan.test.LoginWithoutRegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Alliance;
import stubserver.StubServer;

/** The alliance app's "My" tab for a seeded member: the login screen, the main screen (its home tab sets the site), the tab. */
final class MyTab {

    /**
     * Kept so close can take this activity through pause, stop and destroy.
     */
    final ActivityController<MainActivity> controller;
    final MainActivity main;

    private MyTab(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.main = controller.get();
    }

    static MyTab logIn(StubServer server, String phone) throws Exception {
        // The password typed is the one the server's user center holds for this phone.
        LoginWithoutRegisterActivity login = Robolectric.buildActivity(LoginWithoutRegisterActivity.class).setup().get();
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_account)).setText(phone);
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_password)).setText(server.userCenter.password(phone));
        ClickUtils.resetClickTime();
        login.findViewById(com.zendevan.R.id.bt_login).performClick();
        // A one-slot array, because the lambda given to await cannot assign a local; the condition
        // stores the intent and passes once one was started.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        // MainActivity is built from the exact intent the login started, so it sees the same
        // extras.
        MyTab tab = new MyTab(Robolectric.buildActivity(MainActivity.class, started[0]).setup());
        try {
            Alliance.Member member = server.alliance.member(phone);
            // Searches the whole decor view, so the nickname may appear in any shown TextView.
            await(() -> shows(tab.main.getWindow().getDecorView(), member.nickname));
            // Clicks a site button only when the global flag and the member's site disagree; site
            // 1 needs the phone button, any other site the pc one.
            if (AppConfig.isShoujiSite != (member.site == 1)) {
                // the member's site, by the home tab's site switch
                tab.main.findViewById(member.site == 1 ? R.id.rb_phone : R.id.rb_pc).performClick();
                // Waits for the nickname again too, since the screen is shown anew after the
                // switch.
                await(() -> AppConfig.isShoujiSite == (member.site == 1) && shows(tab.main.getWindow().getDecorView(), member.nickname));
            }
            return tab.open();
        } catch (Throwable e) {
            // Any failure, assertion errors included, tears the screen down before being rethrown.
            tab.close();
            throw e;
        }
    }

    /** Opens the tab and waits for the server's answer (the loading layer goes). */
    MyTab open() throws Exception {
        main.findViewById(R.id.rb_person).performClick();
        // Runs queued main-looper work so the fragment transaction commits before view looks the
        // fragment up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> view(R.id.fl_loading).getVisibility() == View.GONE);
        return this;
    }

    /** A new main screen of the same login (the old one goes), on the tab. */
    MyTab reopen() throws Exception {
        // The old screen is destroyed before a new one is built from the same intent.
        close();
        return new MyTab(Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup()).open();
    }

    View view(int id) {
        return main.getFragmentManager().findFragmentByTag(MainActivity.FRAG_PERSON).getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /** The row's red tip (dot or "NEW"). */
    boolean tip(int id) {
        // The third child of the ItemView's first child is the tip view, so a change to the row
        // layout moves this index.
        return ((ViewGroup) ((ItemView) view(id)).getChildAt(0)).getChildAt(2).getVisibility() == View.VISIBLE;
    }

    /** Pulls to refresh; runs the main looper until the server's answer ended the refresh. */
    void refresh() throws Exception {
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) view(R.id.scrollview);
        // setRefreshing starts a refresh as a pull would; isRefreshing turns false only when that
        // refresh has ended.
        scroll.setRefreshing();
        await(() -> !scroll.isRefreshing());
    }

    void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Depth-first search for a shown TextView whose text contains the given text; isShown also
     * needs every ancestor visible, and the search stops at the first match.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
