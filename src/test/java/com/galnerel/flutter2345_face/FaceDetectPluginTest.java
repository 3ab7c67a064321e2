/*
 * Robolectric tests of the flutter2345_face channel's doFace and doOCR methods, called through a
 * DartSide on a MainActivity built for each test instance. The permissions granted on the
 * application decide whether a call runs the MegLive SDK or requests permissions from the host
 * activity and answers an empty success. When detection runs, a progress dialog is shown and must
 * be dismissed by the end.
 */
package com.galnerel.flutter2345_face;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.elrevan.flutter_wangpai.AppContext;
import com.elrevan.flutter_wangpai.MainActivity;
import com.megvii.meglive_sdk.manager.MegLiveManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import dart.DartSide;
import stubserver.StubServerRule;

/** flutter2345_face on the Megvii stand-in (a device: one detection per face token; the ID-card licence is always refused). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class FaceDetectPluginTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for every test method, so each test gets its own host activity
     * and engine.
     */
    private final MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final DartSide dart = new DartSide(host.getFlutterEngine());

    /**
     * Idling after the invoke lets work posted to the main looper finish before the reply is read.
     * doOCR's answer can come later still, which is why its test also awaits.
     */
    private DartSide.Reply face(String method, Object arguments) {
        DartSide.Reply reply = dart.invoke("flutter2345_face", method, arguments);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /**
     * Checks the most recent dialog both ways: it was dismissed and it is no longer showing.
     */
    private static void assertProgressShownAndClosed() {
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(progress).hasBeenDismissed());
        assertFalse(progress.isShowing());
    }

    @Test
    public void doFaceAnswersWhatTheFaceSdkFinishesWith() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 1000 answers the token and the detection data; the used token is refused: its code and message as an error
        java.util.Map<?, ?> result = (java.util.Map<?, ?>) face("doFace", "biz-token-1").value;
        // The token is echoed back and appears in the detection data. Reusing it gives the
        // ERROR_TOKEN_USED code with its message, while an empty string or an Integer argument
        // gives -6.
        assertEquals("biz-token-1", result.get("token"));
        assertTrue(((String) result.get("data")).contains("biz-token-1"));
        assertProgressShownAndClosed();
        assertEquals("error " + MegLiveManager.ERROR_TOKEN_USED + " biz token already used", face("doFace", "biz-token-1").toString());
        assertEquals("error -6 doFace arguments error", face("doFace", "").toString());
        assertEquals("error -6 doFace arguments error", face("doFace", 1).toString());
    }

    @Test
    public void withoutPermissionFaceAndOcrAnswerEmptyAndRequestWhatEachNeeds() {
        ShadowActivity shadow = shadowOf(host);
        // With nothing granted, doFace answers an empty success and requests storage and then
        // camera with request code 1. doOCR requests the camera alone, and neither call shows a
        // progress dialog.
        assertEquals("success ", face("doFace", "biz-token-2").toString());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, request.requestedPermissions);
        assertEquals("success ", face("doOCR", 1).toString());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadow.getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void doOcrEndsInTheLicenceErrorWithTheCameraAlone() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        final DartSide.Reply reply = face("doOCR", 1);
        // The reply is not complete after the single idle, so await polls until its kind is set.
        // The later String argument "1" gives -4, where the integer 1 runs OCR.
        await(() -> reply.kind != null);
        assertEquals("error -5 ocr get license error", reply.toString());
        assertProgressShownAndClosed();
        assertEquals("error -4 doOCR arguments error", face("doOCR", "1").toString());
    }
}
