/*
 * Tests EPermission's flows on a Robolectric FragmentActivity: runtime permission requests with
 * their warning and setting dialogs, survival of a screen rotation during the system request,
 * notification permission through the system settings, and the privacy consent dialogs. System
 * permission requests appear as started activities for result; answer() and deny() play the user's
 * denial back into the activity with the rationale flag the library reads next. Dialogs are
 * DialogFragments found by tag after the main looper has run, and links inside their text are
 * followed by clicking the ClickableSpan with the matching title. Callbacks are recorded in small
 * holder classes that the assertions inspect.
 */
package com.galdetix.epermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.callback.PermissionExecutor;
import com.galdetix.epermission.callback.PermissionRequestCallback;
import com.galdetix.epermission.notification.NotificationPermission;
import com.galdetix.permissionsdk.bean.PermissionInfo;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyWarningDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsSettingDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsWarningDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EPermissionTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    private Application app;
    private FragmentActivity activity;

    /**
     * Records the last answer; grantedAll is a Boolean so null shows the callback has not been
     * called yet.
     */
    static class Result implements IPermissionCallback {
        PermissionInfo[] ungranted;
        PermissionInfo[] forbidden;
        Boolean grantedAll;

        @Override
        public void onRequestPermissionResult(PermissionInfo[] ungranted, PermissionInfo[] forbiddenPms, boolean grantedAllPms) {
            this.ungranted = ungranted;
            this.forbidden = forbiddenPms;
            this.grantedAll = grantedAllPms;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a freshly set-up activity; the rotation test replaces it with its own.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void aDeniedPermissionIsExplainedThenOfferedTheSettingsAndReportedUngrantedFirst() {
        // Camera is granted and location is not, so only location should be requested from the
        // system.
        shadowOf(app).grantPermissions(CAMERA);
        PermissionInfo camera = info(CAMERA);
        PermissionInfo location = info(LOCATION);
        Result result = new Result();
        EPermission.requestPermission(activity, result, camera, location);
        // The system is asked for the missing one only; denied, it may still be asked: the warning explains it.
        answer(new String[]{LOCATION}, true);
        PmsWarningDialog warning = dialog(PmsWarningDialog.TAG);
        assertEquals("需要您允许位置权限，才能使用该功能", text(warning, R.id.pms_warning_content_tv));
        // The warning's positive button sends a second system request for the same permission.
        warning.getView().findViewById(R.id.pms_runtime_warning_positive_btn).performClick();
        // Asked again and denied for good: the setting dialog, whose button opens the app's settings.
        answer(new String[]{LOCATION}, false);
        // The callback stays unanswered while the setting dialog is showing.
        assertNull(result.grantedAll);
        PmsSettingDialog setting = dialog(PmsSettingDialog.TAG);
        assertEquals("立即前往", text(setting, R.id.pms_positive_btn));
        setting.getView().findViewById(R.id.pms_positive_btn).performClick();
        // The settings screen is opened for a result, pointing at this app's details page.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
        assertArrayEquals(new PermissionInfo[]{location}, result.ungranted);
        // The permanently denied location permission is reported both as ungranted and as
        // forbidden.
        assertArrayEquals(new PermissionInfo[]{location}, result.forbidden);
        assertFalse(result.grantedAll);

        // All granted: answered at once, nothing asked.
        shadowOf(app).grantPermissions(LOCATION);
        Result granted = new Result();
        // With both permissions granted, the request is answered synchronously and no system
        // request is started.
        EPermission.requestPermission(activity, granted, camera, location);
        assertEquals(0, granted.ungranted.length);
        assertTrue(granted.grantedAll);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aRequestIsAnsweredAfterTheScreenTurnsDuringTheSystemDialog() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = screen.get();
        NotificationResult runtime = new NotificationResult(false);
        EPermission.runtime(activity, CAMERA).request(runtime);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Recreating the activity while the system request is pending gives a new instance; the
        // denial is then delivered to that instance.
        screen.recreate();
        activity = screen.get();
        deny(asked, new String[]{CAMERA}, true);
        // The callback registered on the old instance is still reached after the rotation.
        assertTrue(runtime.denied);

        Result helper = new Result();
        // The same check repeats for requestPermission with an IPermissionCallback.
        EPermission.requestPermission(activity, helper, info(LOCATION));
        asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        screen.recreate();
        activity = screen.get();
        deny(asked, new String[]{LOCATION}, true);
        assertFalse(helper.grantedAll);
    }

    /**
     * takeOver is what onSettingsRequired returns: false lets the library open the settings screen
     * itself, true means the caller handles it through the saved executor.
     */
    static class NotificationResult implements PermissionRequestCallback {
        final boolean takeOver;
        PermissionExecutor executor;
        boolean denied;
        boolean granted;

        NotificationResult(boolean takeOver) {
            this.takeOver = takeOver;
        }

        @Override
        public boolean onSettingsRequired(Context context, PermissionExecutor executor) {
            this.executor = executor;
            return takeOver;
        }

        @Override
        public void onDenied() {
            denied = true;
        }

        @Override
        public void onGranted() {
            granted = true;
        }
    }

    @Test
    public void notificationPermissionAnswersTheSystemStateAndRequestsThroughItsSettings() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(true);
        NotificationResult enabled = new NotificationResult(false);
        EPermission.notification(activity).request(enabled);
        // With notifications enabled, request answers onGranted at once.
        assertTrue(EPermission.notification(activity).isGranted());
        assertTrue(enabled.granted);

        shadowOf(manager).setNotificationsEnabled(false);
        NotificationPermission permission = EPermission.notification(activity);
        assertFalse(permission.isGranted());
        NotificationResult off = new NotificationResult(false);
        permission.request(off);
        // Disabled notifications lead to onSettingsRequired, which receives an executor.
        assertNotNull(off.executor);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The library opens the app's notification settings with the package extra, and neither
        // granted nor denied is reported yet.
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertFalse(off.granted || off.denied);

        // A caller that takes over and gives up: no settings, a denial.
        NotificationResult cancelled = new NotificationResult(true);
        permission.request(cancelled);
        // A caller that takes over stops the library from starting the settings screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Cancelling through the executor ends the request with onDenied.
        cancelled.executor.cancel();
        assertTrue(cancelled.denied);
    }

    /**
     * Inner class because the link callbacks start activities on the test's current activity;
     * clickLink reads the started intent's data.
     */
    class Privacy implements OnPrivacyCallback {
        int agreed;
        int disagreed;

        @Override
        public void onAgree() {
            agreed++;
        }

        @Override
        public void onDisagree() {
            disagreed++;
        }

        @Override
        public void onPrivacyPolicyClick() {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy.html")));
        }

        @Override
        public void onUserProtocolClick() {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/protocol.html")));
        }
    }

    @Test
    public void entryPermissionsAreExplainedFirstAndPrivacyConsentIsAskedUntilAgreed() {
        Result entry = new Result();
        // Entry permissions show an explanation first, before any system request is started.
        EPermission.checkAndRequestEntryPermission(activity, entry, info(CAMERA));
        PmsWarningDialog explain = dialog(PmsWarningDialog.TAG);
        assertEquals("相机权限", text(explain, R.id.pms_warning_content_tv));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        explain.getView().findViewById(R.id.pms_warning_positive_btn).performClick();
        answer(new String[]{CAMERA}, false);
        PmsSettingDialog setting = dialog(PmsSettingDialog.TAG);
        assertEquals("去设置", text(setting, R.id.pms_positive_btn));
        // Here the setting dialog hides its negative button, so the user can only go to settings.
        assertEquals(View.GONE, setting.getView().findViewById(R.id.pms_negative_btn).getVisibility());

        Privacy privacy = new Privacy();
        EPermission.checkAndShowPrivacyDialogIfNeed(activity, new PrivacyConfig(), privacy);
        PmsPrivacyDialog dialog = dialog(PmsPrivacyDialog.TAG);
        // Each link in the consent text runs the matching callback, whose started intent carries
        // the link's address.
        assertEquals("https://app.example/protocol.html", clickLink(dialog, R.id.pms_privacy_content_tv, "《用户协议》"));
        assertEquals("https://app.example/privacy.html", clickLink(dialog, R.id.pms_privacy_content_tv, "《隐私政策》"));
        // Disagree: the warning; refused there too: onDisagree, and the next launch asks again.
        dialog.getView().findViewById(R.id.pms_close_iv).performClick();
        PmsPrivacyWarningDialog warning = dialog(PmsPrivacyWarningDialog.TAG);
        assertEquals("https://app.example/privacy.html", clickLink(warning, R.id.pms_privacy_warning_content_tv, "《隐私政策》"));
        warning.getView().findViewById(R.id.pms_negative_btn).performClick();
        // Refusing in the warning calls onDisagree once and stores no consent, so the next check
        // shows the dialog again.
        assertEquals(1, privacy.disagreed);
        EPermission.checkAndShowPrivacyDialogIfNeed(activity, new PrivacyConfig(), privacy);
        dialog(PmsPrivacyDialog.TAG).getView().findViewById(R.id.pms_positive_btn).performClick();
        assertEquals(1, privacy.agreed);
        // Runs posted work so the stored consent takes effect before the next check.
        idle();
        // Agreed once: no dialog any more.
        EPermission.checkAndShowPrivacyDialogIfNeed(activity, new PrivacyConfig(), privacy);
        idle();
        // Once agreed, the check shows no dialog and calls onAgree directly, which brings the
        // count to 2.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PmsPrivacyDialog.TAG));
        assertEquals(2, privacy.agreed);
    }

    private static PermissionInfo info(String permission) {
        PermissionInfo info = new PermissionInfo();
        info.permissionName = permission;
        // Every PermissionInfo built here has showRationale set to true.
        info.showRationale = true;
        return info;
    }

    /** The user denies the pending system request; rationale: whether the system may ask again. */
    private void answer(String[] expected, boolean rationale) {
        deny(shadowOf(activity).getNextStartedActivityForResult().intent, expected, rationale);
    }

    private void deny(Intent request, String[] expected, boolean rationale) {
        // The pending request must name exactly these permissions, in this order.
        assertArrayEquals(expected, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        for (String permission : expected) {
            // The rationale flag is set before the result arrives, because the library reads it
            // when handling the denial to choose between warning and settings.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        }
        int[] results = new int[expected.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Android delivers permission answers as an activity result carrying the name and result
        // extras, which it passes on to onRequestPermissionsResult.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, expected)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Runs whatever the library posted while handling the denial, such as showing the next
        // dialog.
        idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends DialogFragment> T dialog(String tag) {
        // Pending fragment transactions are committed only when the main looper runs, so a dialog
        // just shown is not yet findable before idle.
        idle();
        T dialog = (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    private String clickLink(DialogFragment dialog, int id, String title) {
        TextView content = dialog.getView().findViewById(id);
        Spanned text = (Spanned) content.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Matches the span by the exact text it covers, so the title must include any brackets
            // around it.
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(title)) {
                span.onClick(content);
                // Returns the data of the next started activity, which the Privacy callbacks fill
                // with the link's address.
                return shadowOf(activity).getNextStartedActivity().getDataString();
            }
        }
        throw new AssertionError("no link " + title);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
