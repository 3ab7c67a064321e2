/*
 * Runs DownLoadService's work directly on the test thread. Each test first gets the service-start
 * intent that UpgradeAgent.update produces against the stub server, sets the active network type,
 * then calls onHandleIntent on a built IntentService. Results are read from four places: the APK
 * file in the cache directory, the download broadcasts, the activities started, and every
 * notification captured by the PostedNotifications shadow. The tests cover a Wi-Fi download with
 * rising progress, MD5 mismatches (including one against a file already on disk), and the pause on
 * mobile data with its confirm and cancel screen.
 */
package com.ralterix.module.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ralterix.common.UpgradeUtils;
import com.ralterix.module.UpgradeAgent;
import com.ralterix.sdk.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServerRule;
import stubserver.Upgrades;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownLoadServiceTest.PostedNotifications.class)
public class DownLoadServiceTest {

    /** Keeps every notification posted, so the progress shown along the way can be read. */
    @Implements(NotificationManager.class)
    public static class PostedNotifications extends ShadowNotificationManager {
        /**
         * Static so the test can read it after the service ran. setUp clears it so each test sees
         * only its own notifications.
         */
        static final List<Notification> posted = new ArrayList<>();

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            posted.add(notification);
            // Passing on to the parent shadow keeps its usual record of active notifications,
            // which the size() check in the MD5 test reads.
            super.notify(tag, id, notification);
        }
    }

    @Rule
    public StubServerRule stub = new StubServerRule();

    private Application app;
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // One above the installed code, so UpgradeAgent sees a newer version and starts a download
        // in every test.
        stub.server().upgrades.versionCode = UpgradeUtils.getVersionCode(app) + 1;
        // The bytes the server serves, used for the expected MD5 and the full length.
        apk = stub.server().upgrades.apk();
        PostedNotifications.posted.clear();
    }

    /** The service start that UpgradeAgent makes for the stand-in's newer version. */
    private Intent upgradeIntent() throws Exception {
        UpgradeAgent.update(app);
        // A one-element array so the lambda can hand back the intent it pulled.
        final Intent[] started = new Intent[1];
        // The assignment inside the condition takes one started service per poll and stops once
        // one appears.
        StubServerRule.await(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        return started[0];
    }

    private void run(Intent intent) {
        // Calls onHandleIntent directly, so the whole download finishes before the next assertion
        // runs.
        Robolectric.buildIntentService(DownLoadService.class, intent).create().get().onHandleIntent(intent);
    }

    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the given type the active, connected network. Only the type differs between the
        // Wi-Fi and mobile tests.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Keeps only actions with this prefix, so other broadcasts the app sends don't affect
            // the comparisons.
            if (intent.getAction().startsWith("alliance.download")) {
                actions.add(intent.getAction());
            }
        }
        return actions;
    }

    private File apkFile() {
        // Where the service is expected to write the APK.
        return new File(StorageUtils.getCacheDirectory(app), "alliance.apk");
    }

    @Test
    public void downloadsChecksTheMd5ShowsProgressAndBroadcastsSuccess() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        run(upgradeIntent());

        assertEquals(Upgrades.md5(apk), UpgradeUtils.getFileMD5(apkFile()));
        assertTrue(broadcasts().contains("alliance.download.success"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apkFile()), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        int last = -1;
        // Every notification except the last is a progress one. Each value must be strictly above
        // the previous one and at most 100. last starts at -1, so a first value of 0 passes: 0,
        // 40, 100 passes, while 40, 40 fails.
        for (Notification n : PostedNotifications.posted.subList(0, PostedNotifications.posted.size() - 1)) {
            int progress = n.extras.getInt(Notification.EXTRA_PROGRESS);
            assertTrue(progress > last && progress <= 100);
            assertEquals(app.getString(R.string.download_progress, progress), n.extras.getString(Notification.EXTRA_TEXT));
            last = progress;
        }
        // The final progress notification must reach exactly 100.
        assertEquals(100, last);
        Notification done = PostedNotifications.posted.get(PostedNotifications.posted.size() - 1);
        assertEquals(app.getString(R.string.download_success), done.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aWrongMd5BroadcastsFailAndDropsTheFile() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        Intent intent = upgradeIntent();
        DownloadInfo info = (DownloadInfo) intent.getSerializableExtra(DownLoadService.DOWNLOAD_INFO);
        // A 32-character hex value that differs from the APK's digest. Putting it back into the
        // intent makes the service compare against it.
        info.fileMD5 = "0123456789abcdef0123456789abcdef";
        intent.putExtra(DownLoadService.DOWNLOAD_INFO, info);
        run(intent);
        assertEquals("[alliance.download.fail]", broadcasts().toString());
        assertFalse(apkFile().exists());
        // A failed check leaves no notification active.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // A file already downloaded whole is checked before anything is fetched again.
        info.fileMD5 = Upgrades.md5(apk);
        // With the right MD5 the file is downloaded and kept, ready for the next run.
        run(intent.putExtra(DownLoadService.DOWNLOAD_INFO, info));
        assertTrue(apkFile().exists());
        // The whole file is now on disk. A wrong MD5 must still fail and delete it, which shows
        // the existing file is checked before any new fetch.
        info.fileMD5 = "0123456789abcdef0123456789abcdef";
        run(intent.putExtra(DownLoadService.DOWNLOAD_INFO, info));
        // Broadcasts from earlier runs stay in the list, so only the latest one is checked.
        assertEquals("alliance.download.fail", broadcasts().get(broadcasts().size() - 1));
        assertFalse(apkFile().exists());
    }

    @Test
    public void onMobileDataItPausesAndAsksContinueResumesCancelStops() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        run(upgradeIntent());

        assertFalse(broadcasts().contains("alliance.download.success"));
        // Shorter than the APK, so the download stopped partway on mobile data.
        assertTrue(apkFile().length() < apk.length);
        Notification paused = PostedNotifications.posted.get(PostedNotifications.posted.size() - 1);
        assertEquals(app.getString(R.string.pause_download_str), paused.extras.getString(Notification.EXTRA_TEXT));
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckWifiAcitivity.class.getName(), ask.getComponent().getClassName());

        CheckWifiAcitivity cancel = Robolectric.buildActivity(CheckWifiAcitivity.class, ask).setup().get();
        // Back is ignored; the screen stays open until one of its buttons is pressed.
        cancel.onBackPressed();
        assertFalse(cancel.isFinishing());
        cancel.findViewById(R.id.tv_cancel).performClick();
        assertTrue(cancel.isFinishing());
        // Cancel starts no service, so the paused download stays paused.
        assertNull(shadowOf(app).getNextStartedService());

        // The same request intent is reused for a fresh screen to try the confirm path.
        CheckWifiAcitivity ensure = Robolectric.buildActivity(CheckWifiAcitivity.class, ask).setup().get();
        assertEquals(app.getString(R.string.check_wifi_str),
                ((android.widget.TextView) ensure.findViewById(R.id.tv_content)).getText().toString());
        ensure.findViewById(R.id.tv_ensure).performClick();
        assertTrue(ensure.isFinishing());
        Intent resume = shadowOf(app).getNextStartedService();
        // The resume intent carries the flag allowing mobile data together with the download info,
        // so running it finishes the download.
        assertTrue(resume.getBooleanExtra(DownLoadService.ACCSESS_GPRS, false));
        assertNotNull(resume.getSerializableExtra(DownLoadService.DOWNLOAD_INFO));
        run(resume);
        assertTrue(broadcasts().contains("alliance.download.success"));
        assertEquals(Upgrades.md5(apk), UpgradeUtils.getFileMD5(apkFile()));
    }
}
