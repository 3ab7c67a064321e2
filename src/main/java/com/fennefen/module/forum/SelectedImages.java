package com.fennefen.module.forum;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths of the pictures picked in the album picker, shared by its screens (at most 9 kept).
 */
public class SelectedImages {
	public static List<String> paths = new ArrayList<String>();

	private SelectedImages() {
	}
}
