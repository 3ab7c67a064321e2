/*
 * Robolectric tests that drive the forum publish screen end to end against a stub HTTP server and
 * check what that server records. Before each test the login screen is filled in and submitted, so
 * every publish runs with a session. Each test then builds the publish activity with a board id
 * extra, types a title and message, and adds pictures through the picture sheet. Pictures come
 * from a fake camera file or from MediaStore rows chosen in the two-step album picker. After
 * tapping send, the tests check the stub's recorded post: board, tag id, text with [img] tags and
 * uploaded bytes. They also check what the screen starts, returns or shows as a toast.
 */
package com.fennefen.module.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.common.AppConfig;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.http.HttpManager;
import com.fennefen.http.HttpSessionManager;
import com.fennefen.module.forum.selectimage.LocalAlbumActivity;
import com.fennefen.module.forum.selectimage.LocalImageSelectActivity;
import com.zendevan.ClickUtils;
import com.zendevan.test.LoginWithoutRegisterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import stubserver.ForumPublish;
import stubserver.StubServerRule;

/** Publishing a post with album or camera pictures, its checks, and the local album picker. */
@RunWith(RobolectricTestRunner.class)
public class ForumPublishTest {

    /**
     * Each test gets the rule's server through stub.server(), whose forumPublish part keeps the
     * posts and uploaded pictures that the assertions read.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Picks the phone site before logging in, so the session belongs to the site the publish
     * requests use.
     */
    @Before
    public void logIn() throws Exception {
        AppConfig.getInstance(app).setShoujiSite(true);
        LoginWithoutRegisterActivity login = Robolectric.buildActivity(LoginWithoutRegisterActivity.class).setup().get();
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_account)).setText("13800000001");
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_password)).setText("abc123");
        // Clears ClickUtils' stored tap time so the login button's click is not dropped by its own
        // tap-interval check.
        ClickUtils.resetClickTime();
        login.findViewById(com.zendevan.R.id.bt_login).performClick();
        // The tap logs in asynchronously; the wait ends once the string stored under key "I" is no
        // longer empty, which the tests treat as login done.
        await(() -> !BoxBindUtils.getString("I", "").isEmpty());
    }

    /**
     * The activity reads the board from "extra fid"; with 0, the camera test shows the screen
     * falling back to its own board, fid 10, and the tag "推广手机".
     */
    private ForumPublishActivity publish(int fid, String title, String message) {
        Intent intent = new Intent(app, ForumPublishActivity.class).putExtra("extra fid", fid);
        ForumPublishActivity screen = Robolectric.buildActivity(ForumPublishActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.forum_title)).setText(title);
        ((EditText) screen.findViewById(R.id.forum_message)).setText(message);
        return screen;
    }

    /** The full-screen preview opens on the picture just added; its back row returns to the editor. */
    private static void closePreview(ForumPublishActivity screen, String count) {
        // Advances the main looper 100 ms so the preview, shown after a picture is added, has been
        // posted and laid out before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pagerview).getVisibility());
        // The header reads current/total, so "2/2" means the preview sits on the second of two
        // pictures, the one added last.
        assertEquals(count, ((TextView) screen.findViewById(R.id.header_bar_photo_count)).getText().toString());
        screen.findViewById(R.id.ll_header_bar_photo_back).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.pagerview).getVisibility());
    }

    /**
     * The validation test calls this four times in a row, so each call pays the full wait;
     * shortening it below the screen's 800 ms gap would make later taps silently do nothing.
     */
    private static void send(ForumPublishActivity screen) throws Exception {
        Thread.sleep(850); // the send button ignores taps closer than 800 ms
        screen.findViewById(R.id.iv_feedback).performClick();
    }

    /** The picture sheet's option (camera or album) and what it starts for a result. */
    private static IntentForResult pick(ForumPublishActivity screen, int option) {
        // Opens the picture sheet, taps the given option in the newest dialog and returns the
        // start-for-result the screen made. The caller must pass that same intent to receiveResult
        // so Robolectric routes the result to the matching request.
        screen.findViewById(R.id.btn_selectimg).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(option).performClick();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    private static void jpeg(OutputStream out, int color) throws Exception {
        // Writes a 40×30 single-colour bitmap as a JPEG at quality 90 and closes the stream
        // itself, so callers can pass a new FileOutputStream inline.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** Pictures in the device's album (MediaStore), each with its file. */
    private void album(String folder, int count) throws Exception {
        // Each row gets RELATIVE_PATH folder + "/", which is how the picker later groups pictures
        // into folders; for example album("DCIM", 2) adds DCIM0.jpg and DCIM1.jpg under one DCIM
        // row.
        for (int i = 0; i < count; i++) {
            ContentValues photo = new ContentValues();
            photo.put(MediaStore.MediaColumns.DISPLAY_NAME, folder + i + ".jpg");
            photo.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + "/");
            photo.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            photo.put(MediaStore.MediaColumns.SIZE, 1000);
            Uri image = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
            // The insert only creates a row, so the DATA column is read back to learn the file
            // path the provider assigned, and a real blue JPEG is written there for the picker and
            // uploader to read.
            try (Cursor c = app.getContentResolver().query(image, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
                c.moveToFirst();
                File file = new File(c.getString(0));
                file.getParentFile().mkdirs();
                jpeg(new FileOutputStream(file), Color.BLUE);
            }
        }
    }

    /** The album picker from the screen's sheet: the folder list, then the grid of folder row. */
    private LocalImageSelectActivity openAlbum(IntentForResult album, int row, int folders) throws Exception {
        // Builds the folder list from the very intent the publish screen started, waits for the
        // folder count, opens the chosen row, then builds the grid from the intent the list
        // started.
        LocalAlbumActivity list = Robolectric.buildActivity(LocalAlbumActivity.class, album.intent).setup().get();
        ListView rows = list.findViewById(R.id.local_album_list);
        // Folders load in the background, so the wait is on the adapter reaching the expected
        // folder count rather than on it merely existing.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == folders);
        shadowOf(rows).performItemClick(row);
        LocalImageSelectActivity grid = Robolectric.buildActivity(LocalImageSelectActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        GridView cells = grid.findViewById(R.id.gridview);
        await(() -> cells.getAdapter() != null && cells.getAdapter().getCount() > 0);
        return grid;
    }

    private static View cell(LocalImageSelectActivity grid, int i) {
        GridView cells = grid.findViewById(R.id.gridview);
        // Builds a new view for position i from the adapter instead of looking up a laid-out
        // child. Its check box click changes the picker's shared selection, as the finish-label
        // counts in the tests confirm.
        return cells.getAdapter().getView(i, null, cells).findViewById(R.id.checkbox);
    }

    private ForumPublish.Published last() {
        List<ForumPublish.Published> posts = stub.server().forumPublish.posts;
        // Returns null when nothing was posted, so callers that expect a post fail on the first
        // field access.
        return posts.isEmpty() ? null : posts.get(posts.size() - 1);
    }

    private static List<String> imgUrls(String content) {
        List<String> urls = new ArrayList<>();
        // The non-greedy group keeps adjacent tags apart: "a[img]u1[/img][img]u2[/img]" yields u1
        // and u2, not one match spanning both.
        Matcher m = Pattern.compile("\\[img\\](.*?)\\[/img\\]").matcher(content);
        while (m.find()) {
            urls.add(m.group(1));
        }
        return urls;
    }

    /**
     * Native graphics give Bitmap real pixel data, so compress writes genuine JPEG bytes that the
     * upload check below can inspect.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs
    public void publishesWithTagTitleTextAndTwoAlbumPictures() throws Exception {
        // Two pictures in one folder, which is why the picker is opened at row 0 expecting a
        // single folder.
        album("DCIM", 2);
        ForumPublishActivity screen = publish(23, "小米手机刷机求助", "开机卡在logo");
        // Before any choice the tag shows "其他"; grid item 1 then switches it to "小米".
        assertEquals("其他", ((TextView) screen.findViewById(R.id.tv_forum_type)).getText().toString());
        screen.findViewById(R.id.tv_forum_type).performClick();
        GridView tags = screen.findViewById(R.id.gv_forum_type);
        shadowOf(tags).performItemClick(1); // 小米
        assertEquals("小米", ((TextView) screen.findViewById(R.id.tv_forum_type)).getText().toString());

        IntentForResult album = pick(screen, R.id.tv_select_img);
        LocalImageSelectActivity grid = openAlbum(album, 0, 1);
        cell(grid, 0).performClick();
        cell(grid, 1).performClick();
        grid.findViewById(R.id.album_finish).performClick();
        // Result code 2 with no data intent still brings both chosen pictures onto the screen,
        // which the child count proves.
        shadowOf(screen).receiveResult(album.intent, 2, null);
        // The container holds one child per picture plus the add tile, so two pictures give 3.
        assertEquals(3, ((ViewGroup) screen.findViewById(R.id.post_pic_container)).getChildCount());
        closePreview(screen, "2/2");

        send(screen);
        // Sending finishes the screen only after the upload and post succeed, so this wait also
        // covers the network round trip.
        await(screen::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        ForumPublish.Published post = last();
        assertEquals(23, post.post.fid);
        // The tag id travels separately from the board: choosing "小米" on board 23 must be recorded
        // as 105.
        assertEquals(105, post.tid);
        assertEquals("小米手机刷机求助", post.post.title);
        assertTrue(post.content.startsWith("开机卡在logo"));
        List<String> urls = imgUrls(post.content);
        assertEquals(2, urls.size());
        // Every [img] URL in the content must resolve to bytes the stub stored. JPEG data starts
        // FF D8, so a second byte of 0xd8 shows a JPEG arrived.
        for (String url : urls) {
            byte[] picture = stub.server().forumPublish.picture(url);
            assertEquals(0xd8, picture[1] & 0xff); // a JPEG as the screen compressed it
        }
        // The reply page may be started from the activity or from the application context, so both
        // shadows are checked.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        if (opened == null) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ForumReplyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(post.url, opened.getStringExtra("extra url"));
        assertEquals(post.post.pid, opened.getIntExtra("extra pid", 0));
    }

    @Test
    public void publishesACameraPictureAndReturnsThePromotionPostsUrl() throws Exception {
        ForumPublishActivity screen = publish(0, "推广手机心得", "一天装了五十台");
        assertEquals("推广手机", ((TextView) screen.findViewById(R.id.tv_forum_type)).getText().toString());
        IntentForResult capture = pick(screen, R.id.tv_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new FileOutputStream(new File(output.getPath())), Color.RED);
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // One picture plus the add tile gives 2 children.
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.post_pic_container)).getChildCount());
        closePreview(screen, "1/1");

        send(screen);
        await(screen::isFinishing);
        ForumPublish.Published post = last();
        assertEquals(10, post.post.fid);
        assertEquals(82, post.tid);
        assertEquals(1, imgUrls(post.content).size());
        assertNotNull(stub.server().forumPublish.picture(imgUrls(post.content).get(0)));
        // With fid 0 the screen reports the new post's URL back to its caller through the result
        // intent, rather than starting a page as the first test shows.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(post.url, shadowOf(screen).getResultIntent().getStringExtra("extra url"));
    }

    @Test
    public void emptyTitleOrContentSendsNothingAndAFailedPublishSaysSo() throws Exception {
        // The post count is taken first, so the final check proves none of the four sends below
        // reached the server.
        int before = stub.server().forumPublish.posts.size();
        // A title of only a space counts as empty, so the title check fires before any request is
        // made.
        ForumPublishActivity screen = publish(15, " ", "内容");
        send(screen);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.forum_title)).setText("标题");
        ((EditText) screen.findViewById(R.id.forum_message)).setText("   ");
        send(screen);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        // the server is out of reach
        ((EditText) screen.findViewById(R.id.forum_message)).setText("内容");
        int closed;
        // Binding port 0 gets a free port that is closed again at once, so requests to it are
        // refused instead of hanging.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("stub.server", "http://localhost:" + closed);
        // the app's client would reuse its open connection to the stand-in
        Field client = HttpManager.class.getDeclaredField("client");
        client.setAccessible(true);
        ((OkHttpClient) client.get(HttpManager.getInstance())).connectionPool().evictAll();
        // The finally block restores the real server address even if the failure toast never
        // shows, so the session check below and later tests reach the stub.
        try {
            send(screen);
            await(() -> "发表失败，请重试".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        } finally {
            System.setProperty("stub.server", stub.server().url());
        }
        // the login has gone: the server's reason
        HttpSessionManager.getInstance().clearSession();
        send(screen);
        await(() -> "请先登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        assertEquals(before, stub.server().forumPublish.posts.size());
    }

    @Test
    public void albumPickerListsFoldersLimitsToNineWithHeldPicturesPreviewsAndReturns() throws Exception {
        album("Pictures", 10);
        album("DCIM", 1);
        ForumPublishActivity screen = publish(15, "截图", "十张截图");
        IntentForResult capture = pick(screen, R.id.tv_camera);
        jpeg(new FileOutputStream(new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())), Color.RED);
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        closePreview(screen, "1/1");

        IntentForResult album = pick(screen, R.id.tv_select_img);
        LocalAlbumActivity list = Robolectric.buildActivity(LocalAlbumActivity.class, album.intent).setup().get();
        ListView rows = list.findViewById(R.id.local_album_list);
        // Two folders from 10 Pictures and 1 DCIM rows. Rows are labelled name(count), and their
        // order is not assumed, hence names.indexOf.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.textview)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("Pictures(10)") && names.contains("DCIM(1)"));
        shadowOf(rows).performItemClick(names.indexOf("Pictures(10)"));
        LocalImageSelectActivity grid = Robolectric.buildActivity(LocalImageSelectActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        GridView cells = grid.findViewById(R.id.gridview);
        await(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 10);
        TextView finish = grid.findViewById(R.id.album_finish);
        // The held camera picture already counts, so the label starts at 1/9.
        assertEquals("完成(1/9)", finish.getText().toString());
        // Nine taps but room for eight: the first eight reach 9/9, and the ninth, cell 8, is
        // refused with a toast and stays unchecked.
        for (int i = 0; i < 9; i++) {
            cell(grid, i).performClick();
        }
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) cell(grid, 8)).isChecked());
        assertEquals("完成(9/9)", finish.getText().toString());

        // the selected pictures' preview, then a tapped picture's with its check box
        grid.findViewById(R.id.btn_preview).performClick();
        assertEquals(View.VISIBLE, grid.findViewById(R.id.pagerview).getVisibility());
        // The selection preview shows only the 8 pictures picked here, not the held camera
        // picture.
        assertEquals(8, ((ViewPager) grid.findViewById(R.id.albumviewpager)).getAdapter().getCount());
        grid.findViewById(R.id.header_bar_photo_back).performClick();
        assertEquals(View.GONE, grid.findViewById(R.id.pagerview).getVisibility());
        // Tapping a picture rather than its check box opens the folder-wide preview: "1/10" means
        // the first of all ten pictures, already checked.
        cells.getAdapter().getView(0, null, cells).findViewById(R.id.imageView).performClick();
        CheckBox check = grid.findViewById(R.id.ll_bottom_bar).findViewById(R.id.checkbox);
        assertEquals("1/10", ((TextView) grid.findViewById(R.id.header_bar_photo_count)).getText().toString());
        assertTrue(check.isChecked());
        // Unchecking in the preview drops the count to 8/9; checking again restores 9/9, shown
        // this time on the header's finish label.
        check.performClick();
        assertEquals("完成(8/9)", finish.getText().toString());
        check.performClick();
        assertEquals("完成(9/9)", ((TextView) grid.findViewById(R.id.header_finish)).getText().toString());

        grid.findViewById(R.id.header_finish).performClick();
        // Finishing from the grid also finishes the folder list, so both picker screens close
        // together.
        assertTrue(grid.isFinishing());
        assertTrue(list.isFinishing());
        shadowOf(screen).receiveResult(album.intent, 2, null);
        // Nine pictures plus the add tile make 10 children, and at nine the add tile is hidden.
        assertEquals(10, ((ViewGroup) screen.findViewById(R.id.post_pic_container)).getChildCount());
        assertEquals(View.GONE, screen.findViewById(R.id.post_add_pic).getVisibility());
    }

    @Test
    public void picturesAreRemovedFromTheThumbnailsAndTheFullScreenPreview() throws Exception {
        album("DCIM", 4);
        ForumPublishActivity screen = publish(15, "删图", "只留文字");
        IntentForResult album = pick(screen, R.id.tv_select_img);
        LocalImageSelectActivity grid = openAlbum(album, 0, 1);
        for (int i = 0; i < 4; i++) {
            cell(grid, i).performClick();
        }
        grid.findViewById(R.id.album_finish).performClick();
        shadowOf(screen).receiveResult(album.intent, 2, null);
        closePreview(screen, "4/4");
        // Each child is a frame whose child 0 opens the preview and whose child 1 deletes; four
        // pictures plus the add tile start at 5.
        ViewGroup thumbnails = screen.findViewById(R.id.post_pic_container);

        ((ViewGroup) thumbnails.getChildAt(1)).getChildAt(1).performClick(); // a thumbnail's delete icon
        // Deleting from the thumbnail leaves 3 pictures plus the add tile, so 4 children.
        assertEquals(4, thumbnails.getChildCount());
        ((ViewGroup) thumbnails.getChildAt(1)).getChildAt(0).performClick(); // the preview of the second
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pagerview).getVisibility());
        TextView count = screen.findViewById(R.id.header_bar_photo_count);
        // Opened from the second thumbnail of three, the preview reads "2/3".
        assertEquals("2/3", count.getText().toString());
        View delete = screen.findViewById(R.id.header_bar_photo_delete);
        delete.performClick();
        assertEquals(3, thumbnails.getChildCount());
        delete.performClick();
        // After two deletes a single picture is left, so the header reads "1/1".
        assertEquals("1/1", count.getText().toString());
        delete.performClick();
        // Deleting the last picture closes the preview, leaving only the add tile.
        assertEquals(View.GONE, screen.findViewById(R.id.pagerview).getVisibility());
        assertEquals(1, thumbnails.getChildCount());

        send(screen);
        await(screen::isFinishing);
        ForumPublish.Published post = last();
        assertEquals("删图", post.post.title);
        // With every picture removed, the content is exactly the message, with no [img] tags.
        assertEquals("只留文字", post.content);
    }
}
