/*
 * Serializable data holder with public fields and no logic; it is the element type of the lists in
 * ForumListBean.
 */
package com.fennefen.module.forum.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ForumListData implements Serializable {

	/**
	 * Keep this at 1L, or instances serialized earlier will fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	public int id;
	public String title;
	public int isTop;
	public int forum;
	public int fid;
	public String showtime;
	public String username;
	public int isPith;
	public String link;
	public String shortTitle;
	public String font_color;
	public String avatar;
	public ArrayList<String> pics;
	public int reply;
}
