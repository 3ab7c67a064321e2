/*
 * Shows several personal-area pages in one activity: intent extras set the page type, title, fid
 * and URL. These go to a title fragment and a web view fragment in two containers. The URL is
 * handed to the web fragment while the first fragment transaction is still open. Back navigation
 * depends on the page type, a from-desktop flag and push flags.
 */
package com.fennefen.module.person;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.BaseWebViewFragment;
import com.fennefen.module.common.WebViewFragment;
import com.elrevan.R;

/**
 * @ClassName PersonActivity.java
 * @Description 我的Activity，继承BaseFragmentActivity，用于使用Fragment跳转页面
 */
public class PersonActivity  extends BaseFragmentActivity{

	/**
	 * Values for the "type" extra, passed on to PersonTitleFragment. TYPE_SCAN_QR_CODE_PAGE is 19,
	 * the literal used in the back handlers.
	 */
	public static final int TYPE_MESSAGE = 0;
	public static final int TYPE_CREDIT = 1;
	public static final int TYPE_SHARE = 2;
	public static final int TYPE_SOFT = 3;
	public static final int TYPE_PERSON_SET = 4;
	public static final int TYPE_GAME = 5;
	public static final int TYPE_REPLY = 6;
	public static final int TYPE_SETTING = 7;
	public static final int TYPE_HELP = 8;
	public static final int TYPE_SIGN = 9;
	public static final int TYPE_SCORE = 10;
	public static final int TYPE_REMIND = 11;
	public static final int TYPE_ABOUT = 12;
	public static final int TYPE_CHANGE_PWD = 13;
	public static final int TYPE_CHANGE_TEL = 14;
	
	public static final int TYPE_PACKING_BOX = 20;
	public static final int TYPE_SALARY_DETAIL = 21;
	public static final int TYPE_LOTTERY = 22;
	public static final int TYPE_KA_DETAIL = 23;
	
	public static final int TYPE_HELP_DETAIL = 24;

	/**
	 * Holds the same key that onCreate reads.
	 */
	public static final String FROM_DESKTOP = "from_desktop";
	public static final int EARNING_SOFT = 15;
	public static final int HOME_SIGN = 16;
	public static final int HOME_EXPC_SCORE = 17;
	public static final int COMMON_QUESTION = 18;
	public static final int TYPE_SCAN_QR_CODE_PAGE = 19;
	//我的入口进去的各个分类页，如充值、积分、游戏等
	//对于其中多个入口次相似的页面，可在启动时确认类别，展示不同的界面，所以将这些界面放在一个Activity中处理，通过类别区分。
	private int type;//界面的类型值
	private String url;//界面的url
	//标题页和网页两个Fragment
	private PersonTitleFragment titleFragment;
	private WebViewFragment webViewFragment;
	/**
	 * The default of 15 is always overwritten in onCreate, where a missing extra gives 0.
	 */
	private int fid = 15;
	private String title;
	private boolean fromDesktop;
	private int miPushFlag;
	private boolean appRunning;

	/**
	 * @Description 初始化标题Fragment和网页Fragment
	 */
	private void initFragments(){
		if(webViewFragment == null){
			webViewFragment = new WebViewFragment();
		}
		// Title info is set before the transaction places the fragment.
		titleFragment.setTitleInfo(title, fid, url);
		//初始化Fragment的事务
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.rl_top, titleFragment);
		fragmentTransaction.replace(R.id.rl_module, webViewFragment);
		// switchModule runs before commit, so loadUrl starts and commits its own transaction
		// before this one.
		this.switchModule();
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	private void loadUrl(String url){
		// Creates the web fragment if this runs before initFragments has made one.
		if(webViewFragment == null){
			webViewFragment = new WebViewFragment();
		}
		((BaseWebViewFragment)webViewFragment).setUrl(url);
		FragmentTransaction fragmentTransaction1 = getFragmentManager().beginTransaction();
		fragmentTransaction1.show(titleFragment);
		fragmentTransaction1.commitAllowingStateLoss();
	}

	/*
	 * 返回按钮处理
	 */
    public void backPressed(){
		// Lottery pages leave at once and skip the web history; other pages step back through the
		// web view first and leave only if goBack returns false.
		if(type == TYPE_LOTTERY){
			super.onBackPressed();
		}
		else if(webViewFragment!=null && webViewFragment.canGoBack()){
			if(!webViewFragment.goBack()){
				super.onBackPressed();
			}
		}
		else if(19 == type && fromDesktop){
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |	Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		else{
			PersonActivity.super.onBackPressed();
		}
    }

	public boolean isRunning() {
		return appRunning;
	}

	public int miPushFlagData() {
		return miPushFlag;
	}

	@Override
	public void onBackPressed() {
		// Execution continues after this block, so unless the push case applies,
		// super.onBackPressed also runs.
		if(19 == type && fromDesktop){
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |	Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		// When opened from a push with flag 1 while the app was not running, the main screen opens
		// if a token and user name are stored; otherwise logOut is called.
		if (miPushFlag == 1 && !appRunning) {
			if(AppConfig.getInstance(this).getUserToken() != null && AppConfig.getInstance(this).getUserName() != null) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
			} else logOut(PersonActivity.this);

		} else super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.fragment_person_webview);
		titleFragment = new PersonTitleFragment();
		Intent intent = getIntent();
		// A missing type falls back to 0, TYPE_MESSAGE.
		type = intent.getIntExtra("type", 0);
		titleFragment.setTitleType(type);
		url = intent.getStringExtra("extra url");
		fromDesktop = intent.getBooleanExtra("from_desktop", false);
		fid = intent.getIntExtra("extra fid", 0);
		miPushFlag = intent.getIntExtra("mi_push_flag", 0);
		appRunning = intent.getBooleanExtra("mi_push_app_is_running_flag", false);
		title = intent.getStringExtra("extra title");
		// Every extra is read first, because initFragments uses title, fid and url.
		initFragments();
	}

	public void switchModule() {
		// A null or empty url loads nothing.
		if(!TextUtils.isEmpty(url)){
			loadUrl(url);
		}
	}

}
