/*
 * Runs a forum thread screen: a title bar fragment on top, a WebViewFragment for the page in the
 * middle, and a reply bar fragment at the bottom. onCreate reads the intent extras and copies the
 * forum ids and reply mode into both bar fragments. It then calls setupViews, which commits all
 * three fragments in one transaction and shows either the reply bar or a login prompt depending on
 * login state. Resize callbacks and a global layout listener share baseHeight, inputMarginHeigt
 * and isSoftInputShown to track the soft keyboard, and the bottom fragment reads these fields.
 * Returning from login or from a child reply refreshes the bar and reloads the page.
 */
package com.fennefen.module.forum;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragment;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.BaseWebViewFragment;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.module.common.WebViewFragment;
import com.fennefen.widget.ResizeLayout;
import com.elrevan.R;

public class ForumReplyActivity extends BaseFragmentActivity implements ResizeLayout.OnResizeListener {
	
	/**
	 * Always a WebViewFragment in practice, but it is cast to BaseWebViewFragment wherever the
	 * page is loaded or reloaded.
	 */
	private BaseFragment moduleFragment;
	private ForumReplyTitleFragment titleFragment;
	private ForumReplyBottomFragment bottomFragment;

	/**
	 * Keys for the extras read in onCreate; the favorite and send-flower values are handed to
	 * FavAndFlowerRunnable rather than stored in fields.
	 */
	public final static String EXTRA_NAME_TITLE = "extra title";
	public final static String EXTRA_NAME_URL = "extra url";
	public final static String EXTRA_NAME_FAVORITE = "extra favorite";
	public final static String EXTRA_NAME_FID = "extra fid";
	public final static String EXTRA_NAME_PID = "extra pid";
	public final static String EXTRA_NAME_RID = "extra rid";
	public final static String EXTRA_NAME_SEND_FLOWER = "extra send flower";
	public final static String EXTRA_NAME_CHILD_NAME = "extra child name";
	public final static String ISCHILDREPLY = "extra ischildReply";
	
	private String title;
	private String url;
	/**
	 * fid and pid default to -1 and rid to 0 when the extra is missing; onNewIntent overwrites
	 * these fields, but the fragments keep the copies they were given in onCreate.
	 */
	private int fid,pid,rid;
	private boolean isChildReply;
	private String childName;
	private int miPushFlag;//云推送启动activity的标记
	private boolean isAppRunning;//点击推送消息时主程序是否在运行的标记
	/**
	 * Read from the "oa" extra with default -1; only TYPE_CITY_MANAGER_OA changes behaviour, in
	 * setupViews.
	 */
	private int source;
	private LinearLayout bottomLayout;
	private RelativeLayout loginLayout;

	public static final int TYPE_CITY_MANAGER_OA = 1;

	/**
	 * Set by OnResize; while true, the global layout listener stops updating baseHeight, so the
	 * closed-keyboard height stays fixed as the reference.
	 */
	public boolean isSoftInputShown = false;
	/**
	 * Stays 0 until the first layout with the keyboard closed. While it is 0, any grow counts as the
	 * keyboard closing, and inputMarginHeigt equals h.
	 */
	int baseHeight = 0;
	
	ResizeLayout resizeLayout;
	/**
	 * Distance between baseHeight and the last shrunken height, read by the bottom fragment's
	 * emoji checkbox; it keeps its last value after the keyboard closes.
	 */
	public int inputMarginHeigt;
	
	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// Sizes of zero, such as oldh on the first layout pass, are skipped.
		if(h > 0 && oldh > 0) {
        	// Shrinking counts as the keyboard opening; for example baseHeight 1800 and h 1000
        	// gives inputMarginHeigt 800.
        	if(h < oldh) {
        		inputMarginHeigt = Math.abs(baseHeight - h);
        		isSoftInputShown = true;
        	} else {
        		// Growing back to at least baseHeight counts as the keyboard closing, so the emoji
        		// popup is dropped and the flower panel returns; for child replies showFlowerPanel
        		// does nothing.
        		if(h >= baseHeight) {
        			bottomFragment.showFlowerPanel();
        			bottomFragment.dismissEmojiPopup();
        			isSoftInputShown = false;
        		} else {
        			inputMarginHeigt = Math.abs(baseHeight - h);
        		}
        	}
        }
	}
	
	
	@Override
	public void finish() {
		// Hides the keyboard before the window goes away.
		CommonUtils.hideKeyboard(this);
		super.finish();
    }
	
	public boolean isRunning() {
		return isAppRunning;
	}

	public int miPushFlag() {
		return miPushFlag;
	}
	
	
	/**
	 * Replaces all three containers in one transaction; commit only schedules the work, so
	 * fragment views do not exist yet when this returns, which is why onCreate posts
	 * FavAndFlowerRunnable afterwards.
	 */
	private void setupViews() {
		if (moduleFragment == null) {
			moduleFragment = new WebViewFragment();
		}
		
		if (titleFragment == null) {
			titleFragment = new ForumReplyTitleFragment();
		}
		// If called before the title fragment's view exists, setTitle only stores the text and
		// onCreateView applies it.
		titleFragment.setTitle(title);
		((BaseWebViewFragment) moduleFragment).setUrl(url);
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.rl_forum_top, titleFragment);
		ft.replace(R.id.rl_forum_module, moduleFragment);
		ft.replace(R.id.rl_forum_bottom, bottomFragment);
		// In OA mode only the web page is visible; the page is also given exit mode 1.
		if (source == TYPE_CITY_MANAGER_OA) {
			ft.hide(titleFragment);
			ft.hide(bottomFragment);
			((BaseWebViewFragment) moduleFragment).setExitMode(1);
		}
		ft.commit();
		
		// The bottom container and the login prompt are mutually exclusive; refreshForumUI flips
		// them once the user logs in.
		bottomLayout = (LinearLayout) findViewById(R.id.rl_forum_bottom);
		loginLayout = (RelativeLayout) findViewById(R.id.rl_login);
		loginLayout.setOnClickListener(new LoginLayoutClickListener(this));
		if (AppConfig.getInstance(AllianceApplication.appContext).isLoggedIn()) {
		       bottomLayout.setVisibility(View.VISIBLE);
		       loginLayout.setVisibility(View.GONE);
	    } else {
	    	   bottomLayout.setVisibility(View.GONE);
	    	   loginLayout.setVisibility(View.VISIBLE);
	    }
	}
	
	/**
	 * Both request codes lead to refreshForumUI, which does nothing while the user is still logged
	 * out.
	 */
	public static final int REQUEST_LOGIN_IN_FORUM = 0x96;
	public static final int REQUEST_FROM_CHILD_REPLY = 0xc8;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOGIN_IN_FORUM) {
			refreshForumUI();
		} else if (requestCode == REQUEST_FROM_CHILD_REPLY) {
			refreshForumUI();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forum_reply);
		resizeLayout = (ResizeLayout) findViewById(R.id.root_view);
		resizeLayout.setOnResizeListener(this);
		
		// Records the layout height as baseHeight on every layout pass while the keyboard is not
		// flagged shown, so OnResize has a closed-keyboard reference.
		resizeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// A positive difference means the root window is taller than this layout. The layout
				// height is kept as baseHeight only while the keyboard is not flagged shown.
				final int heightDifference = resizeLayout.getRootView().getHeight() - resizeLayout.getHeight();
				if (heightDifference >= 0) {
					boolean wasOpened = isSoftInputShown;
					if(!wasOpened) {
	                	baseHeight = resizeLayout.getHeight();
	                }
				}
			}
		});

		// Fresh fragments are created here, so the null checks in setupViews do not create new
		// ones during onCreate.
		moduleFragment = new WebViewFragment();
		titleFragment = new ForumReplyTitleFragment();
		bottomFragment = new ForumReplyBottomFragment();

		Intent intent = getIntent();
		url = intent.getStringExtra(EXTRA_NAME_URL);
		title = intent.getStringExtra(EXTRA_NAME_TITLE);
		pid = intent.getIntExtra(EXTRA_NAME_PID, -1);
		fid = intent.getIntExtra(EXTRA_NAME_FID, -1);
		rid = intent.getIntExtra(EXTRA_NAME_RID, 0);
		isChildReply = intent.getBooleanExtra(ISCHILDREPLY, false);
		childName = intent.getStringExtra(EXTRA_NAME_CHILD_NAME);
		// Push extras: a flag of 1 with the app not running makes the title fragment's back button
		// open the main activity.
		miPushFlag = intent.getIntExtra("mi_push_flag", 0);
		isAppRunning = intent.getBooleanExtra("mi_push_app_is_running_flag", false);
		source = intent.getIntExtra("oa", -1);

		// These setters run before the transaction commits, so the title fragment sees hideActions
		// in onCreateView and the bottom fragment sees the child-reply flag in onActivityCreated.
		titleFragment.setFid(fid);
		titleFragment.setPid(pid);
		titleFragment.setUrl(url);
		
		titleFragment.setHideActions(isChildReply);

		bottomFragment.setFid(fid);
		bottomFragment.setPid(pid);
		bottomFragment.setRid(rid);
		bottomFragment.setChildReply(isChildReply);
		bottomFragment.setChildName(childName);

		setupViews();
		// the state the opener was given reaches the buttons once the fragments' views exist
		new android.os.Handler().post(new com.fennefen.module.common.FavAndFlowerRunnable((com.fennefen.module.common.WebViewFragment) moduleFragment,
				intent.getIntExtra(EXTRA_NAME_SEND_FLOWER, 0), intent.getIntExtra(EXTRA_NAME_FAVORITE, 0)));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuccess = false;
		// Back is always consumed. Normal replies take two presses: the first swaps the reply
		// panel back to the flower panel, the second finishes. Child replies finish at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isChildReply) {
				if (!bottomFragment.isFlowerPanelShown()) {
					bottomFragment.showFlowerPanel();
				} else {
					finish();
				}
			} else if (isChildReply) {
				finish();
			}
			isSuccess = true;
		} else {
			isSuccess = super.onKeyDown(keyCode, event);
		}
		return isSuccess;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only the three ids are refreshed; url, title and the fragments' copies keep their
		// onCreate values.
		pid = intent.getIntExtra(EXTRA_NAME_PID, -1);
		fid = intent.getIntExtra(EXTRA_NAME_FID, -1);
		rid = intent.getIntExtra(EXTRA_NAME_RID, 0);

		super.onNewIntent(intent);
	}

	/**
	 * Reloads the current page; used by refreshForumUI and by the bottom fragment.
	 */
	public void reLoad() {
		if (moduleFragment != null) {
			((BaseWebViewFragment) moduleFragment).reloadPage();
		}
	}

	/**
	 * Used by the title fragment's owner filter; an empty url is ignored.
	 */
	public void reLoadUrl(String url) {
		if (moduleFragment == null) {
			moduleFragment = new WebViewFragment();
		}

		if (!TextUtils.isEmpty(url)) {
			((BaseWebViewFragment) moduleFragment).loadUrl(url);
		}
	}

	public void setFavoriteState(int state) {
		if (titleFragment != null) {
			titleFragment.setFavoriteState(state);
		}
	}

	public void setFlowerState(int state) {
		if (bottomFragment != null) {
			bottomFragment.setFlowerState(state);
		}
	}
	
	/**
	 * Sets a result code with no data intent.
	 */
	public void setResultCode(int reqCode) {
		setResult(reqCode);
	}

	/**
	 * Acts only when logged in: swaps the login prompt for the reply bar, syncs cookies for the
	 * page url when there is one, then reloads so the page picks up the session.
	 */
	public void refreshForumUI() {
		if (AppConfig.getInstance(AllianceApplication.appContext).isLoggedIn()) {
		      loginLayout.setVisibility(View.GONE);
		      bottomLayout.setVisibility(View.VISIBLE);
		     if (!TextUtils.isEmpty(url)) {
                  CommonUtils.syncCookie(url);
              }
		     reLoad();
	    }
	}
	
}
