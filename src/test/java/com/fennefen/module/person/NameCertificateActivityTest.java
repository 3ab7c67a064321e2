/*
 * Checks the name-certificate camera screen on Robolectric's camera shadow, which @Config replaces
 * with JpegCamera for this class. The test opens the activity with a target folder and file name.
 * It fires the surface callbacks by hand so the camera opens onto the surface and previews, steps
 * the flash button through its modes, then takes a picture. JpegCamera hands back fixed bytes at
 * once, so after the take click the file must hold those bytes. The activity must by then have
 * finished with a result naming the file.
 */
package com.fennefen.module.person;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.StubServerRule.await;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.elrevan.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;

/** The name-certificate camera (NameCertificateActivity, CameraController) on Robolectric's camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NameCertificateActivityTest.JpegCamera.class)
public class NameCertificateActivityTest {

    /**
     * Fixed bytes returned as the picture and expected, byte for byte, in the saved file.
     */
    static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

    /** Robolectric's camera, with flash modes and a JPEG for a picture, as a device camera has. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * The camera whose preview display was last set; volatile so a write made on another
         * thread is seen by the test's await loop.
         */
        static volatile JpegCamera last;

        @Implementation
        protected void setPreviewDisplay(SurfaceHolder holder) {
            super.setPreviewDisplay(holder);
            last = this;
        }

        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            // Three supported flash modes are set on the parameters for the screen's flash button
            // to choose from.
            shadowOf(parameters).setSupportedFlashModes("off", "on", "auto");
            return parameters;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            // Only the JPEG callback is called, synchronously and with a copy, so the picture
            // reaches the activity before performClick returns and JPEG itself cannot be changed.
            jpeg.onPictureTaken(JPEG.clone(), null);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static int icon(ImageView view) {
        // Icons are compared by the resource id their drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void previewFlashCycleAndPictureSavedAtPathAndName() throws Exception {
        String path = folder.getRoot().getAbsolutePath() + "/ids/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameCertificateActivity.class)
                .putExtra("path", path).putExtra("name", "front.jpg");
        NameCertificateActivity activity = Robolectric.buildActivity(NameCertificateActivity.class, intent).setup().get();
        // the surface comes up: the camera opens onto it and previews
        JpegCamera.last = null;
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.sv_name_certificate_camera);
        // Robolectric creates no real surface, so each registered SurfaceHolder callback is told
        // by hand that the surface was created.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        await(() -> JpegCamera.last != null && JpegCamera.last.isPreviewing());
        JpegCamera camera = JpegCamera.last;
        assertTrue(camera.getPreviewDisplay() == surface.getHolder());

        // flash: on, off, then the third step (flash left off), and on again
        ImageView light = (ImageView) activity.findViewById(R.id.light);
        // Four clicks: on, off, a third step that shows the auto icon while the flash mode stays
        // off, then on again.
        String[] modes = {"on", "off", "off", "on"};
        int[] icons = {R.drawable.light_open, R.drawable.light_closed, R.drawable.light_auto, R.drawable.light_open};
        for (int i = 0; i < modes.length; i++) {
            light.performClick();
            assertEquals(modes[i], camera.getParameters().getFlashMode());
            assertEquals(icons[i], icon(light));
        }

        activity.findViewById(R.id.take).performClick();
        File file = new File(path, "front.jpg");
        assertArrayEquals(JPEG, Files.readAllBytes(file.toPath()));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(file.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("path"));
        // The result also carries type 1.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("type", 0));
    }
}
