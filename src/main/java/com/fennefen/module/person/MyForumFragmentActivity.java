/*
 * Hosts a swipeable pager of MyForumListFragment tabs under a title indicator, with the actual
 * tabs supplied by a subclass. onCreate sets the layout and runs setupPager. setupPager has
 * supplyTabs fill mTabs and pick a start tab, reads fid, title and tab from the Intent, then wires
 * MyAdapter, the pager and the indicator. MyAdapter creates fragments through TabInfo.getFragment
 * and configures each one with fid and a type derived from its position. The page-change callbacks
 * keep the indicator, mCurrentTab and mLastTab in step and ask the newly selected fragment to
 * refresh. onDestroy drops the tabs, adapter, pager and indicator in that order.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.module.forum.TitleIndicator;
import com.fennefen.module.forum.ViewPagerCompat;
import com.elrevan.R;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class MyForumFragmentActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * 我的帖子有三个界面：发帖、回复和收藏
	 */
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	public static final int FRAGMENT_THREE = 2;
	
	// pager title bar
	protected TitleIndicator mIndicator;
	protected ViewPagerCompat mPager;

	// fragment id(defined by caller)
	protected int mCurrentTab = 0;
	/**
	 * Stays -1 until setupPager, then follows mCurrentTab whenever a scroll settles.
	 */
	protected int mLastTab = -1;
	
	/**
	 * Intent extra keys. A missing or 0 FID means all forums, and the title becomes the "all"
	 * string.
	 */
	public static final String FID = "extra fid";
	public static final String EXTRA_TAB = "tab";
	final public static String EXTRA_TITLE = "title";
	private int fid;
	/**
	 * Filled in setupPager from EXTRA_TITLE; it can be null if that extra is absent.
	 */
	private String title = "";

	/**
	 * 标题栏
	 */
	private RelativeLayout backButton;
	private TextView titleView;
	private ImageView publishButton;

	// tabs
	protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	/**
	 * pager adapter
	 */
	protected MyAdapter myAdapter = null;

	/**
	 * @param tabs
	 *            to supply
	 * @return index of the initially selected tab
	 */
	abstract protected int supplyTabs(List<TabInfo> tabs);

	/**
	 * Subclasses may return another layout, but it must contain the pager, pagerindicator,
	 * rl_go_back, iv_detail_publish and tv_forum_list ids that onCreate and setupPager look up.
	 */
	protected int getMainViewResId() {
		return R.layout.activity_my_forum;
	}

	/**
	 * cleanup references
	 */
	@Override
	protected void onDestroy() {
		// The adapter holds this same list, so after clear() its getCount is 0, and the notify
		// that follows (with POSITION_NONE) drops every page before the adapter is detached.
		mTabs.clear();
		mTabs = null;
		myAdapter.notifyDataSetChanged();
		myAdapter = null;
		mPager.setAdapter(null);
		mPager = null;
		mIndicator = null;

		super.onDestroy();
	}

	/**
	 * Called when a fragment will be displayed
	 * 
	 * @param position
	 *            position of fragment
	 */
	@Override
	public void onPageSelected(int position) {
		// getFragment creates the fragment if none exists yet, then refreshOnShow reloads it or
		// redraws it.
		mIndicator.setCurrentTab(position);
		mCurrentTab = position;
		mTabs.get(position).getFragment().refreshOnShow();
	}

	/**
	 * Called when current fragment is scrolling
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Converts the page and its offset to pixels. For example, width 1080, margin 20, position
		// 1 and offset 300 give 1100 + 300 = 1400.
		mIndicator.setScrollPosition((mPager.getWidth() + mPager
				.getPageMargin()) * position + positionOffsetPixels);
	}

	/**
	 * keep the last tab once scrolling has stopped
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		// mLastTab only changes once a swipe or fling has fully settled.
		if (ViewPager.SCROLL_STATE_IDLE == state) {
			mLastTab = mCurrentTab;
		}
	}

	private final void setupPager() {
		// Must run first so mTabs is filled before the adapter and indicator are built; its return
		// value is the default tab.
		mCurrentTab = supplyTabs(mTabs);
		Intent intent = getIntent();
		if (intent != null) {
			fid = intent.getIntExtra(FID, 0);
			if (fid == 0) {
				this.title = getString(R.string.all);
			} else {
				this.title = intent.getStringExtra(EXTRA_TITLE);
			}

			// EXTRA_TAB, when present, overrides the index returned by supplyTabs.
			mCurrentTab = intent.getIntExtra(EXTRA_TAB, mCurrentTab);
		}

		myAdapter = new MyAdapter(this, getSupportFragmentManager(), mTabs);
		mPager = (ViewPagerCompat) findViewById(R.id.pager);
		mPager.setAdapter(myAdapter);
		mPager.setOnPageChangeListener(this);
		// Keeps every tab alive offscreen, for example a limit of 3 for three tabs, so pages are
		// not rebuilt while swiping.
		mPager.setOffscreenPageLimit(mTabs.size());

		mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		// The indicator is initialised before setCurrentItem, so it already has the tabs when the
		// pager moves.
		mIndicator.init(mCurrentTab, mTabs, mPager);
		mPager.setCurrentItem(mCurrentTab);
		// Both indexes now agree, so no tab change is pending after setup.
		mLastTab = mCurrentTab;
	}

	/**
	 * get forum list fragment by id
	 * 
	 * @param id
	 *            specidied fragment id
	 * @return forum list fragment with the specified id, if no fragment
	 *         found,return null
	 */
	protected TabInfo getFragmentById(int id) {
		// mTabs is null after onDestroy, which then gives null.
		if (mTabs != null) {
			for (int i = 0, count = mTabs.size(); i < count; i++) {
				TabInfo info = mTabs.get(i);
				// Matches on the TabInfo id, not on the pager position.
				if (info.getId() == id) {
					return info;
				}
			}
		}

		return null;
	}

	/**
	 * 事件处理
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_go_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getMainViewResId());

		// Must run before the margin calls below because it assigns mPager.
		setupPager();
		
		backButton = (RelativeLayout) this.findViewById(R.id.rl_go_back);
		publishButton = (ImageView) this.findViewById(R.id.iv_detail_publish);
		// The publish button is hidden and the header always shows my_post, not the title read
		// from the Intent.
		publishButton.setVisibility(View.GONE);
		titleView = (TextView) this.findViewById(R.id.tv_forum_list);
		titleView.setText(R.string.my_post);

		backButton.setOnClickListener(this);
		
		mPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.page_margin_width));
		mPager.setPageMarginDrawable(R.color.page_viewer_margin_color);
	}

	/**
	 * Tabinfo represents a fragment (description of the fragment)
	 */
	public static class TabInfo implements Parcelable {
		/**
		 * Parcelable types need a static CREATOR for Parcel to rebuild them.
		 */
		public static final Parcelable.Creator<TabInfo> CREATOR = new TabInfoCreator();

		private String title = null; // 1.title
		public boolean selected = false;
		public MyForumListFragment fragment = null;
		public boolean instantiated = false;
		private int id; // 2.fragment id
		private int flags; // flags with the fragment
		public Class fragmentClass = null;

		public TabInfo(int id, String title, int flag, Class c) {
			this.title = title;
			this.id = id;
			this.flags = flag;
			this.fragmentClass = c;
		}

		public TabInfo(int id, String title, Class c) {
			this(id, title, 0, c);
		}

		/**
		 * Reads fields in the same order writeToParcel writes them. fragment and fragmentClass are
		 * not parceled, so on a rebuilt TabInfo getFragment's reflective call throws, the
		 * exception is caught and null is returned.
		 */
		public TabInfo(Parcel in) {
			id = in.readInt();
			title = in.readString();
			flags = in.readInt();
			instantiated = (in.readInt()==1)?true:false;
		}

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public int getFlags() {
			return flags;
		}

		/**
		 * Creates the fragment once through its public no-argument constructor and caches it. Any
		 * exception is printed and null is returned.
		 */
		public MyForumListFragment getFragment() {
			if (fragment == null) {
				try {
					Constructor<MyForumListFragment> ctor = fragmentClass
							.getConstructor();
					fragment = ctor.newInstance();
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
		public void writeToParcel(Parcel out, int flag) {
			out.writeInt(id);
			out.writeString(title);
			out.writeInt(flags);
			// The boolean is stored as 1 or 0, matching the check in the Parcel constructor.
			out.writeInt(instantiated ? 1 : 0);
		}
	}

	/**
	 * pager adapter for the view pager
	 */
	public class MyAdapter extends FragmentPagerAdapter {
		ArrayList<TabInfo> tabs = null;
		Context context = null;

		public MyAdapter(Context context, FragmentManager fm,
				ArrayList<TabInfo> tabs) {
			super(fm);
			this.tabs = tabs;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null or empty tab list reports 0 pages.
			if (tabs == null || tabs.size() <= 0)
				return 0;
			return tabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			MyForumListFragment fragment = null;
			if (tabs != null && position < tabs.size()) {
				TabInfo info = tabs.get(position);
				if (info != null) {
					// Every position gets the activity's fid. Positions 0, 1 and 2 map to types 1,
					// 2 and 3 and are marked to load on their first resume; other positions keep
					// their existing type.
					fragment = info.getFragment();
					if(fid == 0) {
						fragment.setFid(0);
					} else {
						fragment.setFid(fid);
					}
					
					if(position == 2) {
						fragment.setType(3);
						fragment.markNeedsLoad();//单独设定给收藏界面
					} 
					if(position == 1) {
						fragment.setType(2);
						fragment.markNeedsLoad();//单独设定给回复界面
					}
					if(position == 0) {
						fragment.setType(1);
						fragment.markNeedsLoad();
					}
				}
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so the pages are removed and rebuilt.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super.instantiateItem may return a fragment the FragmentManager already holds
			// instead of calling getItem; storing it keeps getFragment pointing at the fragment
			// actually shown.
			TabInfo info = tabs.get(position);
			info.fragment = (MyForumListFragment) super.instantiateItem(
					container, position);
			return info.fragment;
		}

	}

	@Override
	public void onBackPressed() {
		// Back closes the activity directly.
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Puts a fixed entry into outState before the superclass saves its state, so the bundle
		// always holds at least one entry.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

}
