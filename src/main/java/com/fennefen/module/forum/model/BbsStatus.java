/*
 * Groups board statistics such as registration, online and post counts with forum info and a
 * banner.
 */
package com.fennefen.module.forum.model;

public class BbsStatus {
			public int 			reg_num;
			public ForumInfo    forum_info;
			public int    		three_online;
			public int 			post_num;
			public int 			yes_post_num;
			public int 			today_post_num;
			public Banner       banner;
	
}
