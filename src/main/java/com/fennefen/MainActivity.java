/*
 * Hosts the app's main screen: a bottom tab bar fragment plus one container that shows a single
 * module fragment at a time (home, forum, popularize, gift or person). The starting tab comes from
 * an intent extra, is replaced by saved state when the activity is recreated, and is then shown by
 * setupBottomBar through switchModule. switchModule creates module fragments lazily, hides the
 * current one, and adds or shows the chosen one by tag. EventBus events switch tabs, handle logout
 * and toggle a login prompt banner. onResume requests user info whenever a stored day stamp
 * differs from today's date.
 */
package com.fennefen;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.fennefen.common.AppConfig;
import com.fennefen.common.event.ForumRefreshEvent;
import com.fennefen.common.event.FragmentSwitchEvent;
import com.fennefen.common.event.LogoutEvent;
import com.fennefen.common.baseui.BaseFragment;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.utils.ActivityStack;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpManager;
import com.fennefen.http.HttpSessionManager;
import com.fennefen.module.common.BottomFragment;
import com.fennefen.module.common.PopularizeFragment;
import com.fennefen.module.forum.ForumFragment;
import com.fennefen.module.gift.GiftFragment;
import com.fennefen.module.home.HomeFragment;
import com.fennefen.module.person.PersonFragment;
import com.elrevan.R;
import com.umeng.update.UmengUpdateListener;
import com.ralterix.common.UpgradeListener;
import com.ralterix.module.UpgradeAgent;
import com.zendevan.UserCenterSDK;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends BaseFragmentActivity {
	/**
	 * A value of -1 marks that back has never been pressed; the current time minus -1 is always
	 * above 2000, so the first press only shows the toast.
	 */
	private long lastBackPressTime = -1;
	/**
	 * Radio id of the selected tab. switchModule updates it only after a fragment is actually
	 * shown, so a person tap redirected to login keeps the previous tab.
	 */
	private int selectedModuleId = R.id.rb_home;
	/**
	 * Read from the "isVisitor" extra and left true when the intent or the extra is absent.
	 */
	public boolean isVisitor = true;

	/**
	 * The module fragments stay null until switchModule creates them or restoreState recovers them
	 * by tag.
	 */
	BaseFragment homeFragment;

	private BaseFragment forumFragment;
	private BaseFragment giftFragment;
	private PopularizeFragment popularizeFragment;
	/**
	 * The fragment switchModule showed last, which it hides on the next switch. It is null after
	 * recreation, which is why restoreState hides every recovered module itself.
	 */
	private BaseFragment currentFragment;

	private BaseFragment personFragment;
	
	private RelativeLayout loginPromptLayout;

	/**
	 * Bundle key under which onSaveInstanceState stores selectedModuleId and restoreState reads it
	 * back.
	 */
	public static final String EXTRA_NAME_CURR_FRAG_ID = "curr frag id";

	/**
	 * Tags passed to the fragment manager so that fragments recreated by the system are found by
	 * findFragmentByTag and not added a second time.
	 */
	public static final String FRAG_BOTTOM = "frag_bottom";
	public static final String FRAG_HOME = "frag_home";
	public static final String FRAG_FORUM = "frag_forum";
	public static final String FRAG_GIFT = "frag_gift";
	public static final String FRAG_PERSON = "frag_person";
	public static final String FRAG_POPULARIZE = "frag_popularize";

	public BottomFragment mBottomFragment;
	
	/**
	 * Read from the "mi_push_switch_fragment" extra: 2, 3 and 4 select the popularize, forum and
	 * gift tabs; any other value, including the default -1, selects home.
	 */
	private int pushSwitchTarget = -1;

	/**
	 * Creates the bar only once, with the selected tab checked, and places it under FRAG_BOTTOM.
	 * It then shows the matching module. commitAllowingStateLoss keeps the commit from throwing if
	 * state has already been saved.
	 */
	private void setupBottomBar() {
		if (mBottomFragment == null) {
			mBottomFragment = new BottomFragment();
			mBottomFragment.setCheckedId(selectedModuleId);
		}

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.rl_bottom_container, mBottomFragment,
				FRAG_BOTTOM);
		transaction.commitAllowingStateLoss();

		switchModule(selectedModuleId);
	}

	/**
	 * update userInfo
	 */
	private void refreshUserInfo() {
		// An empty value under key "I" skips the request; switchModule uses the same check to send
		// the person tab to the login screen.
		if (!TextUtils.isEmpty(BoxBindUtils.getString("I", ""))) {
			HttpManager.getInstance().request(ApiUrls.getUserInfoUrl(), null,
					new UserInfoCallback(this,
							JSONObject.class));
		}
	}

	/**
	 * Formats with the default locale and time zone to day precision, so onResume's comparison
	 * changes only when the calendar day changes. A new formatter is built on each call.
	 */
	public String dateFormatUtils(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String Date = formatter.format(date);
		return Date;
	}

	/**
	 * Creates an unattached bar if none exists, so this never dereferences null, and returns that
	 * bar's checked id.
	 */
	public int getChecked() {
		if (mBottomFragment == null) {
			mBottomFragment = new BottomFragment();
		}
		return mBottomFragment.getCheckedId();
	}

	/**
	 * Clears login info, opens the login screen with the application context, then finishes every
	 * activity tracked by ActivityStack.
	 */
	public void logOut() {
		CommonUtils.clearLoginInfo();
		UserCenterSDK.getInstance().toLMLoginActivity(
				AllianceApplication.appContext);
		ActivityStack.getInstance().finishAll();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 200 with RESULT_OK checks the person tab in the bar; any other result
		// leaves the tabs alone.
		if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				if (mBottomFragment != null) {
					mBottomFragment.checkTab(R.id.rb_person);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit. For example, a press at t=10000 stores the time and
		// shows the toast. A press at t=11500 differs by 1500, so all activities finish. A press
		// at t=12500 instead restarts the window.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			ToastUtils2.show(R.string.press_again_exit);
			lastBackPressTime = System.currentTimeMillis();
		} else {
			// The cast selects the Class overload of finishAllExcept for the null argument.
			ActivityStack.getInstance().finishAllExcept((Class<?>) null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any event can arrive so the onEventMainThread handlers below receive
		// them; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		Intent intent = getIntent();
		if (intent != null) {
			isVisitor = intent.getBooleanExtra("isVisitor", true);
			pushSwitchTarget = intent.getIntExtra("mi_push_switch_fragment",-1);
		}
		
		if(pushSwitchTarget == 2){
			selectedModuleId = R.id.rb_popularize;
		}else if(pushSwitchTarget == 3){
			selectedModuleId = R.id.rb_forum;
		}else if(pushSwitchTarget == 4){
			selectedModuleId = R.id.rb_gift;
		}else{
			selectedModuleId = R.id.rb_home;
		}

		AppConfig configOper = AppConfig
				.getInstance(AllianceApplication.appContext);
		configOper.loadConfig();
		// Saved state overrides the tab chosen from the intent and hides recovered fragments,
		// before setupBottomBar shows one.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}
		setupBottomBar();

		// The Handler is created on the main thread, so DelayedTask runs there 5000 ms later,
		// holding this activity.
		new Handler().postDelayed(new DelayedTask(this), 5000);

		// 注册下载广播监听
		IntentFilter downloadFailFilter = new IntentFilter(
				"alliance.download.fail");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(downloadFailReceiver, downloadFailFilter);
		/**
		 * 初始化小米推送sdk
		 */
		com.xiaomi.mipush.sdk.c.b(this, AppConfig.getInstance(AllianceApplication.appContext).getDeviceId(), null);

		loginPromptLayout = (RelativeLayout) findViewById(R.id.rl_login);
		loginPromptLayout.setOnClickListener(new LoginClickListener(MainActivity.this));
        
        // When the tip was closed the banner is hidden only if currently shown; otherwise it is
        // forced visible.
        if(AppConfig.getInstance(AllianceApplication.appContext).isLoginTipClosed()){
           if (loginPromptLayout.isShown()) {
					loginPromptLayout.setVisibility(View.GONE);
				}
        }else{
        	loginPromptLayout.setVisibility(View.VISIBLE);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bus registration and the receiver from onCreate, and removes the upgrade
		// listener.
		EventBus.getDefault().unregister(this);
		UpgradeAgent.removeUpgradeListener(upgradeListener);
		unregisterReceiver(downloadFailReceiver);
	}

	/**
	 * 退出登录
	 * 
	 * @param event
	 */
	public void onEventMainThread(LogoutEvent event) {
		// On logout the HTTP session is cleared, the banner is hidden, and two cached info strings
		// are emptied in AppConfig.
		if (event != null) {
			HttpSessionManager.getInstance().clearSession();
			if (loginPromptLayout != null) {
				loginPromptLayout.setVisibility(View.GONE);
			}
			AppConfig.putString(AllianceApplication.appContext,
					"key_alliance_info", "");
			AppConfig.putString(AllianceApplication.appContext,
					"key_jifen_info", "");
		}
	}
	
	public void onEventMainThread(ForumRefreshEvent event) {
		// Unlike onCreate, this re-evaluates the banner both ways, showing it again if the tip is
		// no longer closed.
		loginPromptLayout.setVisibility(AppConfig.getInstance(AllianceApplication.appContext).isLoginTipClosed() ? View.GONE : View.VISIBLE);
	}

	public void onEventMainThread(FragmentSwitchEvent event) {
		if (event != null) {
			// Uses the same index mapping as pushSwitchTarget in onCreate. mBottomFragment is set
			// by setupBottomBar during onCreate, so it exists when events arrive.
			if (event.getIndex() == 2) {
				selectedModuleId = R.id.rb_popularize;
			} else if (event.getIndex() == 3) {
				selectedModuleId = R.id.rb_forum;
			} else if(event.getIndex() == 4){
				selectedModuleId = R.id.rb_gift;
			} else {
				selectedModuleId = R.id.rb_home;
			}
			mBottomFragment.checkTab(selectedModuleId);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The cast holds because homeFragment is only ever a HomeFragment, whether created in
		// switchModule or recovered by the FRAG_HOME tag.
		if (homeFragment != null) {
			((HomeFragment) homeFragment).needDateCheck = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty or older stored stamp differs from today's formatted date and triggers
		// refreshUserInfo.
		if (!BoxBindUtils.getString("is_update_user_cookie", "").equals(
				dateFormatUtils(new Date()))) {
			refreshUserInfo();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The tab id is written before the bar saves its own state into the same bundle and before
		// super saves.
		outState.putInt(EXTRA_NAME_CURR_FRAG_ID, selectedModuleId);

		mBottomFragment.onSaveInstanceState(outState);

		super.onSaveInstanceState(outState);
	}

	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// If the key is missing, the id derived from the intent is kept.
			selectedModuleId = savedInstanceState.getInt(EXTRA_NAME_CURR_FRAG_ID,
					selectedModuleId);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();

			// Each recovered fragment is hidden because currentFragment is null after recreation;
			// without this, several modules would be visible at once after the next switch.
			homeFragment = (BaseFragment) fragmentManager
					.findFragmentByTag(FRAG_HOME);
			if (homeFragment != null) {
				transaction.hide(homeFragment);
			}

			forumFragment = (BaseFragment) fragmentManager
					.findFragmentByTag(FRAG_FORUM);
			if (forumFragment != null) {
				transaction.hide(forumFragment);
			}

			popularizeFragment = (PopularizeFragment) fragmentManager
					.findFragmentByTag(FRAG_POPULARIZE);
			if (popularizeFragment != null) {
				transaction.hide(popularizeFragment);
			}

			giftFragment = (BaseFragment) fragmentManager
					.findFragmentByTag(FRAG_GIFT);
			if (giftFragment != null) {
				transaction.hide(giftFragment);
			}

			personFragment = (BaseFragment) fragmentManager
					.findFragmentByTag(FRAG_PERSON);
			if (personFragment != null) {
				transaction.hide(personFragment);
			}

			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Maps a tab id to its fragment and tag and creates the fragment on first use. It then hides
	 * the previous fragment and shows the new one in one transaction. An unknown id, or the person
	 * tab with no user, leaves fragment null, so nothing changes.
	 */
	public void switchModule(int checkId) {
		BaseFragment fragment = null;
		String fragTag = FRAG_HOME;
		switch (checkId) {
		case R.id.rb_home:
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
			}
			fragment = homeFragment;
			fragTag = FRAG_HOME;
			break;
		case R.id.rb_forum:
			if (forumFragment == null) {
				forumFragment = new ForumFragment();
			}
			fragment = forumFragment;
			fragTag = FRAG_FORUM;
			break;
		case R.id.rb_popularize:
			if (popularizeFragment == null) {
				popularizeFragment = new PopularizeFragment();
			}
			fragment = popularizeFragment;
			fragTag = FRAG_POPULARIZE;
			break;
		case R.id.rb_gift:
			if (giftFragment == null) {
				giftFragment = new GiftFragment();
			}
			fragment = giftFragment;
			fragTag = FRAG_GIFT;
			break;
		case R.id.rb_person:
			// With no user, opens the login screen with its cancel, no-login and welcome options
			// set, plays a slide-in animation and re-checks the previously selected tab in the
			// bar.
			if (TextUtils.isEmpty(BoxBindUtils.getString("I",
					""))) {
				UserCenterSDK.getInstance().toLMLoginActivity(
						AllianceApplication.appContext);
				UserCenterSDK.getInstance().setLmCancleVisible(true);
				UserCenterSDK.getInstance().setLmNoLoginToSeeVisible(false);
				UserCenterSDK.getInstance().setLMWelcomeToLogin(false);
				overridePendingTransition(R.anim.slide_in_bottom,
						R.anim.keep_position);
				mBottomFragment.checkTab(this.selectedModuleId);
				
			} else {
				if (personFragment == null) {
					personFragment = new PersonFragment();
				}
				fragment = personFragment;
				fragTag = FRAG_PERSON;
			}

			break;
		}

		if (fragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			Fragment f = fragmentManager.findFragmentByTag(fragTag);
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			if (currentFragment != null) {
				transaction.hide(currentFragment);
			}
			// Adds the fragment only if it is neither found by tag nor already added, otherwise
			// shows it. For example, the first home tap adds HomeFragment, and later taps only
			// show it.
			if (f == null && !fragment.isAdded()) {
				transaction.add(R.id.rl_module_container, fragment, fragTag);
			} else {
				transaction.show(fragment);
			}

			transaction.commitAllowingStateLoss();
			// Updated only after a fragment is committed, so the redirected person case keeps the
			// old tab.
			currentFragment = fragment;
			selectedModuleId = checkId;
		}
	}

	/**
	 * Callbacks bound to this activity; upgradeListener is the instance onDestroy removes, and
	 * downloadFailReceiver is the one registered in onCreate.
	 */
	UmengUpdateListener umengUpdateListener = new UmengUpdateCallback(this);

	UpgradeListener upgradeListener = new MainUpgradeListener(this);

	BroadcastReceiver downloadFailReceiver = new DownloadFailReceiver(this);
}
