/*
 * Calls the WebView image picker's entry point, then builds ImagePickerActivity from the intent it
 * started and clicks its album, camera and cancel views. Every listener call is appended to heard,
 * so each test asserts the exact sequence of picks, cancels and failures. Storage and camera
 * permissions are granted per test through the Application's shadow. A camera activity is
 * registered only where a capture has to resolve.
 */
package io.flutter.plugins.webviewflutter.imagePicker;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.elrevan.flutter_wangpai.AppContext;
import com.galdetix.permissionsdk.ui.dialog.PmsSettingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import io.flutter.plugins.webviewflutter.R;

/** The WebView image picker, opened as its caller (the WebView's file chooser) would: ImagePicker.pickImage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ImagePickerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();

    @Before
    public void forgetProviderRoots() {
        // FileProvider keeps an authority's roots in a static cache, and each Robolectric test has a data dir of its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Each call starts a new picker from the Application context, hence the FLAG_ACTIVITY_NEW_TASK
     * check. Clearing the started activities leaves click to see only the picker's own requests.
     */
    private ImagePickerActivity pick() {
        ImagePicker.INSTANCE.pickImage(app, new ImagePickerListener() {
            @Override
            public void onImagePick(String path) {
                heard.add("pick " + path);
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onFail(String msg) {
                heard.add("fail " + msg);
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        shadowOf(app).clearNextStartedActivities();
        return Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
    }

    /**
     * Idles the main looper so work posted by the click runs first; gives null when nothing was
     * started for a result.
     */
    private static ShadowActivity.IntentForResult click(Activity picker, int id) {
        picker.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(picker).getNextStartedActivityForResult();
    }

    /**
     * Without a DEFAULT-category activity for ACTION_IMAGE_CAPTURE the capture cannot resolve, and
     * the picker fails with E_CANNOT_LAUNCH_CAMERA.
     */
    private void cameraApp() {
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    @Test
    public void albumResultResolvesToTheImagesRealPath() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        ImagePickerActivity picker = pick();
        // the photo as the gallery knows it
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.MediaColumns.DISPLAY_NAME, "a.jpg");
        photo.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/");
        photo.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri image = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);

        // The album click starts a chooser wrapping the GET_CONTENT request for images, and the
        // result goes back against the chooser intent.
        Intent chooser = click(picker, R.id.tvOpenAlbum).intent;
        Intent getContent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertEquals("image/*", getContent.getType());
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        // the file the gallery keeps the photo in
        assertEquals(1, heard.size());
        // Any directory prefix, and anything between a and .jpg, is accepted; only the DCIM folder
        // and the name's stem are fixed.
        assertTrue(heard.get(0), heard.get(0).matches("pick /.*/DCIM/a[^/]*\\.jpg"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void cameraTakesThePhotoIntoACacheFileAndItsPathIsHandedOn() {
        shadowOf(app).grantPermissions(CAMERA);
        cameraApp();
        ImagePickerActivity picker = pick();
        Intent capture = click(picker, R.id.tvTakePhoto).intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The picker creates its cache file before the camera opens, so exactly one matching file
        // already exists.
        File[] photos = picker.getCacheDir().listFiles((dir, name) -> name.startsWith("image-wplm-take-photo") && name.endsWith(".jpg"));
        assertEquals(1, photos.length);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(Uri.parse("content://com.elrevan.flutter.pick_file_provider/pick_file/" + photos[0].getName()), output);

        // The camera's result carries no data; the path handed on is that of the file made
        // beforehand.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("pick " + photos[0].getAbsolutePath()), heard);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void cancelBackAndAPickerLeftWithoutResultAreCancels() {
        // Three ways out, each heard as one cancel: the cancel view, the back key, and an album
        // request returned cancelled.
        ImagePickerActivity picker = pick();
        picker.findViewById(R.id.tvCancel).performClick();
        assertTrue(picker.isFinishing());
        pick().onBackPressed();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        picker = pick();
        shadowOf(picker).receiveResult(click(picker, R.id.tvOpenAlbum).intent, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList("cancel", "cancel", "cancel"), heard);
    }

    @Test
    public void cameraDeniedForGoodShowsThePickersSettingDialogAndOpensNothing() {
        // Without CAMERA granted, the click starts a permission request, which Robolectric records
        // as an activity for result.
        ImagePickerActivity picker = pick();
        Intent request = click(picker, R.id.tvTakePhoto).intent;
        assertArrayEquals(new String[]{CAMERA}, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Denial with no rationale to show counts as permanent, which brings up the setting dialog
        // instead of another request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        shadowOf(Looper.getMainLooper()).idle();
        PickerPmsDialog dialog = (PickerPmsDialog) picker.getSupportFragmentManager().findFragmentByTag(PmsSettingDialog.TAG);
        TextView content = dialog.getView().findViewById(com.galdetix.epermission.R.id.pms_forever_reject_content_tv);
        assertEquals("请在「设置-应用-权限-相机」中开启权限", content.getText().toString());
        // After the negative button nothing is started, the listener hears nothing and the picker
        // stays open.
        dialog.getView().findViewById(com.galdetix.epermission.R.id.pms_negative_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(picker).getNextStartedActivityForResult());
        assertTrue(heard.isEmpty());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void anUnresolvableAlbumUriOrNoCameraAppFails() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA);
        ImagePickerActivity picker = pick();
        // This media id has no row in the store, so it cannot be resolved to a path.
        shadowOf(picker).receiveResult(click(picker, R.id.tvOpenAlbum).intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        assertTrue(picker.isFinishing());
        picker = pick();
        // No camera app is registered in this test, so the capture starts nothing.
        assertNull(click(picker, R.id.tvTakePhoto));
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList("fail Cannot resolve image url", "fail E_CANNOT_LAUNCH_CAMERA"), heard);
    }
}
