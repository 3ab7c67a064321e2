package com.fennefen.module.forum;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Told by the picture grid when a pick would go past the limit of 9 (message 0).
 */
public class ImageSelectHandler extends Handler {

	public static final int MSG_LIMIT_REACHED = 0;

	private final ImageSelectActivity activity;

	public ImageSelectHandler(ImageSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_LIMIT_REACHED && !activity.isFinishing()) {
			Toast.makeText(activity, "最多选择9张图片", Toast.LENGTH_SHORT).show();
		}
	}
}
