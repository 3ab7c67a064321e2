/*
 * Robolectric tests of UpgradeManager against the upgradeCore part of the stub server, which
 * answers update checks, serves full and patch packages, and counts each request. setUp resets
 * that server, selects a mobile network, clears FileProvider's cached roots, inits the manager
 * with a 2000 ms interval and starts a plain host activity. A test then calls checkUpdate. With
 * next() it waits for each expected dialog type or the installer intent, builds the dialog with
 * show() and clicks its buttons, while an IUpgradeCallback records events for awaitEvent to poll.
 * Results arrive asynchronously, so the waits poll wall-clock time and run the main looper only
 * where a dialog has to be shown first.
 */
package com.jaltetor.upgradecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.IUpgradeCallback;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipFile;

import stubserver.StubServerRule;
import stubserver.UpgradeCore;

/** The upgrade SDK as the Flutter host drives it: SdkInitPlugin's init, then ApkBridge's checkUpdate from its activity. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    /**
     * A pseudo type for next(): it matches the ACTION_VIEW install intent and never a dialog
     * intent, even one whose type extra is 0.
     */
    private static final int INSTALLER = 0;

    @Rule
    public StubServerRule stub = new StubServerRule();

    private Application app;
    private ActivityController<Activity> hostController;
    private Activity host;
    /**
     * The tests read its counters (checks, apkDownloads, patchDownloads) and set fields such as
     * networkMethod, popup, noticeNum and corrupt.
     */
    private UpgradeCore server;
    /**
     * Holds intents taken from the app's started-activity queue that next() has not yet claimed,
     * so one seen while waiting for another type is kept; assertNoDialog requires it to be empty.
     */
    private final List<Intent> started = new ArrayList<>();
    /**
     * Callbacks can add events while the test thread checks contains(), so a copy-on-write list
     * keeps the reads consistent.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Each callback is recorded as a short string, e.g. onErrorUpgrade(603, msg) becomes
     * "error:603", and a dismissal by cancel becomes "dismiss:true".
     */
    private final IUpgradeCallback callback = new IUpgradeCallback() {
        public void onStartUpgrade() { events.add("start"); }
        public void onFinishUpgrade() { events.add("finish"); }
        public void onErrorUpgrade(int code, String msg) { events.add("error:" + code); }
        public void onStaticDownload(boolean silent) { events.add("silent:" + silent); }
        public void onResponseUpgrade(UpgradeResponse response) { events.add("response"); }
        public void onUpdateDialogDismiss(boolean cancel, boolean force, boolean wifi) { events.add("dismiss:" + cancel); }
        public void onWifiDialogDismiss(boolean confirm) { events.add("wifi:" + confirm); }
        public void onUpdateDialogShow() { events.add("show"); }
    };

    @Before
    public void setUp() throws Exception {
        server = stub.server().upgradeCore;
        // reset() runs before every test, since tests change the server's fields and counters.
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // Mobile data is the default, which is why a confirmed update on it leads to the not-Wi-Fi
        // dialog unless a test switches to Wi-Fi.
        network(ConnectivityManager.TYPE_MOBILE);
        // FileProvider keeps its roots per authority for the process; each test's app has another files dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // as SdkInitPlugin.initUpgrade: an appkey and the interval, no dialog makers
        UpgradeManager.init(app, false, new UpgradeConfig.UpgradeConfigBuilder()
                .setAppkey("YOUR_UPGRADE_APPKEY").setIntervalRequestTim(2000L).build());
        // The controller is kept so that close() can pause and resume the host later.
        hostController = Robolectric.buildActivity(Activity.class).setup();
        host = hostController.get();
    }

    @Test
    public void aUserCheckShowsTheNotesAndUpdateDownloadsChecksAndHandsTheApkToTheInstaller() throws Exception {
        // On Wi-Fi, confirming goes straight to downloading, with no not-Wi-Fi dialog.
        network(ConnectivityManager.TYPE_WIFI);
        UpgradeManager.checkUpdate(host, true);
        // The loading dialog is started as checkUpdate runs, so no looper run is needed; the
        // update dialog below needs one, so that the check's result is delivered.
        DialogAppInstallForUpdateActivity loading = show(next(DialogAppInstallForUpdateActivity.TYPE_LOADING, false)).get();
        DialogAppInstallForUpdateActivity update = show(next(DialogAppInstallForUpdateActivity.TYPE_UPDATE, true)).get();
        assertTrue(loading.isFinishing());
        // The version title and content come from the server's answer, so they are compared with
        // the server's fields.
        assertEquals("发现新版本 V4.9.5", text(update, R.id.update2345_tv_version));
        assertEquals(server.updateLog, text(update, R.id.update2345_tv_content));
        // the dialog closes with finishAndRemoveTask: its own affinity keeps the app's task apart
        assertEquals("com.elrevan.upgrade", app.getPackageManager().getActivityInfo(
                new ComponentName(app, DialogAppInstallForUpdateActivity.class), 0).taskAffinity);

        click(update, R.id.update2345_tv_confirm);
        assertTrue(update.isFinishing());
        DialogAppInstallForUpdateActivity downloading = show(next(DialogAppInstallForUpdateActivity.TYPE_DOWNLOADING, false)).get();
        // The looper keeps running while this waits, so the download's progress and completion
        // reach the shown downloading dialog.
        Intent install = next(INSTALLER, true);
        assertEquals("100%", text(downloading, R.id.update2345_tv_percent));
        assertTrue(downloading.isFinishing());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file's name is the channel, a dash, the md5 of the full APK and ".apk", i.e.
        // official-<md5>.apk.
        assertEquals("official-" + stubserver.Upgrades.md5(server.apk()) + ".apk", install.getData().getLastPathSegment());
        assertEquals(1, server.apkDownloads.get());
    }

    @Test
    public void ignoreStoresTheVersionSoALaterPassiveCheckStaysQuietWhileAUserCheckStillOffersIt() throws Exception {
        UpgradeManager.checkUpdate(host, false, callback, null);
        // A passive check shows no loading dialog, only the update one.
        ActivityController<DialogAppInstallForUpdateActivity> update = show(next(DialogAppInstallForUpdateActivity.TYPE_UPDATE, true));
        click(update.get(), R.id.update2345_tv_ignore);
        assertTrue(update.get().isFinishing());
        // The dialog is torn down and the host resumed before the next check, as after a real
        // finish.
        close(update);

        Thread.sleep(2100);
        events.clear();
        UpgradeManager.checkUpdate(host, false, callback, null);
        // Once past the interval the check reaches the server, yet only finish follows: the
        // ignored version stays quiet for a passive check.
        awaitEvent("finish");
        assertEquals(2, server.checks.get());
        assertNoDialog();

        // A user check is not bound by the ignore, so it offers the same version again, loading
        // dialog first.
        UpgradeManager.checkUpdate(host, true, callback, null);
        show(next(DialogAppInstallForUpdateActivity.TYPE_LOADING, false));
        next(DialogAppInstallForUpdateActivity.TYPE_UPDATE, true);
    }

    @Test
    public void withoutANewerVersionAUserCheckSaysSoAndAPassiveOneIsSilent() throws Exception {
        // The device reports version code 495, which the server's offer does not exceed.
        deviceVersion(495);
        UpgradeManager.checkUpdate(host, true, callback, null);
        show(next(DialogAppInstallForUpdateActivity.TYPE_LOADING, false));
        // A user check with nothing newer ends in error 603, together with a toast.
        awaitEvent("error:603");
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // Resetting the toasts makes the null check below prove that the passive check showed
        // none.
        ShadowToast.reset();
        events.clear();
        UpgradeManager.checkUpdate(host, false, callback, null);
        awaitEvent("error:603");
        // Both checks reached the server; only what the user sees differs.
        assertEquals(2, server.checks.get());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNoDialog();
    }

    @Test
    public void onMobileDataTheNotWifiDialogCancelEndsAndContinueDownloads() throws Exception {
        UpgradeManager.checkUpdate(host, true, callback, null);
        show(next(DialogAppInstallForUpdateActivity.TYPE_LOADING, false));
        click(show(next(DialogAppInstallForUpdateActivity.TYPE_UPDATE, true)).get(), R.id.update2345_tv_confirm);
        // The not-Wi-Fi intent is kept so that the same dialog can be shown a second time, to try
        // the other button.
        Intent notWifi = next(DialogAppInstallForUpdateActivity.TYPE_NOT_WIFI, true);

        ActivityController<DialogAppInstallForUpdateActivity> dialog = show(notWifi);
        click(dialog.get(), R.id.update2345_tv_not_wifi_cancel);
        assertTrue(dialog.get().isFinishing());
        // Cancelling reports wifi:false and ends the upgrade without downloading.
        assertTrue(events.containsAll(Arrays.asList("wifi:false", "finish")));
        close(dialog);

        dialog = show(notWifi);
        click(dialog.get(), R.id.update2345_tv_continue);
        assertTrue(events.contains("wifi:true"));
        show(next(DialogAppInstallForUpdateActivity.TYPE_DOWNLOADING, false));
        next(INSTALLER, true);
        // One download in all: the cancelled path fetched nothing.
        assertEquals(1, server.apkDownloads.get());
    }

    @Test
    public void aDiffUpdatePatchesTheInstalledApkIntoTheNewOne() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // The installed APK is the server's base at version 493, so the server offers a patch for
        // it.
        install(server.baseApk(), 493);
        UpgradeManager.checkUpdate(host, true, callback, null);
        show(next(DialogAppInstallForUpdateActivity.TYPE_LOADING, false));
        click(show(next(DialogAppInstallForUpdateActivity.TYPE_UPDATE, true)).get(), R.id.update2345_tv_confirm);
        show(next(DialogAppInstallForUpdateActivity.TYPE_DOWNLOADING, false));
        Intent install = next(INSTALLER, true);
        // the merged APK passed the md5 check (a mismatch falls back to the full package)
        assertEquals(1, server.patchDownloads.get());
        assertEquals(0, server.apkDownloads.get());
        // The merged file lies under filesDir/upgrade, named as the installer intent's last path
        // segment.
        File merged = new File(app.getFilesDir(), "upgrade/" + install.getData().getLastPathSegment());
        try (ZipFile zip = new ZipFile(merged)) {
            // The zip entries show the package was built from the diff and kept the official
            // channel.
            assertEquals("diff", new String(zip.getInputStream(zip.getEntry("META-INF/apk_from")).readAllBytes(), "UTF-8"));
            assertEquals("official", new String(zip.getInputStream(zip.getEntry("META-INF/channel")).readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void aPatchThatDoesNotFitTheInstalledApkFallsBackToTheFullPackage() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // Installing the full new APK in place of the base means the patch does not produce the
        // expected file, so one patch and then one full package are downloaded.
        install(server.apk(), 493);
        UpgradeManager.checkUpdate(host, true, callback, null);
        show(next(DialogAppInstallForUpdateActivity.TYPE_LOADING, false));
        click(show(next(DialogAppInstallForUpdateActivity.TYPE_UPDATE, true)).get(), R.id.update2345_tv_confirm);
        show(next(DialogAppInstallForUpdateActivity.TYPE_DOWNLOADING, false));
        next(INSTALLER, true);
        assertEquals(1, server.patchDownloads.get());
        assertEquals(1, server.apkDownloads.get());
    }

    @Test
    public void aReadyPackageGetsTheInstallTipThatCountsDownThenInstalls() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        server.networkMethod = 2;
        UpgradeManager.checkUpdate(host, false, callback, null);
        // method 2 on Wi-Fi: a passive check's dialog confirms by itself, the package downloads
        assertTrue(show(next(DialogAppInstallForUpdateActivity.TYPE_UPDATE, true)).get().isFinishing());
        // Once the package is ready, the force-tip dialog shows the version and runs its countdown
        // bar.
        DialogAppInstallForUpdateActivity tip = show(next(DialogAppInstallForUpdateActivity.TYPE_FORCE_TIP, true)).get();
        assertEquals("发现新版本 V4.9.5", text(tip, R.id.update2345_tip_version));
        ProgressBar countdown = tip.findViewById(R.id.update2345_tip_progress);
        // After 1.1 s of main-looper time the countdown is part way, the tip is still open and
        // nothing has been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(countdown.getProgress() > 0 && countdown.getProgress() < 100);
        assertFalse(tip.isFinishing());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // After 3.1 s in all the countdown has ended: the tip finishes and the install intent is
        // already queued, so next() need not run the looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(tip.isFinishing());
        assertEquals(Intent.ACTION_VIEW, next(INSTALLER, false).getAction());
    }

    @Test
    public void aPassiveCheckOnWifiDownloadsSilentlyThenOffersTheZeroTrafficUpgrade() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // With popup 0, a passive check on Wi-Fi downloads the package before the dialog is shown,
        // which the silent:true event and the download count confirm.
        server.popup = 0;
        UpgradeManager.checkUpdate(host, false, callback, null);
        DialogAppInstallForUpdateActivity update = show(next(DialogAppInstallForUpdateActivity.TYPE_UPDATE, true)).get();
        assertTrue(events.contains("silent:true"));
        assertEquals(1, server.apkDownloads.get());
        // The confirm button's label and the finished-download marker show that the package is
        // already on the device.
        assertEquals("零流量升级", text(update, R.id.update2345_tv_confirm));
        assertEquals(View.VISIBLE, update.findViewById(R.id.update2345_tv_download_finish).getVisibility());

        click(update, R.id.update2345_tv_confirm);
        next(INSTALLER, true);
        // Confirming installs the file already downloaded; the download count stays at one.
        assertEquals(1, server.apkDownloads.get());
    }

    @Test
    public void passiveChecksKeepTheIntervalThePopupLimitAndTheWhiteList() throws Exception {
        // noticeNum 1 allows the dialog for a passive check to be shown once.
        server.noticeNum = 1;
        UpgradeManager.checkUpdate(host, false, callback, null);
        ActivityController<DialogAppInstallForUpdateActivity> update = show(next(DialogAppInstallForUpdateActivity.TYPE_UPDATE, true));
        click(update.get(), R.id.update2345_tv_cancel);
        close(update);
        // within the host's 2 s interval the check does not go out
        events.clear();
        UpgradeManager.checkUpdate(host, false, callback, null);
        // Within the interval nothing goes out: no response or show, only finish, and the server
        // count stays at 1.
        assertEquals(Arrays.asList("finish"), events);
        assertEquals(1, server.checks.get());
        // shown once already, notice_num 1: quiet
        Thread.sleep(2100);
        events.clear();
        UpgradeManager.checkUpdate(host, false, callback, null);
        awaitEvent("finish");
        assertEquals(2, server.checks.get());
        assertNoDialog();

        // A higher noticeNum lifts that limit, so the pop-up white list is all that decides here.
        server.noticeNum = 5;
        for (String allowed : new String[]{"other.Activity", host.getClass().getName()}) {
            // Re-init replaces the config with one whose white list holds a single activity name.
            UpgradeManager.init(app, false, new UpgradeConfig.UpgradeConfigBuilder().setAppkey("YOUR_UPGRADE_APPKEY")
                    .setPopWhiteList(new ArrayList<>(Arrays.asList(allowed))).build());
            events.clear();
            UpgradeManager.checkUpdate(host, false, callback, null);
            // A list without the host's class only finishes; one that holds it shows the dialog.
            awaitEvent(allowed.equals("other.Activity") ? "finish" : "show");
        }
        next(DialogAppInstallForUpdateActivity.TYPE_UPDATE, false); // only with the host in the list
        assertNoDialog();
    }

    @Test
    public void aBrokenDownloadIsRetriedOnceThenReportedAndWithoutNetworkAUserCheckSaysSo() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // corrupt makes the served package fail its check, so every download attempt fails.
        server.corrupt = true;
        UpgradeManager.checkUpdate(host, true, callback, null);
        show(next(DialogAppInstallForUpdateActivity.TYPE_LOADING, false));
        click(show(next(DialogAppInstallForUpdateActivity.TYPE_UPDATE, true)).get(), R.id.update2345_tv_confirm);
        DialogAppInstallForUpdateActivity downloading = show(next(DialogAppInstallForUpdateActivity.TYPE_DOWNLOADING, false)).get();
        awaitEvent("error:606");
        // Two downloads: the first one and a single retry, after which error 606 and the toast are
        // reported.
        assertEquals(2, server.apkDownloads.get());
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(downloading.isFinishing());
        next(DialogAppInstallForUpdateActivity.TYPE_DOWNLOADING, false); // the retry's
        assertNoDialog();

        // With no active network the user check fails before any request is sent.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        UpgradeManager.checkUpdate(host, true, callback, null);
        // Error 601 is already recorded when checkUpdate returns, so the test does not wait for
        // it, and the server count stays at 1.
        assertTrue(events.contains("error:601"));
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.checks.get());
    }

    private void network(int type) {
        // The shadow reports a connected network of the given type, which the SDK reads to tell
        // Wi-Fi from mobile data.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void deviceVersion(int code) {
        // The change is made on the package info the shadow package manager returns for this app,
        // so the SDK sees this versionCode.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }

    /** The device has this APK installed (with its channel written), at this version. */
    private void install(byte[] apk, int versionCode) throws Exception {
        File plain = new File(app.getCacheDir(), "plain.apk");
        Files.write(plain.toPath(), apk);
        File installed = new File(app.getCacheDir(), "base.apk");
        assertTrue(com.leon.channel.b.a_2.a(plain, installed, "official"));
        // The diff tests depend on sourceDir pointing at this copy as the installed APK.
        app.getApplicationInfo().sourceDir = installed.getPath();
        deviceVersion(versionCode);
    }

    /**
     * The next activity started: the update dialog activity of that type, or the installer. Waits up to 10 s, running
     * the main looper only if asked (a dialog must be shown before the download's results are delivered).
     */
    private Intent next(int type, boolean runLooper) throws Exception {
        // Wall-clock deadline: the work being waited for runs outside the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Drain every queued start into started first, in start order, so none is lost.
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(intent);
            }
            // Scans in start order; e.g. next(TYPE_UPDATE, ...) passes over a loading intent not
            // yet claimed, which stays for a later call.
            for (Iterator<Intent> it = started.iterator(); it.hasNext(); ) {
                Intent intent = it.next();
                boolean installer = Intent.ACTION_VIEW.equals(intent.getAction());
                if (type == INSTALLER ? installer : !installer && intent.getIntExtra("type", 0) == type) {
                    it.remove();
                    return intent;
                }
            }
            // When the deadline passes, the test fails with the list of intents that were not
            // claimed.
            assertTrue("no activity of type " + type + " in " + started, System.currentTimeMillis() < end);
            if (runLooper) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The short sleep lets other threads make progress between polls.
            Thread.sleep(10);
        }
    }

    private void assertNoDialog() {
        // Pending main-thread work runs first, so any dialog it would start is queued before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        // Every intent a test saw must have been claimed through next(); anything left over is an
        // unexpected dialog.
        assertEquals(new ArrayList<Intent>(), started);
    }

    private void awaitEvent(String event) throws Exception {
        StubServerRule.await(() -> events.contains(event));
    }

    private static ActivityController<DialogAppInstallForUpdateActivity> show(Intent intent) {
        // setup() runs the dialog's lifecycle so its views exist for text() and click().
        return Robolectric.buildActivity(DialogAppInstallForUpdateActivity.class, intent).setup();
    }

    /** The dialog activity goes away as a finished one does: the host below is the top again. */
    private void close(ActivityController<DialogAppInstallForUpdateActivity> dialog) {
        dialog.pause().stop().destroy();
        hostController.pause().resume();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        // performClick runs the listener at once on the test thread; whatever it posts still needs
        // the looper.
        activity.findViewById(id).performClick();
    }
}
