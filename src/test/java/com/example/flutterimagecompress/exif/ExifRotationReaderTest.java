/*
 * Checks that ExifRotationReader turns the EXIF orientation tag into degrees, both from a file and
 * from the same file's bytes. Each case writes a tiny real JPEG and sets its orientation tag
 * through ExifInterface before reading it back. Input that is not an image, or a path that does
 * not exist, must give 0 rather than an exception.
 */
package com.example.flutterimagecompress.exif;

import static org.junit.Assert.assertEquals;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ExifRotationReaderTest {

    @Test
    public void readsTheOrientationTagAndZeroOnUnreadableInput() throws Exception {
        // Each pair is the orientation tag to store and the rotation in degrees expected back, for
        // example ROTATE_90 gives 90.
        int[][] cases = {{ExifInterface.ORIENTATION_NORMAL, 0}, {ExifInterface.ORIENTATION_ROTATE_90, 90},
                {ExifInterface.ORIENTATION_ROTATE_180, 180}, {ExifInterface.ORIENTATION_ROTATE_270, 270}};
        for (int[] c : cases) {
            File jpeg = File.createTempFile("exif", ".jpg");
            // ExifInterface can only save tags into an existing, valid JPEG, so each case first
            // writes a blank 4x4 RGB image with ImageIO.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
            ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(c[0]));
            exif.saveAttributes();
            assertEquals(c[1], ExifRotationReader.INSTANCE.readRotationFromFile(jpeg));
            // The byte path must agree with the file path for the same image.
            assertEquals(c[1], ExifRotationReader.INSTANCE.readRotationFromBytes(Files.readAllBytes(jpeg.toPath())));
        }
        // Bytes that are not an image are read as no rotation.
        assertEquals(0, ExifRotationReader.INSTANCE.readRotationFromBytes("not an image".getBytes()));
        assertEquals(0, ExifRotationReader.INSTANCE.readRotationFromFile(new File("/nonexistent/x.jpg")));
    }
}
