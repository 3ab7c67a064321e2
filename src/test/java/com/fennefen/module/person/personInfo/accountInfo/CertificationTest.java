/*
 * Drives the real-name certification screens through the StubServerRule server: a new user fills
 * in the form, photographs both sides of an ID card and submits, and the already-open account
 * screen then shows the review state. PhotoCamera replaces the device camera for every test, so
 * each capture produces the same synthetic JPEG, and photograph() walks one capture from the
 * picker sheet through OpenCameraActivity and back into the form. Each test first logs in a
 * different number so the server answers with another certification state. The other two tests
 * cover the passed screen's masked data and the refused screen's reasons.
 */
package com.fennefen.module.person.personInfo.accountInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.module.person.setting.AccountAndSecurityActivity;
import com.fennefen.widget.ItemView;
import com.zendevan.ClickUtils;
import com.zendevan.test.LoginWithoutRegisterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import stubserver.Certifications;
import stubserver.StubServerRule;

/** Real-name certification: the form with camera pictures, under review, the passed and the refused screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CertificationTest.PhotoCamera.class)
public class CertificationTest {

    /** The device's camera: a landscape photo, grey at the sides, red in the middle. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Landscape size of the synthetic photo; the test body reuses W and H to predict the size
         * of the saved crop.
         */
        static final int W = 640, H = 480;

        /**
         * Ignores the shutter and raw callbacks and answers only the JPEG one, synchronously, with
         * null as the camera argument.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap photo = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.GRAY);
            // Columns from W/4 up to but not including W*3/4 are red, so for 640 pixels that is
            // 160 to 479, the middle half of the long side.
            for (int x = W / 4; x < W * 3 / 4; x++) {
                for (int y = 0; y < H; y++) {
                    photo.setPixel(x, y, Color.RED);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG is lossy, so the test later checks colour ranges rather than exact pixel
            // values.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    /**
     * Starts the stub server that answers login and certification calls and records what the form
     * uploads.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private void logIn(String phone) throws Exception {
        LoginWithoutRegisterActivity login = Robolectric.buildActivity(LoginWithoutRegisterActivity.class).setup().get();
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_account)).setText(phone);
        ((EditText) login.findViewById(com.zendevan.R.id.et_login_password)).setText("abc123");
        ClickUtils.resetClickTime();
        login.findViewById(com.zendevan.R.id.bt_login).performClick();
        // Login completion is detected by the "I" key in BoxBindUtils becoming non-empty, not by
        // the login screen finishing.
        await(() -> !BoxBindUtils.getString("I", "").isEmpty());
    }

    /** A side's picture through the picker sheet's camera: the capture screen's answer goes back to the form. */
    private static Bitmap photograph(UnCertificatedActivity form, int side, int request) throws Exception {
        // Tapping a side opens the picker sheet as a Dialog; its camera entry makes the form start
        // OpenCameraActivity for a result.
        form.findViewById(side).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_camera).performClick();
        IntentForResult capture = shadowOf(form).getNextStartedActivityForResult();
        // The request code tells the form which side the returned picture belongs to, so the
        // caller passes the code expected for that side.
        assertEquals(request, capture.requestCode);
        OpenCameraActivity camera = Robolectric.buildActivity(OpenCameraActivity.class, capture.intent).setup().get();
        SurfaceView surface = camera.findViewById(R.id.surfaceView);
        // Robolectric's fake surface holder never creates a surface by itself, so every registered
        // callback is called by hand; otherwise the capture screen's surfaceCreated work would
        // never run before the button tap.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        camera.findViewById(R.id.bnt_takepicture).performClick();
        camera.findViewById(R.id.bnt_enter).performClick();
        assertTrue(camera.isFinishing());
        Intent result = shadowOf(camera).getResultIntent();
        // The result is handed back with the intent the form started, the same way Android would
        // deliver onActivityResult.
        shadowOf(form).receiveResult(capture.intent, shadowOf(camera).getResultCode(), result);
        // The capture screen returns the saved file's location in the "path" extra; decoding it
        // lets the test inspect the stored image.
        return BitmapFactory.decodeFile(result.getStringExtra("path"));
    }

    /**
     * Reads the content text of an ItemView row; an empty string is how the account screen's rows
     * look before data arrives.
     */
    private static String content(Activity activity, int item) {
        return ((ItemView) activity.findViewById(item)).getContentText();
    }

    @Test
    public void notCertifiedSubmitsAndTheAccountScreenShowsTheReview() throws Exception {
        // ClickUtils' click time is reset before the login tap, as every helper here does before
        // pressing the login button.
        logIn("13800000001");
        // With external storage mounted, the front picture is saved there; the back picture is
        // later taken with storage removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Certifications certs = stub.server().certifications;
        // The account screen is opened before the form so it is alive to receive the broadcast
        // sent after submission.
        AccountAndSecurityActivity account = Robolectric.buildActivity(AccountAndSecurityActivity.class).setup().get();
        // Either the empty view or a filled auth row means the screen's first request has come
        // back.
        await(() -> account.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE
                || !content(account, R.id.itemview_auth).isEmpty());
        UnCertificatedActivity form = Robolectric.buildActivity(UnCertificatedActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_ID_card)).setText("110105194912310021");
        // This first number is rejected with the ID_card_length message.
        form.findViewById(R.id.btn_commit).performClick();
        assertEquals(form.getString(R.string.ID_card_length), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_ID_card)).setText("11010519491231002X");
        // A number ending in X passes that check, so the next message asks for the card pictures,
        // none of which exist yet.
        form.findViewById(R.id.btn_commit).performClick();
        assertEquals(form.getString(R.string.ID_card_upload), ShadowToast.getTextOfLatestToast());

        // the saved picture is the frame between the shades: the middle of the photo's long side
        Bitmap front = photograph(form, R.id.tv_upload_card_front, 5);
        DisplayMetrics screen = form.getResources().getDisplayMetrics();
        // The crop keeps the photo's full height and a width in the screen's short-to-long ratio;
        // on a 480x800 screen that gives 640*480/800 = 384, so the expected size would be 384x480.
        int band = PhotoCamera.W * Math.min(screen.widthPixels, screen.heightPixels)
                / Math.max(screen.widthPixels, screen.heightPixels);
        assertEquals(band + "x" + PhotoCamera.H, front.getWidth() + "x" + front.getHeight());
        int middle = front.getPixel(band / 2, PhotoCamera.H / 2);
        // The crop is centred, so its middle pixel lies in the red half of the photo; thresholds
        // leave room for JPEG error.
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 60);
        // a phone without an SD card keeps the picture in the app's own files
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Request code 6 is the one this form uses for the back side.
        photograph(form, R.id.tv_upload_card_back, 6);
        // Once its picture is in place, the back side's upload label is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.tv_upload_card_back).getVisibility());

        form.findViewById(R.id.btn_commit).performClick();
        // Submission is asynchronous; the form finishes with RESULT_OK only after the server
        // accepts it.
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Certifications.Record record = certs.record("13800000001");
        // The server records state 1 for a submitted, unreviewed certification, together with the
        // name and ID number as typed.
        assertEquals(1, record.state);
        assertEquals("张三 11010519491231002X", record.realname + " " + record.idcard);
        assertTrue(certs.image(record.front).length > 0 && certs.image(record.back).length > 0);
        // the broadcast turns the account screen's row to "under review"; a tap says so
        await(() -> account.getString(R.string.auth_ing).equals(content(account, R.id.itemview_auth)));
        account.findViewById(R.id.itemview_auth).performClick();
        assertEquals("正在审核中", ShadowToast.getTextOfLatestToast());
    }

    /**
     * This account is set up on the stub server as already certified.
     */
    @Test
    public void passedShowsTheMaskedData() throws Exception {
        logIn("13800000002");
        CertificationInfoActivity info = Robolectric.buildActivity(CertificationInfoActivity.class).setup().get();
        await(() -> info.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        // The name keeps its first character and the rest becomes asterisks; the ID keeps its
        // first four and last four characters with ten asterisks between, 18 characters in total.
        assertEquals("王**", content(info, R.id.itemview_name));
        assertEquals("4403**********123X", content(info, R.id.itemview_ID_card));
    }

    /**
     * This account's certification was refused, with a reason stored on the stub server.
     */
    @Test
    public void refusedShowsTheReasonsAndAgainOpensTheForm() throws Exception {
        logIn("13800000004");
        UnPassCertificationActivity unpass = Robolectric.buildActivity(UnPassCertificationActivity.class).setup().get();
        TextView reasons = unpass.findViewById(R.id.tv_unpass_info);
        // The reasons text is read only after the loading overlay is gone, because it is filled
        // from the server's answer.
        await(() -> unpass.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        assertEquals("身份证照片模糊，请重新上传清晰的正反面照片", reasons.getText().toString());
        unpass.findViewById(R.id.tv_again_certification).performClick();
        IntentForResult again = shadowOf(unpass).getNextStartedActivityForResult();
        // The again button starts the form for a result instead of editing in place.
        assertEquals(UnCertificatedActivity.class.getName(), again.intent.getComponent().getClassName());
        // the form's RESULT_OK closes the refusal screen too
        shadowOf(unpass).receiveResult(again.intent, Activity.RESULT_OK, null);
        assertTrue(unpass.isFinishing());
    }
}
