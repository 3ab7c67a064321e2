/*
 * A callback that receives a picture path when a download completes.
 */
package com.fennefen.common.download;

public interface DownloadCallBack {
	public void downloadComplete(String picturePath);
}
