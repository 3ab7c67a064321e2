/*
 * init must be called first with a Context; without it, scan leaves the album list empty.
 * getAlbumList scans on the first call or when refresh is true. A scan reads all thumbnails into
 * an id-to-path map, then walks the images newest first, groups them by bucket id in first-seen
 * order and attaches each image's thumbnail by id. Each call returns a new list over the same
 * bucket objects.
 */
package com.fennefen.module.forum;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore, grouped into albums (buckets), newest first, each
 * picture with the system thumbnail when there is one. The scan is kept until a refresh is asked
 * for.
 */
public class ImageLoaderHelper {

	private ContentResolver resolver;
	/**
	 * The LinkedHashMap keeps buckets in the order their first, and so newest, image was met, so
	 * the album with the latest picture comes first.
	 */
	private LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	/**
	 * This is set even when a scan fails or has no resolver, so a failed scan is not repeated
	 * until refresh is true.
	 */
	private boolean scanned = false;

	public void init(Context context) {
		resolver = context.getContentResolver();
	}

	public List<ImageBucket> getAlbumList(boolean refresh) {
		if (refresh || !scanned) {
			scan();
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}

	private HashMap<String, String> readThumbnails() {
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					new String[] {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
					null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				// Keyed by the image id as a string so it matches the ids built in scan; a later
				// row with the same image id replaces an earlier one.
				thumbnails.put(String.valueOf(cursor.getLong(0)), cursor.getString(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return thumbnails;
	}

	private void scan() {
		// Clearing first means a refresh drops albums that are gone instead of merging into the
		// old ones.
		buckets.clear();
		scanned = true;
		if (resolver == null) {
			return;
		}
		HashMap<String, String> thumbnails = readThumbnails();
		Cursor cursor = null;
		try {
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
					null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String id = String.valueOf(cursor.getLong(0));
				String bucketId = cursor.getString(2);
				ImageBucket bucket = buckets.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = id;
				item.imagePath = cursor.getString(1);
				item.thumbnailPath = thumbnails.get(id);
				bucket.imageList.add(item);
				// count grows together with imageList, so it always equals that list's size.
				bucket.count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
