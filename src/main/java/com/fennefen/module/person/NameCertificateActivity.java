/*
 * Runs a landscape camera screen for photographing a certificate, with a 4:3 preview, a border
 * overlay and a control panel sized to the leftover width. The preview starts only once both a
 * CameraController exists and the SurfaceView's surface is ready: onResume creates the controller
 * and either starts at once or registers this activity as the surface callback, and surfaceCreated
 * starts it later. The surfaceReady flag carries that state between the lifecycle and surface
 * callbacks, and onPause stops and closes the camera. Taking a picture hands pictureCallback to
 * the controller, and the light button cycles the flash through three states.
 */
package com.fennefen.module.person;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.module.person.personInfo.CameraController;
import com.fennefen.widget.PreviewBorderSurfaceView;
import com.elrevan.R;

public class NameCertificateActivity extends BaseFragmentActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Target file name, folder and type from the launching intent, filled by initIntentArgs with
	 * defaults when absent.
	 */
	String fileName;
	String path;
	int type;
	private Intent intent;

	private SurfaceView cameraSurface;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to choose between
	 * starting the preview now and waiting for the callback.
	 */
	private boolean surfaceReady;

	private PreviewBorderSurfaceView previewBorderView;

	private LinearLayout controlPanel;

	private ImageView lightButton;
	/**
	 * Together with lightAuto this encodes the three light-button states that onClick cycles
	 * through.
	 */
	private boolean lightOn;
	private boolean lightAuto;

	/**
	 * Replaced with a new instance on every onResume, so it is null before the first resume.
	 */
	CameraController cameraController;

	Camera.PictureCallback pictureCallback = new SavePictureCallback(this);

	/**
	 * Reads the target path, file name and type from the intent, falling back
	 * to defaults.
	 */
	private void initIntentArgs() {
		intent = getIntent();
		path = intent.getStringExtra("path");
		fileName = intent.getStringExtra("name");
		// -1 marks a missing extra, which is then replaced by the default type 1.
		type = intent.getIntExtra("type", -1);
		if (path == null) {
			path = "/sdcard/";
		}
		if (fileName == null) {
			fileName = "default.jpg";
		}
		if (type == -1) {
			type = 1;
		}
	}

	/**
	 * Throws on a null holder and does nothing while the camera is already open, so repeated calls
	 * from onResume and surfaceCreated open it at most once.
	 */
	private void startPreview(SurfaceHolder holder) {
		if (holder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		if (!cameraController.isOpen()) {
			// open the camera off the UI thread
			new Thread(new StartPreviewTask(this, holder)).start();
		}
	}

	private void initViews() {
		lightButton = (ImageView) findViewById(R.id.light);
		findViewById(R.id.take).setOnClickListener(this);
		lightButton.setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);

		// Worked example for the sizes below: with a 1920x1080 screen the preview and border get
		// 1080*4/3 = 1440 by 1080, and the control panel gets 1920 - 1440 = 480 by 1080.
		int screenWidth = CommonUtils.getScreenWidth();
		int screenHeight = CommonUtils.getScreenHeight();

		controlPanel = (LinearLayout) findViewById(R.id.ll_name_certificate_control);
		previewBorderView = (PreviewBorderSurfaceView) findViewById(R.id.sv_name_certificate_border_view);
		cameraSurface = (SurfaceView) findViewById(R.id.sv_name_certificate_camera);

		// the preview takes a 4:3 area, the controls get the remaining width
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cameraSurface
				.getLayoutParams();
		lp.width = screenHeight * 4 / 3;
		lp.height = screenHeight;
		cameraSurface.setLayoutParams(lp);

		lp = (RelativeLayout.LayoutParams) previewBorderView.getLayoutParams();
		lp.width = screenHeight * 4 / 3;
		lp.height = screenHeight;
		previewBorderView.setLayoutParams(lp);

		lp = (RelativeLayout.LayoutParams) controlPanel.getLayoutParams();
		lp.width = screenWidth - screenHeight * 4 / 3;
		lp.height = screenHeight;
		controlPanel.setLayoutParams(lp);
	}

	public int getScreenHeight(final Context context) {
		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels - getStatusBarHeight(context);
	}

	public int getScreenWidth(final Context context) {
		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * Looks up the platform's internal status-bar dimension by reflection and returns its pixel
	 * size, or 0 when any step of the lookup throws.
	 */
	public int getStatusBarHeight(Context context) {
		int result = 0;
		try {
			final Class<?> c = Class.forName("com.android.internal.R$dimen");
			final Object obj = c.newInstance();
			final int resourceId = Integer.parseInt(c.getField(
					"status_bar_height").get(obj).toString());
			result = context.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take:
			// The shutter press is ignored while the camera reports busy.
			if (!CommonUtils.isCameraBusy()) {
				cameraController.takePicture(null, null, pictureCallback);
			}
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.light:
			// First press turns the flash on; second turns it off and sets lightAuto; third clears
			// lightAuto, returning to the starting state, and each press swaps the button image.
			if (!lightOn && !lightAuto) {
				lightOn = true;
				cameraController.openFlashLight();
				lightButton.setImageResource(R.drawable.light_open);
			} else if (lightOn && !lightAuto) {
				lightOn = false;
				lightAuto = true;
				cameraController.closeFlashLight();
				lightButton.setImageResource(R.drawable.light_closed);
			} else if (!lightOn) {
				lightAuto = false;
				lightButton.setImageResource(R.drawable.light_auto);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Content and views must exist before initViews looks them up, and the intent arguments
		// are read before any capture can use them.
		closeStatusBarTint();
		setContentView(R.layout.activity_name_certificate);
		initIntentArgs();
		initViews();
	}

	@Override
	protected void onPause() {
		// Releasing the camera here lets another app or the next onResume open it again.
		cameraController.stopPreview();
		cameraController.closeCamera();
		if (!surfaceReady) {
			if (cameraSurface != null) {
				cameraSurface = (SurfaceView) findViewById(R.id.sv_name_certificate_camera);
			}
			cameraSurface = (SurfaceView) findViewById(R.id.sv_name_certificate_camera);
			cameraSurface.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		cameraController = new CameraController();
		if (cameraSurface == null) {
			cameraSurface = (SurfaceView) findViewById(R.id.sv_name_certificate_camera);
		}
		SurfaceHolder holder = cameraSurface.getHolder();
		if (surfaceReady) {
			// A surface that survived the pause needs no new callback, so the preview starts right
			// away.
			startPreview(holder);
		} else {
			// the preview starts once the surface has been created
			holder.addCallback(this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (cameraController == null) {
			return;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag stops a second creation callback from starting the preview twice.
		if (!surfaceReady) {
			surfaceReady = true;
			startPreview(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}
}
