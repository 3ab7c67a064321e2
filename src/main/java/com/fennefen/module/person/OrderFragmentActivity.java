/*
 * Provides a base activity that shows order lists as swipeable tabs, with a subclass deciding the
 * tabs through supplyTabs. onCreate picks one of two title modes for the pair of radio buttons,
 * restores it from saved state when present, then builds the pager, adapter and title indicator in
 * setupPager. Each TabInfo lazily owns a MyOrderListFragment, which the adapter configures per
 * position and keeps in sync with the fragment the pager really shows. The back button and back
 * key both check whether the screen was opened from a push while the app was not running, and then
 * either log out or return to the main activity instead of just finishing.
 */
package com.fennefen.module.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;

import com.fennefen.AllianceApplication;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.module.forum.TitleIndicator;
import com.fennefen.module.forum.ViewPagerCompat;
import com.elrevan.R;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class OrderFragmentActivity extends BaseFragmentActivity
		implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Intent extra holding the tab index to show first; it overrides the value returned by
	 * supplyTabs.
	 */
	public static final String EXTRA_TAB = "tab";

	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	public static final int FRAGMENT_THREE = 2;
	public static final int FRAGMENT_FOUR = 3;

	protected TitleIndicator mIndicator;
	protected ViewPagerCompat mPager;

	/**
	 * Read from the "mi_push_flag" extra at the end of onCreate; the value 1 turns on the
	 * push-specific back handling.
	 */
	private int pushFlag = -1;
	private boolean pushAppRunning;
	public static final String TITLE_CHANGE_FLAG = "title_change_flag";

	/**
	 * Describes one tab: id, title, an extra int and the fragment class to build, plus the
	 * fragment instance once created.
	 */
	public static class TabInfo implements Parcelable {
		private String title = null;
		private int id;
		private int extra;
		public boolean visible = false;
		public MyOrderListFragment fragment = null;
		public boolean checked = false;
		public Class fragmentClass = null;
		public static final Parcelable.Creator<TabInfo> CREATOR = new TabInfoCreator2();

		public TabInfo(int id, String title, int extra,
				@SuppressWarnings("rawtypes") Class clsFragment) {
			this.title = title;
			this.id = id;
			this.extra = extra;
			this.fragmentClass = clsFragment;
		}

		public TabInfo(int id, String title,
				@SuppressWarnings("rawtypes") Class clsFragment) {
			this(id, title, 0, clsFragment);
		}

		/**
		 * Reads fields in the same order writeToParcel writes them: id, title, extra, then checked
		 * as 1 or 0; fragmentClass and fragment are not carried through the parcel.
		 */
		public TabInfo(Parcel in) {
			this.id = in.readInt();
			this.title = in.readString();
			this.extra = in.readInt();
			this.checked = in.readInt() == 1 ? true : false;
		}

		public int getId() {
			return this.id;
		}

		/**
		 * Passes the filter to the tab's fragment only if it has already been created.
		 */
		public void setFilter(int filter) {
			if (null != fragment) {
				fragment.switchRequestType(filter);
			}
		}

		public String getTitle() {
			return title;
		}

		public int getExtra() {
			return extra;
		}

		/**
		 * Builds the fragment on first use through the class's public no-argument constructor; if
		 * that fails, the stack trace is printed and null is returned.
		 */
		public MyOrderListFragment getFragment() {
			if (fragment == null) {
				try {
					Constructor<?> cons = fragmentClass.getConstructor();
					fragment = (MyOrderListFragment) cons.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return fragment;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.id);
			dest.writeString(this.title);
			dest.writeInt(this.extra);
			dest.writeInt(this.checked == true ? 1 : 0);
		}

	}

	/**
	 * supplyTabs must fill mTabs before the adapter is created, since the adapter keeps that same
	 * list and the off-screen limit is taken from its size.
	 */
	private final void setupPager() {
		mCurrentTab = supplyTabs(mTabs);
		Intent intent = getIntent();
		if (null != intent) {
			mCurrentTab = intent.getIntExtra(EXTRA_TAB, mCurrentTab);
		}
		myAdapter = new MyAdapter(this, getSupportFragmentManager(), mTabs);
		mPager = (ViewPagerCompat) findViewById(R.id.pager);
		mPager.setAdapter(myAdapter);
		mPager.setOnPageChangeListener(this);

		// keep all tabs alive
		mPager.setOffscreenPageLimit(mTabs.size());

		mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		mIndicator.init(mCurrentTab, mTabs, mPager);

		mPager.setCurrentItem(mCurrentTab);
		mLastTab = mCurrentTab;
	}

	/**
	 * Fills the tab list and returns the index of the initially selected tab.
	 */
	protected abstract int supplyTabs(List<TabInfo> outs);

	protected int mCurrentTab = 0;
	protected int mLastTab = -1;
	protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

	public void addTabInfo(TabInfo addInfo) {
		mTabs.add(addInfo);
		myAdapter.notifyDataSetChanged();
	}

	public void addTabInfos(ArrayList<TabInfo> addInfos) {
		mTabs.addAll(addInfos);
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the first tab whose id matches, or null when none does.
	 */
	protected TabInfo getFragmentById(int id) {
		TabInfo retInfo = null;
		if (null == mTabs) {
			return null;
		}
		final int count = mTabs.size();

		for (int i = 0; i < count; i++) {
			TabInfo tinfo = mTabs.get(i);
			if (tinfo.getId() == id) {
				retInfo = tinfo;
				break;
			}
		}

		return retInfo;
	}

	public TitleIndicator getIndicator() {
		return mIndicator;
	}

	protected int getMainViewResId() {
		return R.layout.activity_my_order;
	}

	/**
	 * Matches on tab id rather than position and moves the pager to that tab's index; if several
	 * tabs share the id, the last one wins.
	 */
	public void navigate(int pagerIndex) {
		int count = mTabs.size();

		for (int idx = 0; idx < count; idx++) {
			TabInfo curTabInfo = mTabs.get(idx);
			if (curTabInfo.getId() == pagerIndex) {
				mPager.setCurrentItem(idx);
			}
		}
	}

	private RadioButton left;
	private RadioButton right;

	private int titleMode = 0;

	@Override
	public void onBackPressed() {
		// For a screen opened from a push with the app not running, a missing user id or token
		// leads to logout; otherwise the main activity is started so back does not leave the app.
		if (pushFlag == 1 && !pushAppRunning) {
			if (AppConfig.getInstance(this).getUserId() == null
					|| AppConfig.getInstance(this).getToken() == null) {
				logOut(OrderFragmentActivity.this);
			} else {
				startActivity(new Intent(getApplicationContext(),
						MainActivity.class));
				finish();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_left:
			setModel(2);
			break;
		case R.id.rb_right:
			setModel(1);
			break;
		case R.id.iv_back:
			if (pushFlag == 1 && !pushAppRunning) {
				if (AppConfig.getInstance(this).getUserId() == null
						|| AppConfig.getInstance(this).getToken() == null) {
					logOut(OrderFragmentActivity.this);
				} else {
					startActivity(new Intent(getApplicationContext(),
							MainActivity.class));
					finish();
				}
			} else {
				this.finish();
			}
			break;
		}
	}

	public void setModel(int mode) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getMainViewResId());
		left = (RadioButton) findViewById(R.id.rb_left);
		right = (RadioButton) findViewById(R.id.rb_right);
		// A restored title mode of 1 or 2 skips the default selection below, so the labels stay as
		// they were before recreation.
		if (savedInstanceState != null) {
			try {
				titleMode = savedInstanceState.getInt(TITLE_CHANGE_FLAG);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (titleMode == 1) {
			left.setText(R.string.current_orders);
			right.setText(R.string.history_orders);
		} else if (titleMode == 2) {
			left.setText(R.string.orders_pc);
			right.setText(R.string.orders_phone);
		} else {
			// Only on first creation is the push marked as opened and the title mode chosen from
			// the site setting.
			if (getIntent() != null
					&& (getIntent().getIntExtra("mi_push_flag", -1) == 1)) {
				AppConfig.getInstance(AllianceApplication.appContext)
						.markPushOpened();
			}
			if (AppConfig.isShoujiSite) {
				titleMode = 1;
				left.setText(R.string.current_orders);
				right.setText(R.string.history_orders);
			} else {
				titleMode = 2;
				left.setText(R.string.orders_pc);
				right.setText(R.string.orders_phone);
			}
		}
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		setupPager();
		findViewById(R.id.iv_back).setOnClickListener(this);

		mPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.page_margin_width));
		mPager.setPageMarginDrawable(R.color.page_viewer_margin_color);

		// Without an intent pushFlag stays -1, so back behaves normally.
		if (null != getIntent()) {
			pushFlag = getIntent().getIntExtra("mi_push_flag", 0);
			pushAppRunning = getIntent().getBooleanExtra(
					"mi_push_app_is_running_flag", false);
		}
	}

	@Override
	protected void onDestroy() {
		// Empties and drops the tab list, then detaches the adapter from the pager, releasing the
		// tab fragments with the activity.
		mTabs.clear();
		mTabs = null;
		myAdapter.notifyDataSetChanged();
		myAdapter = null;
		mPager.setAdapter(null);
		mPager = null;
		mIndicator = null;
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// mLastTab catches up with mCurrentTab only when scrolling settles.
		if (ViewPager.SCROLL_STATE_IDLE == state) {
			mLastTab = mCurrentTab;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Converts the page index plus its pixel offset into an absolute scroll position: with a
		// pager width of 1080, a margin of 20, position 2 and offset 100, the indicator gets
		// (1080+20)*2 + 100 = 2300.
		mIndicator
				.setScrollPosition((mPager.getWidth() + mPager.getPageMargin())
						* position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.setCurrentTab(position);
		mCurrentTab = position;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		// Saves the title mode so onCreate can restore the same button labels.
		outState.putInt(OrderFragmentActivity.TITLE_CHANGE_FLAG, titleMode);
		super.onSaveInstanceState(outState);
	}

	protected MyAdapter myAdapter = null;

	public class MyAdapter extends FragmentPagerAdapter {
		ArrayList<TabInfo> tabs = null;
		Context context = null;

		public MyAdapter(Context context, FragmentManager fm,
				ArrayList<TabInfo> tabs) {
			super(fm);
			this.tabs = tabs;
			this.context = context;
		}

		/**
		 * Returns null for a position past the end of the list; otherwise it takes the tab's
		 * lazily built fragment and sets its list type by position (0 to -1, 1 to 2, 2 to 1, 3 to
		 * 0), leaving other positions unchanged, and flags it for refresh.
		 */
		@Override
		public Fragment getItem(int position) {
			TabInfo tinfo = null;
			MyOrderListFragment myOrderListFragment = null;
			if (tabs == null || position >= tabs.size()) {
				return myOrderListFragment;
			}
			tinfo = tabs.get(position);
			if (null != tinfo) {
				myOrderListFragment = tinfo.getFragment();

				switch (position) {
				case 0:
					myOrderListFragment.setListType(-1);
					break;
				case 1:
					myOrderListFragment.setListType(2);
					break;
				case 2:
					myOrderListFragment.setListType(1);
					break;
				case 3:
					myOrderListFragment.setListType(0);
					break;
				}
				myOrderListFragment.markNeedsRefresh(true);
			}
			return myOrderListFragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// forces the pager to recreate pages on notifyDataSetChanged
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// Reports 0 for a null or empty list.
			return (tabs != null && tabs.size() > 0) ? tabs.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base class may hand back a fragment the FragmentManager already holds instead of
			// calling getItem, so storing it in the tab keeps TabInfo.fragment pointing at the
			// fragment actually on screen, which setFilter relies on.
			MyOrderListFragment fragment = (MyOrderListFragment) super
					.instantiateItem(container, position);
			tabs.get(position).fragment = fragment;
			return fragment;
		}
	}

}
