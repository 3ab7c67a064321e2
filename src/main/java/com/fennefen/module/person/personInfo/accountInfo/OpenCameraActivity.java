/*
 * Captures a photo with the legacy Camera API, crops it to the part seen inside the on-screen
 * frame and saves it as a JPEG whose path goes back to the caller. initViews sizes two translucent
 * shades above and below the frame and registers SurfaceCallback. SurfaceCallback opens the camera
 * and starts the preview once the surface exists, and releases the camera when the surface goes
 * away. Taking a picture stores the JPEG bytes and swaps the buttons. Confirming decodes,
 * downsamples and crops the bytes, writes the file to external storage or the app's files
 * directory, sets result code 1 with the path and finishes.
 */
package com.fennefen.module.person.personInfo.accountInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fennefen.AllianceApplication;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.elrevan.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class OpenCameraActivity extends BaseFragmentActivity implements View.OnClickListener {

    private SurfaceView surfaceView;
    private Button takePictureButton;
    private Camera camera;
    private Camera.Parameters cameraParams = null;

    private FrameLayout topShade;
    private FrameLayout bottomShade;
    /**
     * Appended directly to a base directory path, so it keeps both its leading and trailing
     * slashes.
     */
    private String saveDir = "/finger/";
    /**
     * Holds the last capture's JPEG bytes under the key "bytes" until the enter button saves them.
     * It is null before the first capture.
     */
    private Bundle capturedData = null;
    private Button enterButton;
    private Button cancelButton;
    /**
     * Set to 1 while a captured picture awaits confirm or cancel, and 0 during live preview. The
     * back key reads it to choose between cancelling and leaving.
     */
    private int pictureTaken = 0;

    private WindowManager windowManager;
    private int screenHeight;
    private int screenWidth;

    /**
     * Runs when Camera.takePicture delivers the JPEG data. The preview has stopped by then, so the
     * confirm and cancel buttons replace the shutter button until one is chosen.
     */
    private final class PhotoCallback implements Camera.PictureCallback {
        
        @Override
        public void onPictureTaken(byte[] contents, Camera camera) {
            try {
                
                capturedData = new Bundle();
                capturedData.putByteArray("bytes", contents);
                Toast.makeText(getApplicationContext(), "success", Toast.LENGTH_SHORT).show();
                takePictureButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                enterButton.setVisibility(View.VISIBLE);
                pictureTaken = 1;
            } catch (Exception exception) {

                exception.printStackTrace();
            }
        }
    }

    private final class SurfaceCallback implements SurfaceHolder.Callback {
        
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            // Camera.open in surfaceCreated can fail and leave camera null, and then there is
            // nothing to configure.
            if (camera == null) {
                return;
            }
            cameraParams = camera.getParameters(); 
            cameraParams.setPictureFormat(PixelFormat.JPEG); 
            cameraParams.setPreviewSize(width, height); 
            cameraParams.setPreviewFrameRate(5);
            cameraParams.setPictureSize(width, height);
            cameraParams.setJpegQuality(80); 

        }
        
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            try {
                // Opens the first back-facing camera. Any failure here is only printed, and the
                // click and key handlers then find no camera.
                camera = Camera.open();

                camera.setPreviewDisplay(holder);
                // The orientation comes from the current display rotation, so a portrait display
                // (ROTATION_0) turns the preview by 90 degrees.
                camera.setDisplayOrientation(getPreviewDegree(OpenCameraActivity.this));
                camera.startPreview();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

            // Releasing the camera and clearing the field lets the click and key handlers see,
            // through their null checks, that no camera is available.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Decodes in two passes. The first pass uses inJustDecodeBounds to read only the size. The
     * loop then picks the smallest power of two that brings both sides to 1000 pixels or less, and
     * the second pass decodes at that sample size.
     */
    private Bitmap decodeSampledBitmap(byte[] data) {
        final BitmapFactory.Options options = new BitmapFactory.Options();        
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        
        int i = 0;                                                           
        while (true) {           
            // Example: a 3264 x 2448 photo fails at i = 0 (3264) and at i = 1 (1632), then passes
            // at i = 2 (816 x 612), giving inSampleSize 4.
            if ((options.outWidth >> i <= 1000) 
             && (options.outHeight >> i <= 1000)) {                          
                options.inSampleSize = (int) Math.pow(2.0D, i);              
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);  
            }
            i += 1;
        }
    }

    /**
     * The part of the photo inside the frame between the two shades: the middle screenWidth of
     * screenHeight along the photo's long side, which the portrait preview shows top to bottom.
     */
    private Bitmap cropToFrame(Bitmap photo) {
        // Needs screenWidth no larger than screenHeight, or band exceeds the photo's side and
        // createBitmap throws. Example with a 1080 x 1920 screen and an 816 x 612 photo: band =
        // 816 * 1080 / 1920 = 459, so the crop starts at x = (816 - 459) / 2 = 178 and is 459 x
        // 612.
        int width = photo.getWidth();
        int height = photo.getHeight();
        if (width > height) {
            int band = width * screenWidth / screenHeight;
            return Bitmap.createBitmap(photo, (width - band) / 2, 0, band, height);
        }
        int band = height * screenWidth / screenHeight;
        return Bitmap.createBitmap(photo, 0, (height - band) / 2, width, band);
    }

    private void initViews (){
        
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Read once here; cropToFrame reuses these same two values.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        topShade = (FrameLayout)findViewById(R.id.fra_shade_top);
        bottomShade = (FrameLayout)findViewById(R.id.fra_shade_bottom);
        android.widget.RelativeLayout.LayoutParams topLP = (android.widget.RelativeLayout.LayoutParams) topShade.getLayoutParams();
        topLP.width = screenWidth;
        // Each shade takes half of what remains after a square of screenWidth. A 1080 x 1920
        // screen gets two 420-pixel shades around a 1080-pixel frame.
        topLP.height = (screenHeight - screenWidth) / 2;
        topShade.setLayoutParams(topLP);
        // An alpha of 200 out of 255 makes the shade backgrounds partly transparent.
        topShade.getBackground().setAlpha(200);
        android.widget.RelativeLayout.LayoutParams bottomLP = (android.widget.RelativeLayout.LayoutParams) bottomShade.getLayoutParams();
        bottomLP.width = screenWidth;
        bottomLP.height = (screenHeight - screenWidth) / 2;
        bottomShade.setLayoutParams(bottomLP);
        bottomShade.getBackground().setAlpha(200);
        takePictureButton = (Button) findViewById(R.id.bnt_takepicture);
        enterButton = (Button) findViewById(R.id.bnt_enter);
        cancelButton = (Button) findViewById(R.id.bnt_cancel);
        takePictureButton.setVisibility(View.VISIBLE);
        enterButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        
        takePictureButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().setFixedSize(150, 150);
        surfaceView.getHolder().setKeepScreenOn(true);
        // The camera is opened only from this callback, once the surface exists.
        surfaceView.getHolder().addCallback(new SurfaceCallback());
                
    }
    
    /**
     * Uses the same sampling rule as decodeSampledBitmap, but reads from a file. The bounds pass
     * consumes the stream, so the file is opened again for the real decode. That second stream is
     * closed even if decoding throws, and a missing file throws IOException from the first open.
     */
    public static Bitmap getBitmapByPath(String path)                   
            throws IOException {                                          
        BufferedInputStream bis = new BufferedInputStream(                
                new FileInputStream(new File(path)));                     
        BitmapFactory.Options options = new BitmapFactory.Options();      
        options.inJustDecodeBounds = true;                                
        BitmapFactory.decodeStream(bis, null, options);                  
        bis.close();                                                   
                                                                       
        int i = 0;                                                        
        while (true) {           
            if ((options.outWidth >> i <= 1000) 
                    && (options.outHeight >> i <= 1000)) {                   
                break;                                                    
            }                                                             
            i += 1;                                                       
        }                                                                 
                                                                        
        bis = new BufferedInputStream(new FileInputStream(new File(path)));    
        options.inSampleSize = (int) Math.pow(2.0D, i);                   
        options.inJustDecodeBounds = false;                               
        try {
            return BitmapFactory.decodeStream(bis, null, options);
        } finally {
            bis.close();
        }
    }
    
    /**
     * A fixed mapping from display rotation to camera display orientation that does not read the
     * camera's sensor orientation. An unknown rotation gives 0.
     */
    public static int getPreviewDegree(Activity activity) {

        int degree = 0;
        
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();

        switch (rotation) {
        case Surface.ROTATION_0:
            degree = 90;
            break;
        case Surface.ROTATION_90:
            degree = 0;
            break;
        case Surface.ROTATION_180:
            degree = 270;
            break;
        case Surface.ROTATION_270:
            degree = 180;
            break;
            default:
                break;
        }
        
        return degree;
    }
    
    public static boolean isHaveSDCard(){
        
        // "mounted" is the value of Environment.MEDIA_MOUNTED. Any other state, such as read-only
        // or removed, makes the enter handler save to internal storage.
        if("mounted".equals(Environment.getExternalStorageState())){
            
            return true;
            
        } else {
            
            return false;
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
        case R.id.bnt_cancel:
            takePictureButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            enterButton.setVisibility(View.INVISIBLE);
            
            // The preview stops after takePicture, so cancelling restarts it. The flag is reset
            // only when a camera exists.
            if (camera != null)
            {
                pictureTaken = 0;
                camera.startPreview();
            }
            
            break;
        case R.id.bnt_takepicture:
            if (camera != null)
                camera.takePicture(null, null, new PhotoCallback());

            break;
        case R.id.bnt_enter:
        {
            // Guards against a confirm before any picture callback has run.
            if (capturedData == null){
                Toast.makeText(getApplicationContext(), "bundle null", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both save methods set the activity result before the finish below, so the caller
            // receives the path. On IOException the activity stays open instead.
            try {
                
                if (OpenCameraActivity.isHaveSDCard())
                {
                    saveToSDCard(capturedData.getByteArray("bytes"));
                }
                else 
                {
                    saveToRoot(capturedData.getByteArray("bytes"));
                }
                
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "save failed", Toast.LENGTH_SHORT).show();
                return;
            }
            
            finish();
            
            break;
        }
        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){             
        super.onCreate(savedInstanceState);     
        setContentView(R.layout.activity_camera);  
        initViews();
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// No items are added, so the menu stays empty.
		return true;
		
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        switch (keyCode) 
        {
        
        case KeyEvent.KEYCODE_CAMERA:
        {
            // A repeat count of 0 limits a held camera key to one shot, and the key then still
            // goes to super.
            if (camera != null && event.getRepeatCount() == 0) 
            {
                camera.takePicture(null, null, new PhotoCallback());
            }
            break;
        }
        
        case KeyEvent.KEYCODE_BACK:
        {
            // With a picture pending, back acts as cancel and skips super, so the activity stays
            // open. Otherwise it finishes and the key also reaches super.
            if (pictureTaken != 0) 
            {
                cancelButton.performClick();
                return false;
            }
            else
                finish();
            
        }
        } 
        return super.onKeyDown(keyCode, event);
    }
    
    public void saveToRoot(byte[] contents) throws IOException
    {

        FileOutputStream out;
        // Uses the same decode, downsample and crop as saveToSDCard, but writes under
        // getFilesDir(), where mkdir has to create only the last directory level.
        Bitmap result = cropToFrame(decodeSampledBitmap(contents));
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // Names have one-second resolution, so two saves in the same second write the same file
        // and the later one replaces the earlier.
        String fileName = format.format(date) + ".jpg";
        File out1;
        out1 = new File(getFilesDir()+ saveDir);
        if(!out1.exists()) 
        {
           out1.mkdir();
        }
        out1 = new File(out1,fileName);
        out = new FileOutputStream(out1);
        // Quality 100 re-encodes the decoded and cropped bitmap with the least JPEG compression.
        result.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
        Intent intent = new Intent();
        // The returned path is the file written above.
        intent.putExtra("path", out1.getPath());
        // The caller receives result code 1, with the path in the extra "path".
        setResult(1, intent);
    }
    
    /**
     * Writes the decoded image, cropped to the frame, as a timestamped JPEG under
     * saveDir. It then returns the path with result code 1.
     */
    public void saveToSDCard(byte[] contents) throws IOException
    {
        
        FileOutputStream out;
        Bitmap result = cropToFrame(decodeSampledBitmap(contents));

        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = format.format(date) + ".jpg";
        File out1;
        // The external storage root plus saveDir; mkdir creates only the last level.
        out1 = new File(Environment.getExternalStorageDirectory()+ saveDir);
        
        if(!out1.exists()) {
           out1.mkdir();
        }
        
        out1 = new File(out1,fileName);
        out = new FileOutputStream(out1);
        result.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
        Intent intent = new Intent(AllianceApplication.appContext,UnCertificatedActivity.class);
        // The path is rebuilt from the same parts as the file written above.
        intent.putExtra("path", Environment.getExternalStorageDirectory() + saveDir + fileName);
        setResult(1, intent);
    }

}
