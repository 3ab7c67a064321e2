/*
 * Declares the calls that a WebView page's JavaScript can make into the app, covering article
 * comments, image viewing, popups, page navigation and forum replies. An object implementing it is
 * registered with a WebView. On current Android versions only methods annotated with
 * @JavascriptInterface can be reached from script.
 */
package com.fennefen.module.common.js;

import android.webkit.JavascriptInterface;

/**
 * 与webview交互调用接口
 * 
 */
public interface JsArticleInterface {

	/**
	 * h5评论闪亮框
	 * 
	 * @param monthid
	 * @param titleid
	 */
	@JavascriptInterface
	public void openReplyInput(String monthid, String titleid, int floor,
			int state, int up, String toid);

	/**
	 * Like every method here, this is invoked from script on a WebView background thread, so an
	 * implementation must post any view work to the UI thread.
	 */
	@JavascriptInterface
	public void openWebviewImage(String url);

	@JavascriptInterface
	public void completeYD();

	@JavascriptInterface
	public void openPackingBox();

	@JavascriptInterface
	public void openNewUrl(String channelCode, String advId,
			int splashStartPosition, int cityId, int jumptype, int redpackType);

	@JavascriptInterface
	public void openNewUrlJS(String name, String title, int scheme,
			int redpackType, int appLinkID, int contentType,
			int splashStartPosition);

	@JavascriptInterface
	public void openGiftActivity();

	@JavascriptInterface
	public void signPopWindow(final int type);

	@JavascriptInterface
	public void giftPopWindow();

	@JavascriptInterface
	public void softPopWindow();

	@JavascriptInterface
	public void popularizedPopWindow(String jsonStr);

	@JavascriptInterface
	public void webViewLog(String msg);

	/**** 以下代之为发帖回帖使用 */
	@JavascriptInterface
	public void removeForumReplyBottom();

	@JavascriptInterface
	public void addForumReplyBottom(int fid, int tid);

	@JavascriptInterface
	public void openForumPublishActivity();

	@JavascriptInterface
	public void fetchFavAndFlowerInfo(int fid, int tid);// 获取自己是否喜欢和喜欢个数

	@JavascriptInterface
	public void openForumFlowerActivity(int fid, int replyCount);// 进入评论列表页

	@JavascriptInterface
	public void openGiftDetailActivity(int id);// 跳转到淘号详细信息

	@JavascriptInterface
	public void openPublishActivity(int fid);// 跳转到我的发帖列表

	@JavascriptInterface
	public void openForumListActivity(int fid, int type); // 跳转到我的回复

}
