/*
 * Holds a post count, a reply value and today's count as public fields.
 */
package com.fennefen.module.forum.model;

public class AllianceHouse {
	public int 		post;
	public String       reply;
	public int    	today_num;
}
