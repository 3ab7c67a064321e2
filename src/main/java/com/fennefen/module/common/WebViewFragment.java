/*
 * Web page fragment that registers itself with page JavaScript under two names, JsArticleInterface
 * and JsToAppUtils. Through them, page scripts can open native forum, gift, person and setting
 * screens, show dialogs, add or remove the forum reply bar, log out and steer back navigation.
 * Bridge calls arrive off the UI thread, so handlers that touch views or fragments first post a
 * Runnable to webView or to the activity's UI thread. Many handlers wrap their work in try/catch
 * and print the stack trace. Several send logged-out users to the UserCenterSDK login screen
 * instead.
 */
package com.fennefen.module.common;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.fennefen.AllianceApplication;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseWebViewFragment;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.LogUtils;
import com.fennefen.common.utils.LoginStateManager;
import com.fennefen.module.common.js.JsArticleInterface;
import com.fennefen.module.common.js.JsToAppUtils;
import com.fennefen.module.dialog.GiftDialog;
import com.fennefen.module.dialog.SoftDialog;
import com.fennefen.module.forum.ForumDetailActivity;
import com.fennefen.module.forum.ForumFlowerActivity;
import com.fennefen.module.forum.ForumImageActivity;
import com.fennefen.module.forum.ForumListActivity;
import com.fennefen.module.forum.ForumPublishActivity;
import com.fennefen.module.forum.ForumReplyActivity;
import com.fennefen.module.forum.ForumReplyBottomFragment;
import com.fennefen.module.gift.GiftDetailActivity;
import com.fennefen.module.person.PersonActivity;
import com.fennefen.module.person.packingbox.PackingBoxActivity;
import com.fennefen.module.person.setting.RemindSettingActivity;
import com.elrevan.R;
import com.zendevan.UserCenterSDK;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WebViewFragment extends BaseWebViewFragment implements JsArticleInterface,JsToAppUtils{

	private int webViewType = 13;

	@Override
	public View createContentView() {
		return super.createContentView();
	}
	
	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	public void setupWebView() {
		super.setupWebView();
		// Both names bind this same object; on API 17 and later, the page can call only methods
		// marked @JavascriptInterface.
		webView.addJavascriptInterface(this, "JsArticleInterface");
		webView.addJavascriptInterface(this, "JsToAppUtils");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@SuppressLint("SimpleDateFormat") 
	public String formatDate(Date date){
		SimpleDateFormat dateFormat;
		String newDate;
		// A new formatter is made on every call because SimpleDateFormat is not thread-safe, and
		// this runs on the bridge thread. It gives a zero-padded year-month-day in the default
		// time zone.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		newDate = dateFormat.format(date);
		return newDate;
	}
	
	/**
	 * 保存当天的签到日期
	 */
	private void buildRequestHeaders(){
		// Stores today's formatted date under "alliance_sign_date" in shouji site mode and under
		// "jifen_sign_date" otherwise. Its only caller is signPopWindow(1).
		String key="alliance_sign_date";
		if(AppConfig.isShoujiSite){
			BoxBindUtils.setValue(key,formatDate(new Date()));
		}else {
			key="jifen_sign_date";
			BoxBindUtils.setValue(key,formatDate(new Date()));
		}
	}


	/************************************* 以下是与js交互 ***************************************/

	@JavascriptInterface
	@Override
	public void openNewUrl(String url, String title,int favorite,int sendFlower,int fid,int pid) {
		try {
			if(activity != null){
				Intent intent = null;
				// pid picks the screen: any value other than -1 or 0 opens ForumReplyActivity, -1
				// opens PersonActivity, and 0 opens ForumDetailActivity. All three receive the
				// same six extras.
				if (pid != -1 && pid != 0) {
					intent = new Intent(AllianceApplication.appContext, ForumReplyActivity.class);
				}else if (pid == -1) {
					intent = new Intent(AllianceApplication.appContext, PersonActivity.class);
				}else {
					intent = new Intent(AllianceApplication.appContext, ForumDetailActivity.class);
				}
				intent.putExtra("extra url", url);
				intent.putExtra("extra title", title);
				intent.putExtra("extra favorite", favorite);
				intent.putExtra("extra send flower", sendFlower);
				intent.putExtra("extra fid", fid);
				intent.putExtra("extra pid", pid);
                activity.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@JavascriptInterface
	@Override
	public void openNewUrlJS(String url, String title,int favorite,int sendFlower, int fid, int pid,int type) {
		try {
			if(activity != null){
				if(AppConfig.getInstance(AllianceApplication.appContext).isLoggedIn()){
					Intent intent = new Intent(AllianceApplication.appContext, PersonActivity.class);
					// Appends a version query parameter, using "&" when the URL already has a "?".
					// For example, "a?x=1" becomes "a?x=1&version=" plus the version name. A null
					// url becomes "null?version=…" instead of throwing.
					intent.putExtra("extra url", url+(String.valueOf(url).contains("?")?"&":"?")+"version="+CommonUtils.getVersionName(AllianceApplication.appContext));
					intent.putExtra("extra title", title);
					intent.putExtra("extra favorite", favorite);
					intent.putExtra("extra send flower", sendFlower);
					intent.putExtra("extra fid", fid);
					intent.putExtra("extra pid", pid);
					// type 1 adds a "type" extra of 19; any other type adds nothing.
					if (type == 1) {
						intent.putExtra("type", 19);
					}
					activity.startActivity(intent);
				}else{
					// The login screen is started from the application context, and then the
					// slide-in animation is applied to the current activity.
					UserCenterSDK.getInstance().toLMLoginActivity(AllianceApplication.appContext);
					UserCenterSDK.getInstance().setLmCancleVisible(true);// 左侧关闭是否显示
					UserCenterSDK.getInstance().setLmNoLoginToSeeVisible(false);// 底部提示
					UserCenterSDK.getInstance().setLMWelcomeToLogin(false);// 登录注册界面欢迎登录文字显示
					activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.keep_position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@JavascriptInterface
	@Override
	public void openForumListActivity(int module, int type) {
		try {
			if(activity != null){
				Intent intent = new Intent(AllianceApplication.appContext, ForumListActivity.class);
				intent.putExtra("extra_fid", module);
				intent.putExtra("type", type);
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@JavascriptInterface
	@Override
	public void openForumPublishActivity() {
		Intent intent = new Intent(AllianceApplication.appContext, ForumPublishActivity.class);
		intent.putExtra("extra fid", 0);
		// Started from the fragment with request code 100, so the result returns to
		// onActivityResult below; fid is fixed at 0 here.
		startActivityForResult(intent, 100);
	}

	@JavascriptInterface
	@Override
	public void openPublishActivity(int fid) {
		try {
			if(activity != null){
				if(AppConfig.getInstance(AllianceApplication.appContext).isLoggedIn()){
					Intent intent = new Intent(AllianceApplication.appContext,
							ForumPublishActivity.class);
					intent.putExtra("extra fid", fid);
					activity.startActivity(intent);
				}else{
					UserCenterSDK.getInstance().toLMLoginActivity(AllianceApplication.appContext);
					UserCenterSDK.getInstance().setLmCancleVisible(true);// 左侧关闭是否显示
					UserCenterSDK.getInstance().setLmNoLoginToSeeVisible(false);// 底部提示
					UserCenterSDK.getInstance().setLMWelcomeToLogin(false);// 登录注册界面欢迎登录文字显示
					activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.keep_position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	@Override
	public void popularizedPopWindow(final String url) {
		// Posting to webView moves dialog creation onto the UI thread, because the bridge thread
		// cannot build views.
		webView.post(new Runnable() {
			@Override
			public void run() {
				showPopularizedDialog(url);
			}
		});
	}

	void showPopularizedDialog(String url) {
		try {
			if(activity != null){
				SoftDialog dialog = new SoftDialog(activity);
				dialog.show();
				// setContent is called after show; showSoftDialog passes null here instead of a
				// URL.
				dialog.setContent(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@JavascriptInterface
	@Override
	public void signPopWindow(int flag) {
		// Only flag 1 records the sign date; every other value is ignored.
		if(flag==1){
			buildRequestHeaders();
		}
	}
	
	@JavascriptInterface
	@Override
	public void completeYD() {
		// Records completion in BoxBindUtils first, then sets the home URL.
		BoxBindUtils.setYdCompleted(true);
		setUrl(ApiUrls.ALLIANCE_HOME_URL);
	}
	
	@JavascriptInterface
	@Override
	public void logOut() {
		if (activity != null) {
			try {
				// User data is cleared, then the login screen opens, then LoginStateManager is
				// told about the logout. An exception at any step skips the steps after it.
				CommonUtils.clearUserData();
				UserCenterSDK.getInstance().toLMLoginActivity(AllianceApplication.appContext);
				LoginStateManager.getInstance().onLogout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@JavascriptInterface
	@Override
	public void openPackingBox() {
		// An empty stored value under key "I" sends the user to login; any other value opens the
		// packing box screen.
		if(TextUtils.isEmpty(BoxBindUtils.getValue("I", ""))){
			UserCenterSDK.getInstance().toLMLoginActivity(AllianceApplication.appContext);
			UserCenterSDK.getInstance().setLmCancleVisible(true);// 左侧关闭是否显示
			UserCenterSDK.getInstance().setLmNoLoginToSeeVisible(false);// 底部提示
			UserCenterSDK.getInstance().setLMWelcomeToLogin(false);// 登录注册界面欢迎登录文字显示
			activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.keep_position);
		}else{
			Intent intent = new Intent(activity, PackingBoxActivity.class);
			startActivity(intent);
		}
	}

	@JavascriptInterface
	@Override
	public void fetchFavAndFlowerInfo(final int favorite, final int sendFlower) {
		try {
			// FavAndFlowerRunnable receives this fragment, then sendFlower, then favorite, which
			// is the reverse of this method's parameter order. It runs on the UI thread.
			activity.runOnUiThread(new FavAndFlowerRunnable(this, sendFlower, favorite));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	@Override
	public void jsGoBack() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				goBackOrFinish();
			}
		});
	}

	void goBackOrFinish() {
		try {
			// When goBack returns false, the host activity is finished instead.
			if (!goBack()) {
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@JavascriptInterface
	@Override
	public void webViewLog(String str) {
		LogUtils.debug("webView log", str);
	}

	@JavascriptInterface
	@Override
	public void softPopWindow() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				showSoftDialog();
			}
		});
	}

	void showSoftDialog() {
		try {
			if(activity != null){
				SoftDialog dialog = new SoftDialog(activity);
				dialog.show();
				dialog.setContent(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	@Override
	public void openWebviewImage(String url) {
		try {
			// While there is no network, no image screen opens and the call is silently dropped.
			if (activity != null&&!CommonUtils.isNoNetwork()) {
				Intent intent = new Intent(AllianceApplication.appContext,ForumImageActivity.class);
				intent.putExtra("url", url);
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@JavascriptInterface
	@Override
	public void openRemindSetting() {		
		try {
			if (activity != null) {
				Intent intent = new Intent(AllianceApplication.appContext,RemindSettingActivity.class);
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	@Override
	public void switchPersonFragment() {		
		webView.post(new Runnable() {
			@Override
			public void run() {
				showPersonFragment();
			}
		});
	}

	void showPersonFragment() {
		try {
			// Only a MainActivity host has the bottom bar; in any other host this does nothing.
			if(activity instanceof MainActivity){
				((MainActivity)activity).mBottomFragment.checkTab(R.id.rb_person);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	@Override
	public void setSwipeRefresh(boolean flag) {
		setRefreshing(flag);
	}

	@JavascriptInterface
	@Override
	public void openReplyInput(String url, String title, int pid, int rid,int childid, String childname) {
		try {
			// Login is checked before activity. The extras are shifted: "extra rid" gets childid,
			// "extra fid" gets pid, and "extra pid" gets rid.
			if (AppConfig.getInstance(AllianceApplication.appContext).isLoggedIn()) {
				if (activity != null) {
					Intent intent = new Intent(AllianceApplication.appContext,ForumReplyActivity.class);
					intent.putExtra("extra url", url);
					intent.putExtra("extra title", title);
					intent.putExtra("extra rid", childid);
					intent.putExtra("extra fid", pid);
					intent.putExtra("extra pid", rid);
					intent.putExtra("extra child name", childname);
					intent.putExtra("extra ischildReply",true);
					activity.startActivity(intent);
				}
			}else {
				// This login launch passes the activity and request code 200, while the other
				// launches here pass the application context.
				UserCenterSDK.getInstance().toLMLoginActivity(activity,200);
				UserCenterSDK.getInstance().setLmCancleVisible(true);// 左侧关闭是否显示
				UserCenterSDK.getInstance().setLmNoLoginToSeeVisible(false);// 底部提示
				UserCenterSDK.getInstance().setLMWelcomeToLogin(false);// 登录注册界面欢迎登录文字显示
				activity.overridePendingTransition(R.anim.slide_in_bottom,R.anim.keep_position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	@Override
	public void setHistoryEnable(boolean canGoBack) {
		setBackEnabled(canGoBack);
	}

	@JavascriptInterface
	@Override
	public void openGiftDetailActivity(int id) {
		try {
			if (activity != null) {
				Intent mIntent = new Intent(getActivity(),GiftDetailActivity.class);
				mIntent.putExtra(GiftDetailActivity.GIFT_ID_EXTRA, id);
				activity.startActivity(mIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	@Override
	public void finish() {
		try {
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	@Override
	public void openForumFlowerActivity(int fid,int sendFlower) {
		try {
			if (activity != null) {
				Intent mIntent = new Intent(AllianceApplication.appContext, ForumFlowerActivity.class);
				mIntent.putExtra("extra fid", fid);
				// sendFlower is not forwarded; the screen always opens on tab 1.
				mIntent.putExtra("tab", 1);
				activity.startActivity(mIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	@Override
	public void removeForumReplyBottom() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				removeReplyBottom();
			}
		});
	}

	void removeReplyBottom() {
		// Finds whatever fragment is in rl_forum_bottom; if the container is empty, nothing is
		// removed.
		Fragment mFragment = getFragmentManager().findFragmentById(R.id.rl_forum_bottom);
		if (mFragment != null) {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.remove(mFragment);
			transaction.commit();
		}
	}
	
	@JavascriptInterface
	@Override
	public void addForumReplyBottom(final int fid, final int pid) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				addReplyBottom(fid, pid);
			}
		});
	}

	void addReplyBottom(int fid,int pid) {
		ForumReplyBottomFragment mReplyBottomFragment = new ForumReplyBottomFragment();
		mReplyBottomFragment.setFid(fid);
		mReplyBottomFragment.setPid(pid);
		mReplyBottomFragment.setReplyToOwner(false);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Uses replace, so a repeat call swaps in a fresh bar instead of stacking a second one.
		// The new bar starts with reply-to-owner off.
		transaction.replace(R.id.rl_forum_bottom, mReplyBottomFragment);
		transaction.commit();
	}

	@JavascriptInterface
	@Override
	public void giftPopWindow() {
		webView.post(new Runnable() {
			@Override
			public void run() {
				showGiftDialog();
			}
		});
	}

	void showGiftDialog() {
		try {
			if(activity != null){
				GiftDialog dialog = new GiftDialog(activity);
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	@Override
	public void openGiftActivity() {
		try {
			// Runs only inside MainActivity, handing this fragment to OpenGiftRunnable on the UI
			// thread.
			if (activity instanceof MainActivity) {
				activity.runOnUiThread(new OpenGiftRunnable(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100 from openForumPublishActivity is handled. On RESULT_OK with a non-empty
		// "extra url", history is cleared and that URL is loaded. Super is called for every
		// request code.
		if (requestCode == 100) {
			if (resultCode == getActivity().RESULT_OK && null != data) {
				if(!TextUtils.isEmpty(data.getStringExtra("extra url"))){
					webView.clearHistory();
					loadUrl(data.getStringExtra("extra url"));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
