/*
 * Robolectric tests of the flutter2345_share plugin, driven over the flutter2345_share method
 * channel against the Umeng share API classes. Each test instance builds its own MainActivity host
 * while its field is initialised and wraps the engine in DartSide. share() sends shareAction with
 * the full argument map the Dart side uses, overriding only the keys given. Results are read back
 * from the newest ShareAction that UMShareAPI lists; the tests inspect its media and platform, or
 * fire its callback. Covered are shareInit's WeChat keys and file provider, the media built for
 * each contentType from 0 to 6, and the values the reply carries for not installed, success,
 * cancel and error.
 */
package com.galnerel.flutter2345_share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.elrevan.flutter_wangpai.AppContext;
import com.elrevan.flutter_wangpai.MainActivity;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.ShareMedia;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dart.DartSide;
import stubserver.StubServerRule;

/** flutter2345_share on the share SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class SharePluginTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for every test method, so each test gets its own host activity
     * and DartSide.
     */
    private final DartSide dart = dart();

    /**
     * The method is static so that a field initialiser can call it; setup() runs the activity's
     * lifecycle, and idling lets its startup tasks finish before any call.
     */
    private static DartSide dart() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return new DartSide(host.getFlutterEngine());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** shareAction's arguments as the Dart side sends them: every key, "" where absent. */
    private DartSide.Reply share(Object... keysAndValues) {
        // DartSide.map takes alternating keys and values; every key starts at a default of "" or
        // 0, except imgData, which is null.
        HashMap<String, Object> args = DartSide.map("platformType", 0, "contentType", 0, "imgUrl", "", "text", "",
                "imgPath", "", "imgData", null, "title", "", "webLinkUrl", "", "musicUrl", "", "videoUrl", "",
                "thumb", "", "description", "", "musicTargetUrl", "", "path", "", "userName", "");
        // Keys the caller passes replace the defaults, e.g. share("contentType", 2, "imgPath", p)
        // keeps platformType 0 and every other empty field.
        args.putAll(DartSide.map(keysAndValues));
        DartSide.Reply reply = dart.invoke("flutter2345_share", "shareAction", args);
        idle();
        return reply;
    }

    private static ShareAction lastShare() {
        // The list grows with each share made in the run, so its last entry is the share the
        // previous call built; on an empty list get(-1) throws, so a test must share first.
        List<ShareAction> shares = UMShareAPI.get(null).getShares();
        return shares.get(shares.size() - 1);
    }

    private static ShareMedia onlyMedia() {
        List<ShareMedia> media = lastShare().getMedia();
        // Fails the test unless the share built exactly one media object.
        assertEquals(1, media.size());
        return media.get(0);
    }

    @Test
    public void shareInitSetsTheWeChatKeysAndTheFileProviderThatServesSharedFiles() throws Exception {
        DartSide.Reply init = dart.invoke("flutter2345_share", "shareInit", DartSide.map("wxAppId", "wx01", "wxAppKey", "key01"));
        idle();
        assertEquals("success true", init.toString());
        // shareInit stores both values in PlatformConfig, where the share code reads them.
        assertEquals("wx01", PlatformConfig.getWeixinAppId());
        assertEquals("key01", PlatformConfig.getWeixinAppKey());
        File image = new File(app.getCacheDir(), "share.png");
        new FileOutputStream(image).close();
        // The authority is the one PlatformConfig holds after shareInit; the resulting URI shows
        // it mapping the cache directory to the share_cache path.
        Uri uri = FileProvider.getUriForFile(app, PlatformConfig.getWXFileProvider(), image);
        assertEquals("content://com.elrevan.fileprovider/share_cache/share.png", uri.toString());
    }

    @Test
    public void eachContentTypeBuildsItsMedia() throws Exception {
        File image = new File(app.getCacheDir(), "local.png");
        new FileOutputStream(image).close();
        // platformType 0 selects WEIXIN, and contentType 0 carries only the text, with no media.
        share("contentType", 0, "text", "你好");
        assertEquals("你好", lastShare().getText());
        assertEquals(SHARE_MEDIA.WEIXIN, lastShare().getPlatform());

        // platformType 1 selects WEIXIN_CIRCLE; contentType 1 builds a single URL image that
        // carries the title and description.
        share("platformType", 1, "contentType", 1, "imgUrl", "http://img.example/a.png", "title", "t", "description", "d");
        UMImage urlImage = (UMImage) onlyMedia();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, lastShare().getPlatform());
        assertEquals("http://img.example/a.png", urlImage.getUrl());
        assertEquals("t", urlImage.getTitle());
        assertEquals("d", urlImage.getDescription());

        // a local file and bytes (the bytes also as thumbnail); a missing file is skipped
        byte[] bytes = {1, 2, 3};
        // The two images come in a fixed order, the file first and then the bytes, and the test
        // reads them by index.
        share("contentType", 2, "imgPath", image.getPath(), "imgData", bytes);
        List<ShareMedia> images = lastShare().getMedia();
        assertEquals(image, ((UMImage) images.get(0)).getFile());
        assertArrayEquals(bytes, ((UMImage) images.get(1)).getBytes());
        assertArrayEquals(bytes, images.get(1).getThumb().getBytes());
        // With only a missing path and no bytes, the share carries no media at all.
        share("contentType", 2, "imgPath", "/no/such.png");
        assertTrue(lastShare().getMedia().isEmpty());

        // contentType 3 builds a video whose thumbnail is an image from the thumb URL.
        share("contentType", 3, "videoUrl", "http://v.example/1.mp4", "thumb", "http://img.example/t.png", "title", "v");
        UMVideo video = (UMVideo) onlyMedia();
        assertEquals("http://v.example/1.mp4", video.getUrl());
        assertEquals("http://img.example/t.png", video.getThumb().getUrl());
        assertEquals("v", video.getTitle());

        // For music, a thumb given as a local path becomes a file-backed image rather than a URL
        // one.
        share("contentType", 4, "musicUrl", "http://m.example/1.mp3", "musicTargetUrl", "http://m.example/1", "thumb", image.getPath());
        UMusic music = (UMusic) onlyMedia();
        assertEquals("http://m.example/1.mp3", music.getUrl());
        assertEquals("http://m.example/1", music.getmTargetUrl());
        assertEquals(image, music.getThumb().getFile());

        // contentType 5 builds a web link; because the thumb file does not exist, no thumbnail is
        // set and getThumb returns null.
        share("contentType", 5, "webLinkUrl", "https://www.example/p", "title", "w", "thumb", "/no/thumb.png");
        UMWeb web = (UMWeb) onlyMedia();
        assertEquals("https://www.example/p", web.getUrl());
        assertEquals("w", web.getTitle());
        assertNull(web.getThumb());

        // contentType 6 builds a mini-program share: webLinkUrl is its URL, alongside the page
        // path and the userName.
        share("contentType", 6, "webLinkUrl", "https://www.example/old", "path", "pages/index", "userName", "gh_0001");
        UMMin min = (UMMin) onlyMedia();
        assertEquals("https://www.example/old", min.getUrl());
        assertEquals("pages/index", min.getPath());
        assertEquals("gh_0001", min.getUserName());
    }

    @Test
    public void shareAnswersSuccessCancelNotInstalledAndError() {
        // WeChat absent: the SDK's error 2008
        assertEquals("success -6", share("contentType", 0, "text", "a").toString());

        // WeChat installed: the share waits for WeChat's outcome
        PackageInfo weChat = new PackageInfo();
        // The shadow package manager now reports this package as installed, which is what the
        // share checks before it waits.
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        DartSide.Reply done = share("contentType", 0, "text", "b");
        // kind is still null, so no reply has been sent: the plugin answers only when the share
        // callback fires.
        assertNull(done.kind);
        lastShare().getCallback().onResult(SHARE_MEDIA.WEIXIN);
        idle();
        // onResult maps to 1, onCancel below to -1, and onError to an error reply with "fail" and
        // the throwable's message.
        assertEquals("success 1", done.toString());
        DartSide.Reply cancelled = share("contentType", 0, "text", "c");
        lastShare().getCallback().onCancel(SHARE_MEDIA.WEIXIN);
        idle();
        assertEquals("success -1", cancelled.toString());
        DartSide.Reply failed = share("contentType", 0, "text", "d");
        lastShare().getCallback().onError(SHARE_MEDIA.WEIXIN, new Throwable("error code 2003: share failed"));
        idle();
        assertEquals("error fail error code 2003: share failed", failed.toString());
    }
}
