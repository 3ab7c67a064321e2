/*
 * Sorts folder names for the album folder list by looking each one up in the adapter's folder map.
 * The larger picture count comes first, and ties fall back to the names' natural String order.
 */
package com.fennefen.module.forum.selectimage;

import java.util.Comparator;
import java.util.List;

/**
 * Orders the folder list: folders with more pictures first, equal counts by name.
 */
public class FolderNameComparator implements Comparator<String> {

	private final LocalAlbumActivity.AlbumFolderAdapter adapter;
	private final LocalAlbumActivity activity;

	public FolderNameComparator(LocalAlbumActivity.AlbumFolderAdapter adapter, LocalAlbumActivity activity) {
		this.adapter = adapter;
		this.activity = activity;
	}

	private int count(String folder) {
		List<ImageSelectManager.ImageItem> images = adapter.folderMap.get(folder);
		return images == null ? 0 : images.size();
	}

	@Override
	public int compare(String a, String b) {
		// If b has 12 pictures and a has 5, the result is 7, so b sorts ahead of a. A folder
		// missing from the map counts as 0.
		int byCount = count(b) - count(a);
		return byCount != 0 ? byCount : a.compareTo(b);
	}
}
