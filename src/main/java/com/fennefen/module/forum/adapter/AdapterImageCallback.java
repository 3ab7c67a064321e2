package com.fennefen.module.forum.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.fennefen.module.forum.BitmapCache;

/**
 * Puts a loaded picture into its grid cell, unless the cell has been reused for another picture
 * meanwhile (the cell's tag holds the path it shows now).
 */
public class AdapterImageCallback implements BitmapCache.ImageCallback {

	private final ImageGridAdapter adapter;

	public AdapterImageCallback(ImageGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
		if (imageView == null || bitmap == null) {
			return;
		}
		Object path = params != null && params.length > 0 ? params[0] : null;
		if (path != null && path.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
