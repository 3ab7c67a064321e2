package com.fennefen.module.forum;

import java.io.Serializable;

/**
 * One local picture of the album picker: its file, its thumbnail file (null when the system has
 * none) and whether the user picked it.
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
