/*
 * A three-choice dialog: cancel, take a photo, or pick an existing image. onCreate wires all three
 * views to this dialog's onClick. onClick runs the matching listener or, with none set, dismisses
 * the dialog. Each setter is overloaded to accept a plain View.OnClickListener. The overload wraps
 * it in the dialog's own interface and passes in the view, looked up by id, when the click
 * happens.
 */
package com.fennefen.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseDialog;
import com.elrevan.R;

public class SelectImageDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * The cancel action uses the generic OnBtnClickListener type, while the other two have their
	 * own interfaces.
	 */
	private OnBtnClickListener cancelListener;
	private OnCameraBtnClickListener cameraListener;
	private OnSelectImgBtnClickListener selectImgListener;

	public SelectImageDialog(Context context) {
		super(context, R.style.dialog);
	}

	public void setCancelListener(OnBtnClickListener listener) {
		this.cancelListener = listener;
	}

	public void setCameraListener(OnCameraBtnClickListener listener) {
		this.cameraListener = listener;
	}

	public void setSelectImgListener(OnSelectImgBtnClickListener listener) {
		this.selectImgListener = listener;
	}

	@Override
	public void onClick(View v) {
		// A set listener is responsible for dismissing. This method dismisses only when no
		// listener exists for the tapped view.
		switch (v.getId()) {
			case R.id.tv_cancel:
				if (cancelListener != null) {
					cancelListener.onClick();
				} else {
					dismiss();
				}
				break;
			case R.id.tv_camera:
				if (cameraListener != null) {
					cameraListener.onClick();
				} else {
					dismiss();
				}
				break;
			case R.id.tv_select_img:
				if (selectImgListener != null) {
					selectImgListener.onClick();
				} else {
					dismiss();
				}
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_image_select);
		TextView cancelView = (TextView) findViewById(R.id.tv_cancel);
		TextView cameraView = (TextView) findViewById(R.id.tv_camera);
		TextView selectImgView = (TextView) findViewById(R.id.tv_select_img);
		cancelView.setOnClickListener(this);
		cameraView.setOnClickListener(this);
		selectImgView.setOnClickListener(this);
		// Touching outside the dialog does not close it, so one of the three choices has to be
		// tapped.
		setCanceledOnTouchOutside(false);
	}
	
	public interface OnBtnClickListener {
		void onClick();
	}
	
	public interface OnCameraBtnClickListener {
		void onClick();
	}
	
	public interface OnSelectImgBtnClickListener {
		void onClick();
	}

	/** A plain click listener as the cancel action; it gets the cancel view. */
	public void setCancelListener(final View.OnClickListener listener) {
		// The two overloads take unrelated interface types, so a plain null argument must be cast
		// to choose one.
		setCancelListener(new OnBtnClickListener() {
			@Override
			public void onClick() {
				// The view is looked up again at click time, so it comes from the layout that
				// onCreate set.
				listener.onClick(findViewById(R.id.tv_cancel));
			}
		});
	}

	/** A plain click listener as the camera action; it gets the camera view. */
	public void setCameraListener(final View.OnClickListener listener) {
		setCameraListener(new OnCameraBtnClickListener() {
			@Override
			public void onClick() {
				listener.onClick(findViewById(R.id.tv_camera));
			}
		});
	}

	/** A plain click listener as the album action; it gets the album view. */
	public void setSelectImgListener(final View.OnClickListener listener) {
		setSelectImgListener(new OnSelectImgBtnClickListener() {
			@Override
			public void onClick() {
				listener.onClick(findViewById(R.id.tv_select_img));
			}
		});
	}
}
