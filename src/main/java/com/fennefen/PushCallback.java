/*
 * Logger handed to the push SDK that writes each line it receives to debug logging under a fixed
 * tag.
 */
package com.fennefen;

import android.content.Context;

import com.fennefen.common.utils.LogUtils;
import com.xiaomi.mipush.sdk.LoggerInterface;

/**
 * 小米推送sdk的日志输出
 */
public class PushCallback implements LoggerInterface {

	private static final String TAG = "MIPush";

	private Context context;

	public PushCallback(Context context) {
		this.context = context;
	}

	@Override
	public void log(String content) {
		LogUtils.debug(TAG, content);
	}
}
