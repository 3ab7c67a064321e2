/*
 * Receiver tied to MainActivity that shows a download failure toast.
 */
package com.fennefen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennefen.common.utils.ToastUtils2;
import com.elrevan.R;

/**
 * 新版本下载失败（广播 alliance.download.fail）时提示用户
 */
public class DownloadFailReceiver extends BroadcastReceiver {

	private MainActivity activity;

	public DownloadFailReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions show nothing, and so does a null action, since the constant is the
		// receiver of equals; nothing shows either once the activity is finishing.
		if ("alliance.download.fail".equals(intent.getAction()) && !activity.isFinishing()) {
			ToastUtils2.show(R.string.download_failure);
		}
	}
}
