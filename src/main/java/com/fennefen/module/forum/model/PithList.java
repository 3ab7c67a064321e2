/*
 * Serializable data holder with public fields and no logic. Its serialVersionUID must stay 1L for
 * instances serialized earlier to deserialize.
 */
package com.fennefen.module.forum.model;

import java.io.Serializable;

public class PithList implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public int forum;
	public String title;
	public String shortTitle;
	public String link;
	public int isPith;
	public int isTop;
	public String nickname;
	public String showtime;
	public String font_color;
	public int reply;
}
