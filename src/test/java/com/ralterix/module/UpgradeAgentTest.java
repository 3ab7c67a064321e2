/*
 * Checks the upgrade check against the stub server. When the server offers a version code one
 * above the installed one, the listener gets the offered version name and a DownLoadService start
 * follows, carrying the APK URL, its MD5 and the upgrade flag. When the codes are equal, the
 * listener hears there is no new version and no service is started. The result comes back
 * asynchronously, so each step polls with StubServerRule.await. That is also why a listener set
 * after update still receives it.
 */
package com.ralterix.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralterix.common.UpgradeListener;
import com.ralterix.common.UpgradeUtils;
import com.ralterix.module.download.DownLoadService;
import com.ralterix.module.download.DownloadInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServerRule;
import stubserver.Upgrades;

@RunWith(RobolectricTestRunner.class)
public class UpgradeAgentTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Records which callback fired. The await lambdas read these fields to see whether the result
     * has arrived.
     */
    static class Listener implements UpgradeListener {
        String newVersion;
        boolean none;

        @Override
        public void onNewVersion(String versionName) {
            newVersion = versionName;
        }

        @Override
        public void onNoNewVersion() {
            none = true;
        }
    }

    @Test
    public void updateFindsTheNewerVersionStartsItsDownloadAndReportsNoneForTheSameVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Upgrades upgrades = stub.server().upgrades;
        // One above the installed code, so the server's offer counts as newer and a download is
        // expected.
        upgrades.versionCode = UpgradeUtils.getVersionCode(app) + 1;
        upgrades.versionName = "3.1";
        final Listener listener = new Listener();
        // As AboutActivity calls it: update first, then the listener.
        UpgradeAgent.update(app);
        UpgradeAgent.setUpgradeListener(listener);
        // Blocks until the callback has run. A listener registered after update is still reached
        // because the answer comes later.
        StubServerRule.await(() -> listener.newVersion != null);
        assertEquals("3.1", listener.newVersion);
        // getNextStartedService removes the intent it returns, so the null check further down sees
        // only services started after this one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());
        DownloadInfo info = (DownloadInfo) started.getSerializableExtra(DownLoadService.DOWNLOAD_INFO);
        assertEquals("https://upgrade.ralterix.example/apk/alliance.apk", info.downloadUrl);
        assertEquals(Upgrades.md5(upgrades.apk()), info.fileMD5);
        assertTrue(info.isUpgradeDownload);

        // Equal to the installed code, so this round must report no new version.
        upgrades.versionCode = UpgradeUtils.getVersionCode(app);
        final Listener same = new Listener();
        UpgradeAgent.setUpgradeListener(same);
        UpgradeAgent.update(app);
        StubServerRule.await(() -> same.none);
        assertNull(same.newVersion);
        // Null shows the equal-version round started no download; the first round's intent was
        // already taken off the queue.
        assertNull(shadowOf(app).getNextStartedService());

        // Removing a listener that is no longer the one set keeps the one that is.
        final Listener other = new Listener();
        UpgradeAgent.setUpgradeListener(other);
        // same is no longer the current listener. If removing it detached other, the await below
        // would never see other.none and would time out.
        UpgradeAgent.removeUpgradeListener(same);
        UpgradeAgent.update(app);
        StubServerRule.await(() -> other.none);
    }
}
