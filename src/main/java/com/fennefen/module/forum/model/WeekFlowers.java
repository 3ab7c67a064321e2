/*
 * Serializable data holder with public fields and no logic. Keep serialVersionUID at 1L so that
 * instances serialized earlier still deserialize.
 */
package com.fennefen.module.forum.model;

import java.io.Serializable;

public class WeekFlowers implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public int order;
	public int days;
	public String face;
	public int totals;
	public String username;
	public String shortname;
	public int exp;
	public String avatar;
}
