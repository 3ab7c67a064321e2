package com.fennefen.module.forum.selectimage;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries picked pictures between the local album screens and the screens that attach pictures
 * (publish, ask a question, ID card). The picker adds its picks to the selected list and raises
 * the result flag when the user taps "done"; the attaching screen, back in onActivityResult, takes
 * the list when the flag is up and empties it. The selected count is how many pictures the
 * attaching screen already holds, so the picker can keep the total under its limit.
 * The albums are scanned from MediaStore once per visit of the album list.
 */
public class ImageSelectManager {

	private static ImageSelectManager instance;

	private final List<ImageItem> selectedImages = new ArrayList<ImageItem>();
	private int selectedCount = 0;
	private boolean resultReady = false;
	private volatile Map<String, List<ImageItem>> albumMap;

	public static synchronized ImageSelectManager getInstance() {
		if (instance == null) {
			instance = new ImageSelectManager();
		}
		return instance;
	}

	public List<ImageItem> getSelectedImages() {
		return selectedImages;
	}

	public List<ImageItem> getSelectedList() {
		return selectedImages;
	}

	public int getSelectedCount() {
		return selectedCount;
	}

	public void setSelectedCount(int count) {
		selectedCount = count;
	}

	public void setResultReady(boolean ready) {
		resultReady = ready;
	}

	public boolean isResultReady() {
		return resultReady;
	}

	public void setPending(boolean pending) {
		setResultReady(pending);
	}

	public boolean isPending() {
		return isResultReady();
	}

	public void setSelectionChanged(boolean changed) {
		setResultReady(changed);
	}

	public boolean isSelectionChanged() {
		return isResultReady();
	}

	/**
	 * True once the albums have been scanned, which the album list does before any folder can be
	 * opened.
	 */
	public boolean isAvailable() {
		return albumMap != null;
	}

	/**
	 * Folder name to its pictures, newest first; folders in the order of their newest picture.
	 * Empty before the first scan.
	 */
	public Map<String, List<ImageItem>> getAlbumMap() {
		Map<String, List<ImageItem>> map = albumMap;
		return map == null ? Collections.<String, List<ImageItem>>emptyMap() : map;
	}

	public List<ImageItem> getFolderImages(String folderName) {
		List<ImageItem> images = getAlbumMap().get(folderName);
		return images == null ? new ArrayList<ImageItem>() : images;
	}

	/**
	 * Scans the device's pictures (blocking: call it off the UI thread). Each picture is known by
	 * its content URI, which the attaching screens resolve to a file when they upload.
	 */
	public void loadAlbums(Context context) {
		Map<String, List<ImageItem>> map = new LinkedHashMap<String, List<ImageItem>>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
							MediaStore.Images.Media.ORIENTATION},
					MediaStore.Images.Media.SIZE + ">0", null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						cursor.getLong(0)).toString();
				String folder = cursor.getString(1);
				if (TextUtils.isEmpty(folder)) {
					folder = "其他";
				}
				ImageItem item = new ImageItem();
				item.setPath(uri);
				item.setThumbPath(uri);
				item.setUri(uri);
				item.setOrientation(cursor.getInt(2));
				List<ImageItem> images = map.get(folder);
				if (images == null) {
					images = new ArrayList<ImageItem>();
					map.put(folder, images);
				}
				images.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		albumMap = map;
	}

	/**
	 * One picture: where it is (a content: or file: URI string), its rotation in degrees and how
	 * it is scaled in a preview. The aliases are the names the different screens use.
	 */
	public static class ImageItem {
		private String path;
		private String thumbPath;
		private String uri;
		private int orientation;
		private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getImagePath() {
			return getPath();
		}

		public void setImagePath(String path) {
			setPath(path);
		}

		public String getThumbPath() {
			return thumbPath != null ? thumbPath : path;
		}

		public void setThumbPath(String thumbPath) {
			this.thumbPath = thumbPath;
		}

		public String getThumbnailPath() {
			return getThumbPath();
		}

		public void setThumbnailPath(String thumbPath) {
			setThumbPath(thumbPath);
		}

		/**
		 * The picture to show full size; a camera shot only has its path.
		 */
		public String getUri() {
			return uri != null ? uri : path;
		}

		public void setUri(String uri) {
			this.uri = uri;
		}

		public String getUrl() {
			return getUri();
		}

		public int getOrientation() {
			return orientation;
		}

		public void setOrientation(int orientation) {
			this.orientation = orientation;
		}

		public int getAngle() {
			return getOrientation();
		}

		public int getSize() {
			return getOrientation();
		}

		public ImageView.ScaleType getScaleType() {
			return scaleType;
		}

		public void setScaleType(ImageView.ScaleType scaleType) {
			this.scaleType = scaleType;
		}

		public ImageView.ScaleType getExtra() {
			return getScaleType();
		}
	}
}
