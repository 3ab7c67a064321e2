/*
 * Sends forum requests through the shared HttpManager instance and keeps no state of its own.
 * Every endpoint exists under two hosts, and the URL is picked in one of two ways. The reply and
 * child-reply methods map topictype to a host and fall back to the site flag. The collection and
 * flower calls use only AppConfig.isShoujiSite, through the get...Url methods. Results reach the
 * caller only through the given HttpCallback, and the flag is read on each call, so changing it
 * affects the next request.
 */
package com.fennefen.module.forum.model;

import android.content.Context;

import com.fennefen.common.AppConfig;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestParams;
import com.fennefen.http.HttpCallback;

public class ForumReplyDataService {
	/**
	 * Each URL constant below is one of these two hosts plus a path, so the endpoints come in
	 * pairs that differ only by host.
	 */
	private static final String JIFEN_FORUM_HOST = "http://forum-one.example";
	private static final String SHOUJI_FORUM_HOST = "http://forum-two.example";

	private static final String FORUM_REPLY_DATA_URL = JIFEN_FORUM_HOST
			+ "/m/ajax/reply.php";
	private static final String SHOUJI_FORUM_REPLY_DATA_URL = SHOUJI_FORUM_HOST
			+ "/m/ajax/reply.php";

	private static final String FORUM_CHILD_REPLY_URL = JIFEN_FORUM_HOST
			+ "/m/ajax/childReply.php";
	private static final String SHOUJI_FORUM_CHILD_REPLY_URL = SHOUJI_FORUM_HOST
			+ "/m/ajax/childReply.php";

	private static final String FORUM_ADD_COLLECTION_URL = JIFEN_FORUM_HOST
			+ "/m/ajax/addMyFav.php";
	private static final String SHOUJI_FORUM_ADD_COLLECTION_URL = SHOUJI_FORUM_HOST
			+ "/m/ajax/addMyFav.php";

	private static final String FORUM_CANCEL_COLLECTION_URL = JIFEN_FORUM_HOST
			+ "/m/ajax/undoMyFav.php";
	private static final String SHOUJI_CANCEL_COLLECTION_URL = SHOUJI_FORUM_HOST
			+ "/m/ajax/undoMyFav.php";

	private static final String FORUM_SEND_FLOWER_URL = JIFEN_FORUM_HOST
			+ "/m/ajax/sendFlower.php";
	private static final String SHOUJI_FORUM_SEND_FLOWER_URL = SHOUJI_FORUM_HOST
			+ "/m/ajax/sendFlower.php";

	/**
	 * 13, 12 and 24 go to the JIFEN host; 23, 15, 28, 11 and 10 go to the SHOUJI host. Any other
	 * topictype goes to the current site's host. context is not used.
	 */
	public static void sendReplyData(Context context, RequestParams params,
			int topictype, HttpCallback httpCallback) {
		// Nothing is returned here; whatever HttpManager produces for the request is delivered to
		// httpCallback.
		HttpManager httpManager = HttpManager.getInstance();
		if (topictype == 13
				|| topictype == 12
				|| topictype == 24) {
			httpManager.requestPost(FORUM_REPLY_DATA_URL, params,
					httpCallback);
		} else if (topictype == 23
				|| topictype == 15
				|| topictype == 28) {

			httpManager.requestPost(SHOUJI_FORUM_REPLY_DATA_URL, params,
					httpCallback);

		} else if (topictype == 11
				|| topictype == 10) {
			// This branch posts to the same URL as the 23/15/28 branch, so the two branches behave
			// identically.
			httpManager.requestPost(SHOUJI_FORUM_REPLY_DATA_URL, params, httpCallback);
		} else {
			// The fallback depends on the flag at call time: for example, topictype 5 posts to the
			// SHOUJI reply URL when isShoujiSite is true and to the JIFEN one when it is false.
			httpManager.requestPost(getForumReplyDataUrl(), params, httpCallback);
		}
	}

	/**
	 * Uses the same topictype mapping as sendReplyData, but targets the childReply.php pair;
	 * context is not used here either.
	 */
	public static void sendChildReplyData(Context context,
			RequestParams params, int topictype, HttpCallback httpCallback) {
		HttpManager httpManager = HttpManager.getInstance();
		if (topictype == 13
				|| topictype == 12
				|| topictype == 24) {
			httpManager.requestPost(FORUM_CHILD_REPLY_URL, params,
					httpCallback);
		} else if (topictype == 23
				|| topictype == 15
				|| topictype == 28) {
			httpManager.requestPost(SHOUJI_FORUM_CHILD_REPLY_URL, params,
					httpCallback);
		} else if (topictype == 11
				|| topictype == 10) {
			httpManager.requestPost(SHOUJI_FORUM_CHILD_REPLY_URL, params,
					httpCallback);
		} else {
			httpManager.requestPost(getForumChildReplyUrl(), params, httpCallback);
		}
	}

	/**
	 * Takes no topictype, so the host comes only from isShoujiSite; like the flower and cancel
	 * calls, it uses request rather than requestPost.
	 */
	public static void addCollectionData(Context context,
			RequestParams params, HttpCallback httpCallback) {
		HttpManager httpManager = HttpManager.getInstance();
		httpManager.request(getForumAddCollectionUrl(), params, httpCallback);
	}

	public static void requestCancelCollection(Context context,
			RequestParams params, HttpCallback httpCallback) {
		HttpManager httpManager = HttpManager.getInstance();
		httpManager.request(getForumCancelCollectionUrl(), params, httpCallback);

	}

	public static void sendFlowerData(Context context, RequestParams params,
			HttpCallback httpCallback) {
		HttpManager httpManager = HttpManager.getInstance();
		httpManager.request(getForumSendFlowerUrl(), params, httpCallback);
	}

	/**
	 * These getters re-read the static flag on every call and cache nothing: true selects the
	 * SHOUJI constant of the pair, false the JIFEN one.
	 */
	public static String getForumReplyDataUrl() {
		return AppConfig.isShoujiSite ? SHOUJI_FORUM_REPLY_DATA_URL : FORUM_REPLY_DATA_URL;
	}

	public static String getForumChildReplyUrl() {
		return AppConfig.isShoujiSite ? SHOUJI_FORUM_CHILD_REPLY_URL : FORUM_CHILD_REPLY_URL;
	}

	public static String getForumAddCollectionUrl() {
		return AppConfig.isShoujiSite ? SHOUJI_FORUM_ADD_COLLECTION_URL : FORUM_ADD_COLLECTION_URL;
	}

	public static String getForumCancelCollectionUrl() {
		return AppConfig.isShoujiSite ? SHOUJI_CANCEL_COLLECTION_URL : FORUM_CANCEL_COLLECTION_URL;
	}

	public static String getForumSendFlowerUrl() {
		return AppConfig.isShoujiSite ? SHOUJI_FORUM_SEND_FLOWER_URL : FORUM_SEND_FLOWER_URL;
	}
}
