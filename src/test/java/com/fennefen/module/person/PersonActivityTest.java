/*
 * Checks PersonActivity, a page with a title bar over a WebView. Every page is built through page,
 * which also idles the main looper so work posted during setup has run before any check. The tests
 * cover the title chosen for each type and the URL loaded, which help and feedback icons show, and
 * where back leads from a page opened by a push. They also cover the type 19 desktop shortcut: its
 * confirm dialog, the install broadcast and the page it opens. When the launcher's favorites
 * already list the shortcut, a notice is shown instead; Favorites plays that provider's part.
 */
package com.fennefen.module.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.MainActivity;
import com.fennefen.common.utils.BoxBindUtils;
import com.zendevan.test.LoginWithoutRegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServerRule;

/** The titled web page (PersonActivity): title per type, the page, back; the desktop shortcut of type 19. */
@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {

    /**
     * Passed as the page URL in every test and expected back as the WebView's last loaded URL and
     * in the shortcut.
     */
    private static final String PAGE = "http://jifen.portal.example/appv3/popularize/index";

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private static PersonActivity page(Intent intent) {
        PersonActivity activity = Robolectric.buildActivity(PersonActivity.class, intent).setup().get();
        // Runs posted main-looper work, so the WebView load and the view states are in place
        // before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The usual page: a type, the fixed URL and an optional title, under the extras the activity
     * reads.
     */
    private PersonActivity page(int type, String title) {
        return page(new Intent(app, PersonActivity.class).putExtra("type", type).putExtra("extra url", PAGE)
                .putExtra("extra title", title));
    }

    /**
     * Depth-first search returning the first WebView found, or null when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String title(PersonActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_set_nickname)).getText().toString();
    }

    private static boolean shown(PersonActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void titlePerTypeAndThePage() {
        // Pairs of page type and the string resource expected as its title when no title extra is
        // given.
        int[][] titles = {{0, R.string.message_str}, {5, R.string.game_str}, {21, R.string.my_salary_detail},
                {22, R.string.my_lottery}, {24, R.string.help_detail}, {25, R.string.city_manager_oa_str}};
        for (int[] t : titles) {
            PersonActivity activity = page(t[0], null);
            assertEquals(activity.getString(t[1]), title(activity));
            // The WebView is searched for under rl_module.
            assertEquals(PAGE, shadowOf(webView(activity.findViewById(R.id.rl_module))).getLastLoadedUrl());
        }
        // the help page has the feedback icon, the popularize tools (by type or by title) the help icon
        assertTrue(shown(page(8, null), R.id.iv_feedback));
        assertTrue(shown(page(2, null), R.id.iv_help));
        PersonActivity titled = page(0, app.getString(R.string.popularize_tools));
        assertEquals(app.getString(R.string.popularize_tools), title(titled));
        assertTrue(shown(titled, R.id.iv_help));
        // The help icon opens HelpAndFeedbackActivity.
        titled.findViewById(R.id.iv_help).performClick();
        assertEquals(HelpAndFeedbackActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void backFromAPushOpensTheMainScreenOrTheLogin() {
        // A push page: mi_push_flag is 1 and the app is marked as not running, so back has to
        // start a new screen.
        Intent push = new Intent(app, PersonActivity.class).putExtra("type", 10).putExtra("extra url", PAGE)
                .putExtra("mi_push_flag", 1).putExtra("mi_push_app_is_running_flag", false);
        // With a non-empty value under "I" back leads to MainActivity; after the empty value below
        // it leads to the login screen.
        BoxBindUtils.putString("I", "member");
        // Each case runs twice, once with the title bar's back and once with the back key, and
        // both must lead to the same screen.
        for (boolean titleBack : new boolean[] {true, false}) {
            PersonActivity activity = page(push);
            if (titleBack) {
                activity.findViewById(R.id.rl_go_back).performClick();
            } else {
                activity.onBackPressed();
            }
            assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
        BoxBindUtils.putString("I", "");
        for (boolean titleBack : new boolean[] {true, false}) {
            PersonActivity activity = page(push);
            if (titleBack) {
                activity.findViewById(R.id.rl_go_back).performClick();
            } else {
                activity.onBackPressed();
            }
            assertEquals(LoginWithoutRegisterActivity.class.getName(), started().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void shortcutIsAskedForThenOpensThePageWhoseBackIsTheMainScreen() {
        PersonActivity activity = page(new Intent(app, PersonActivity.class).putExtra("type", 19)
                .putExtra("extra url", PAGE).putExtra("extra title", "推广工具").putExtra("extra fid", 15));
        // The type 19 page shows the shortcut button.
        assertTrue(shown(activity, R.id.btn_create_shortcut));
        activity.findViewById(R.id.btn_create_shortcut).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The first click only asks for confirmation; the install broadcast is sent after its OK.
        assertEquals(app.getString(R.string.confirm_create_shortcut),
                ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        ask.findViewById(R.id.tv_ok).performClick();
        assertFalse(ask.isShowing());
        // The last broadcast sent is the install request.
        Intent install = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        // The shortcut's name is the fixed 应用中心, not the page's title extra.
        assertEquals("应用中心", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(app.getResources().getResourceName(R.drawable.shortcut_icon), icon.resourceName);
        // The shortcut carries the popularize action and copies the URL, title and fid extras, so
        // the page can be rebuilt from the launcher alone.
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.fennefen.popularize", shortcut.getAction());
        assertEquals(PAGE, shortcut.getStringExtra("extra url"));
        assertEquals("推广工具", shortcut.getStringExtra("extra title"));
        assertEquals(15, shortcut.getIntExtra("extra fid", 0));

        // the launcher starts the page by the shortcut's action; back from it (title or key) opens the main screen
        assertEquals(PersonActivity.class.getName(),
                app.getPackageManager().resolveActivity(shortcut, 0).activityInfo.name);
        for (boolean titleBack : new boolean[] {true, false}) {
            // A copy of the shortcut intent aimed at PersonActivity, keeping the shortcut's
            // extras.
            PersonActivity desktop = page(new Intent(shortcut).setClass(app, PersonActivity.class));
            assertEquals("推广工具", title(desktop));
            if (titleBack) {
                desktop.findViewById(R.id.rl_go_back).performClick();
            } else {
                desktop.onBackPressed();
            }
            Intent main = started();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            // The flags must be exactly NEW_TASK and CLEAR_TASK, so the main screen starts in a
            // fresh task.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        }
    }

    /** The launcher's favorites: one shortcut titled 应用中心. */
    public static class Favorites extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One "title" column; a row is returned only when the first selection argument is
            // 应用中心, so any other query finds nothing.
            MatrixCursor cursor = new MatrixCursor(new String[] {"title"});
            if ("应用中心".equals(args[0])) {
                cursor.addRow(new Object[] {"应用中心"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing; only query is used.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void existingShortcutShowsTheNoticeInstead() {
        // Registered under the launcher's settings authority, so the page's check for an existing
        // shortcut finds the 应用中心 row.
        Robolectric.setupContentProvider(Favorites.class, "com.android.launcher3.settings");
        PersonActivity activity = page(19, "推广工具");
        // The broadcast count before the click; it must not grow, so no install request is sent.
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        activity.findViewById(R.id.btn_create_shortcut).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.already_create_shortcut),
                ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        notice.findViewById(R.id.tv_ok).performClick();
        assertFalse(notice.isShowing());
        assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());
    }
}
