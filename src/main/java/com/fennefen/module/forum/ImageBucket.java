package com.fennefen.module.forum;

import java.util.List;

/**
 * One local album (a folder of pictures) of the album picker.
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
