/*
 * Exercises the ask-question screen end to end under Robolectric. Before each test, logIn signs
 * PHONE in through the user centre's login screen. Each test builds the screen with ask, adds
 * pictures either through the album flow via pick or through camera, and sends with submit.
 * Pictures are real JPEGs written by jpeg, either into MediaStore rows or into the output Uri the
 * capture intent carries. Outcomes are checked against the questions the StubServerRule server
 * stores for PHONE (newest read by last), and against toasts, dialogs and the thumbnail container.
 */
package com.fennefen.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.common.utils.BoxBindUtils;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import stubserver.Questions;
import stubserver.StubServerRule;

/** Ask a question: text with album or camera pictures to the service desk's stand-in; the limits; back. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionActivityTest {

    /**
     * This number is used both to log in and to read questions.own, so the two must match or last
     * would read another member's list.
     */
    static final String PHONE = "13800000001";

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The application's content resolver is where the album test inserts its MediaStore rows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A seeded member logs in through the user centre's screen. */
    @Before
    public void logIn() throws Exception {
        LoginWithoutRegisterActivity login = Robolectric.buildActivity(LoginWithoutRegisterActivity.class).setup().get();
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_account)).setText(PHONE);
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_password)).setText("abc123");
        // Resets ClickUtils' stored click time before the tap, so an earlier tap in the same
        // process does not cause this login click to be ignored.
        ClickUtils.resetClickTime();
        login.findViewById(com.zendevan.R.id.bt_login).performClick();
        // Login finishes asynchronously, and the test treats a non-empty value under key "I" in
        // BoxBindUtils as the sign that the session is ready.
        await(() -> !BoxBindUtils.getString("I", "").isEmpty());
    }

    private AskQuestionActivity ask(String text) {
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class).setup().get();
        ((EditText) ask.findViewById(R.id.forum_message)).setText(text);
        return ask;
    }

    /** The picture sheet's option (camera or album) and what it starts for a result. */
    private static IntentForResult pick(AskQuestionActivity ask, int option) {
        // Opens the picture sheet, taps the given option and checks that the sheet closed. It
        // returns the intent the screen started for a result, which callers answer with
        // receiveResult.
        ask.findViewById(R.id.btn_selectimg).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(option).performClick();
        assertFalse(sheet.isShowing());
        return shadowOf(ask).getNextStartedActivityForResult();
    }

    private static void jpeg(OutputStream out, int color) throws Exception {
        // Fills a 40 by 30 bitmap with one colour and writes it at JPEG quality 90. Closing the
        // stream here ensures the file is complete before the screen reads it.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** The camera takes a photo into the file the screen asked for. */
    private static void camera(AskQuestionActivity ask, int color) throws Exception {
        IntentForResult capture = pick(ask, R.id.tv_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The screen names the file through EXTRA_OUTPUT, so the photo is written to that path and
        // RESULT_OK is delivered with null data, as a camera that saves to a given file would do.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new FileOutputStream(new File(output.getPath())), color);
        shadowOf(ask).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /**
     * Every submit waits out the guard first, so a submit that comes right after a picture tap or
     * an earlier submit still registers.
     */
    private static void submit(AskQuestionActivity ask) throws Exception {
        Thread.sleep(900); // past the double-tap guard
        ask.findViewById(R.id.btn_submit).performClick();
    }

    private Questions.Question last() {
        // Questions are read in stored order, so the last entry is the newest. An empty list would
        // throw here, which is why callers only use last after a successful submit.
        List<Questions.Question> asked = stub.server().questions.own(PHONE);
        return asked.get(asked.size() - 1);
    }

    @Test
    public void asksWithTextAndTwoAlbumPictures() throws Exception {
        // Inserts two MediaStore rows in one folder, reads back the DATA path Robolectric assigned
        // to each, creates the parent directories and writes a JPEG there, so the album screens
        // find real files.
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            ContentValues photo = new ContentValues();
            photo.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            photo.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/");
            photo.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            photo.put(MediaStore.MediaColumns.SIZE, 1000);
            Uri image = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
            try (Cursor c = app.getContentResolver().query(image, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
                c.moveToFirst();
                File file = new File(c.getString(0));
                file.getParentFile().mkdirs();
                jpeg(new FileOutputStream(file), Color.BLUE);
            }
        }
        AskQuestionActivity ask = ask("推广积分什么时候到账？");
        IntentForResult album = pick(ask, R.id.tv_select_img);
        LocalAlbumActivity folders = Robolectric.buildActivity(LocalAlbumActivity.class, album.intent).setup().get();
        ListView list = folders.findViewById(R.id.local_album_list);
        // The folder list loads asynchronously, and both pictures share one relative path, so
        // exactly one folder is expected.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        // Tapping the folder starts the grid screen; its intent is taken from the folder screen
        // and used to build the grid.
        LocalImageSelectActivity grid = Robolectric.buildActivity(LocalImageSelectActivity.class,
                shadowOf(folders).getNextStartedActivity()).setup().get();
        GridView cells = grid.findViewById(R.id.gridview);
        await(() -> cells.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // getView builds a fresh cell for each position, and clicking its checkbox selects
            // that picture, so both pictures end up selected.
            cells.getAdapter().getView(i, null, cells).findViewById(R.id.checkbox).performClick();
        }
        grid.findViewById(R.id.album_finish).performClick();
        // Finishing in the grid also closes the folder list, so neither screen is left behind.
        assertTrue(grid.isFinishing());
        assertTrue(folders.isFinishing());
        // The ask screen is handed result code 2 with null data, after which it shows the two
        // thumbnails. The container always holds one child per picture plus the add control,
        // giving 3 here.
        shadowOf(ask).receiveResult(album.intent, 2, null);
        assertEquals(3, ((ViewGroup) ask.findViewById(R.id.post_pic_container)).getChildCount());

        submit(ask);
        await(ask::isFinishing);
        assertEquals(ask.getString(R.string.question_submit_success_str), ShadowToast.getTextOfLatestToast());
        Questions.Question q = last();
        // No type was picked in this test, and the stored type is 1.
        assertEquals(1, q.type);
        assertEquals("推广积分什么时候到账？", q.entries.get(0).content);
        assertEquals(2, q.entries.get(0).imgs.size());
    }

    @Test
    public void asksWithACameraPictureOfAnotherType() throws Exception {
        AskQuestionActivity ask = ask("礼品什么时候发货");
        ask.findViewById(R.id.forum_type).performClick();
        // The type list's entries are found by view id; choosing the one with id 9 is stored as
        // type 10.
        ask.findViewById(9).performClick(); // the last type, "other"
        assertEquals(ask.getString(R.string.other), ((TextView) ask.findViewById(R.id.forum_type)).getText().toString());
        camera(ask, Color.RED);
        submit(ask);
        await(ask::isFinishing);
        assertEquals(ask.getString(R.string.question_submit_success_str), ShadowToast.getTextOfLatestToast());
        Questions.Question q = last();
        assertEquals(10, q.type);
        assertEquals(1, q.entries.get(0).imgs.size());
        // a waiting question of the member's, first in my questions
        MyQuestionsActivity mine = Robolectric.buildActivity(MyQuestionsActivity.class).setup().get();
        // My questions loads asynchronously, so the test waits for at least one row; the newest
        // question is expected at index 0 with answered equal to 2.
        await(() -> mine.questionAdapter.getCount() > 0);
        assertEquals("礼品什么时候发货", mine.questionAdapter.questions.get(0).content);
        assertEquals(2, mine.questionAdapter.questions.get(0).answered);
    }

    @Test
    public void aSixthPictureAndAnEmptyQuestionAreRefused() throws Exception {
        // The count is taken first so the end of the test can prove that no question was stored.
        int before = stub.server().questions.own(PHONE).size();
        // Text made only of spaces is what the screen must treat as an empty question.
        AskQuestionActivity ask = ask("  ");
        ViewGroup thumbnails = ask.findViewById(R.id.post_pic_container);
        for (int i = 0; i < 5; i++) {
            camera(ask, Color.GREEN);
        }
        // Five photos plus the add control make 6 children, and at this limit the add control is
        // hidden.
        assertEquals(6, thumbnails.getChildCount());
        assertFalse(ask.findViewById(R.id.post_add_pic).isShown());
        // After the reset, getLatestDialog stays null unless a new sheet opens. Idling 200 ms of
        // looper time then lets the refusal toast appear.
        ShadowDialog.reset();
        ask.findViewById(R.id.btn_selectimg).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ask.getString(R.string.question_max_image_str), ShadowToast.getTextOfLatestToast());
        // a thumbnail's delete icon takes its picture out and the add button comes back
        ((ViewGroup) thumbnails.getChildAt(2)).getChildAt(1).performClick();
        assertEquals(5, thumbnails.getChildCount());
        assertTrue(ask.findViewById(R.id.post_add_pic).isShown());

        // A whitespace-only question is refused on the device: the test sees a toast, the screen
        // stays open, and the server's count is unchanged.
        submit(ask);
        assertEquals(ask.getString(R.string.please_input_question_str), ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());
        assertEquals(before, stub.server().questions.own(PHONE).size());
    }

    @Test
    public void backWithTextAsksFirstAndLeavesOnOk() throws Exception {
        AskQuestionActivity ask = ask("写了一半");
        // Back with text opens a confirmation dialog instead of finishing; its ok button then
        // finishes the screen. Back with no text finishes at once.
        ask.onBackPressed();
        assertFalse(ask.isFinishing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(ask.getString(R.string.finish_edit_question_str),
                ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();
        assertTrue(ask.isFinishing());

        AskQuestionActivity empty = ask("");
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void aQuestionTheDeskRefusesShowsItsReasonAndStays() throws Exception {
        // With the session cleared, the server refuses the question, and the screen shows that
        // reason and stays open. String.valueOf keeps the comparison working while no toast exists
        // yet.
        HttpSessionManager.getInstance().clearSession(); // the login has gone
        AskQuestionActivity ask = ask("为什么安装量不统计");
        submit(ask);
        await(() -> "请先登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(ask.isFinishing());
    }
}
