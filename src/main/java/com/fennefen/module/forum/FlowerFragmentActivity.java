/*
 * Base screen that hosts ForumFlowerFragment tabs in a pager with a title indicator. A subclass
 * fills the tab list through supplyTabs, and initTabs applies intent overrides and wires up the
 * adapter, pager and indicator. Page callbacks keep the indicator and the current tab in step.
 * Each TabInfo creates and holds its fragment lazily, and the adapter sets a type on the first
 * three positions. The header offers back and a publish button that opens ForumPublishActivity
 * when logged in, or the login screen otherwise.
 */
package com.fennefen.module.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.elrevan.R;
import com.zendevan.UserCenterSDK;

import java.util.ArrayList;
import java.util.List;

public abstract class FlowerFragmentActivity extends BaseFragmentActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public static final String EXTRA_QUIT = "extra.quit";

    protected ViewPagerCompat mPager = null;

    protected TitleIndicator mIndicator = null;

    protected int mCurrentTab = 0;

    /**
     * mCurrentTab follows the selected page; mLastTab catches up only when scrolling settles, so
     * during a swipe it still holds the previous tab.
     */
    protected int mLastTab = -1;

    public static final String FID = "extra fid";

    private RelativeLayout backLayout;
    private ImageView publishButton;

    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_TITLE = "title";
    private String title = "";
    private TextView titleText;
    private int fid;// 版块ID

    /**
     * Returns a value fixed by AppConfig.isShoujiSite and overwrites fid with it, so any FID extra
     * read in initTabs is replaced once this runs.
     */
    public int getmFid() {
        if (!AppConfig.isShoujiSite) {
            fid = 13;
        } else {
            fid = 15;
        }
        return fid;
    }

    protected ArrayList<TabInfo> mTablist = new ArrayList<TabInfo>();

    /**
     * 向tabs中填充栏目
     *
     * @param tabs
     * @return 默认显示的栏目位置
     */
    protected abstract int supplyTabs(List<TabInfo> tabs);

    protected MyAdapter myAdapter = null;

    /**
     * Order matters: supplyTabs gives the default tab, an EXTRA_TAB extra overrides it, and the
     * adapter, pager and indicator are set up before the pager moves to that tab. A missing
     * EXTRA_TITLE leaves title null, and a missing FID gives 0.
     */
    private final void initTabs() {
        mCurrentTab = supplyTabs(mTablist);
        Intent intent = this.getIntent();
        if (intent != null) {
            title = intent.getStringExtra(EXTRA_TITLE);
            fid = intent.getIntExtra(FID, 0);
            mCurrentTab = intent.getIntExtra(EXTRA_TAB, mCurrentTab);
        }
        Log.d("DxFragmentActivity", "mTabs.size() == " + mTablist.size()
                + ", cur: " + mCurrentTab);
        myAdapter = new MyAdapter(this, getSupportFragmentManager(), mTablist);
        mPager = (ViewPagerCompat) findViewById(R.id.pager);
        mPager.setAdapter(myAdapter);
        mPager.setOnPageChangeListener(this);
        // Keeping as many offscreen pages as there are tabs keeps every tab's fragment alive once
        // it is created.
        mPager.setOffscreenPageLimit(mTablist.size());

        mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
        mIndicator.init(mCurrentTab, mTablist, mPager);

        mPager.setCurrentItem(mCurrentTab);
        mLastTab = mCurrentTab;
    }

    /**
     * Needs myAdapter, so call it only after onCreate has run initTabs; notifyDataSetChanged then
     * rebuilds the pages because getItemPosition reports POSITION_NONE.
     */
    public void addTabInfo(TabInfo tabInfo) {
        mTablist.add(tabInfo);
        myAdapter.notifyDataSetChanged();
    }

    public void addTabInfos(ArrayList<TabInfo> tags) {
        mTablist.addAll(tags);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search by id that returns the first match, or null when nothing matches or the list
     * was cleared in onDestroy.
     */
    protected TabInfo getFragmentById(int id) {
        if (mTablist != null) {
            for (int i = 0, size = mTablist.size(); i < size; i++) {
                TabInfo info = mTablist.get(i);
                if (info.getId() == id) {
                    return info;
                }
            }
            return null;
        }
        return null;
    }

    public TitleIndicator getIndicator() {
        return mIndicator;
    }

    /**
     * Describes one tab. Only id, title, flags and checked travel through a Parcel, in that order,
     * so a TabInfo rebuilt from a Parcel has no fragmentClass, no fragment and loaded false.
     */
    public static class TabInfo implements android.os.Parcelable {

        public TabInfo(int id, String title, int flags, Class fragmentClazz) {
            this.title = title;
            this.id = id;
            this.flags = flags;
            this.fragmentClass = fragmentClazz;
        }

        public TabInfo(int id, String title, Class fragmentClazz) {
            this(id, title, 0, fragmentClazz);
        }

        /**
         * Reads the fields in the same order writeToParcel writes them; checked is stored as 1 or
         * 0.
         */
        public TabInfo(Parcel p) {
            this.id = p.readInt();
            this.title = p.readString();
            this.flags = p.readInt();
            this.checked = p.readInt() == 1;
        }

        /**
         * 是否已经加载
         */
        public boolean loaded = false;

        /**
         * 是否被选择高亮显示
         */
        public boolean checked = false;

        private int id;

        private String title = null;

        private int flags;

        public Class fragmentClass = null;

        public ForumFlowerFragment fragment = null;

        public int getId() {
            return this.id;
        }

        public String getTitle() {
            return title;
        }

        public int getFlags() {
            return flags;
        }

        /**
         * Creates the fragment once through fragmentClass's public no-argument constructor; any
         * failure, including a null fragmentClass, is printed and null is returned.
         */
        public ForumFlowerFragment getFragment() {
            if (this.fragment == null) {
                try {
                    this.fragment = (ForumFlowerFragment) fragmentClass
                            .getConstructor().newInstance();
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
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeInt(this.flags);
            dest.writeInt(checked ? 1 : 0);
        }

        public static final Creator<TabInfo> CREATOR =
                new TabInfoCreator();
    }

    public class MyAdapter extends FragmentPagerAdapter {
        ArrayList<TabInfo> tabs = null;

        Context context = null;

        public MyAdapter(Context context, FragmentManager fragmentManager,
                         ArrayList<TabInfo> tabs) {
            super(fragmentManager);
            this.tabs = tabs;
            this.context = context;
        }

        @Override
        public int getCount() {
            return ((tabs != null && tabs.size() > 0) ? tabs.size() : 0);
        }

        /**
         * Positions 0, 1 and 2 get types 1, 2 and 3, and later positions keep whatever type their
         * fragment had. Every fragment returned is marked for a pending refresh.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (tabs != null && position < tabs.size()) {
                TabInfo info = tabs.get(position);
                if (info != null) {
                    fragment = info.getFragment();
                    if (position == 2) {
                        ((ForumFlowerFragment) fragment).setType(3);
                    }
                    if (position == 1) {
                        ((ForumFlowerFragment) fragment).setType(2);
                    }
                    if (position == 0) {
                        ((ForumFlowerFragment) fragment).setType(1);
                    }
                    ((ForumFlowerFragment) fragment).setPendingRefresh(true);
                }
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager re-instantiate every page on notifyDataSetChanged
            // instead of keeping the old positions.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TabInfo tab = tabs.get(position);
            return tab.fragment = (ForumFlowerFragment) super
                    .instantiateItem(container, position);
        }
    }

    /**
     * Gives the indicator the pager's absolute scroll offset: with width 1080, margin 20, position
     * 1 and 300 px of drag it gets 1100 * 1 + 300 = 1400.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // 整体宽度的长度 position x 单个的宽度 + 滑动宽度
        mIndicator
                .setScrollPosition((mPager.getWidth() + mPager.getPageMargin()) * position
                        + positionOffsetPixels);
    }

    /**
     * getFragment creates the fragment if it doesn't exist yet, so refresh has a target unless
     * creation failed.
     */
    @Override
    public void onPageSelected(int position) {
        mIndicator.setCurrentTab(position);
        mCurrentTab = position;
        mTablist.get(position).getFragment().refresh();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mLastTab = mCurrentTab;
        }
    }

    protected int getMainViewResId() {
        return R.layout.activity_flower_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, and initTabs after it, since
        // initTabs looks up the pager and indicator in the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getMainViewResId());
        initTabs();// 初始化所有Tab
        backLayout = (RelativeLayout) findViewById(R.id.rl_go_back);
        publishButton = (ImageView) findViewById(R.id.iv_detail_publish);
        titleText = (TextView) findViewById(R.id.tv_forum_list);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setText("榜单");
        }
        backLayout.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        // The page margin also feeds the indicator offset computed in onPageScrolled.
        mPager.setPageMargin(getResources().getDimensionPixelSize(
                R.dimen.page_margin_width));
        mPager.setPageMarginDrawable(R.color.page_viewer_margin_color);
    }

    @Override
    protected void onDestroy() {
        // Tears down the tabs and the pager adapter before super.onDestroy; afterwards mTablist,
        // myAdapter and mPager are null, so navigate, addTabInfo and the page callbacks must not
        // run.
        mTablist.clear();
        mTablist = null;
        myAdapter.notifyDataSetChanged();
        myAdapter = null;
        mPager.setAdapter(null);
        mPager = null;
        mIndicator = null;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Puts a fixed entry into outState before the superclass saves its state, so the Bundle is
        // never empty.
        String WORKAROUND_FOR_BUG_19917_KEY =
                "WORKAROUND_FOR_BUG_19917_KEY";
        String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY,
                WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }

    /**
     * Selects every tab whose id matches: with duplicate ids the pager ends on the last one, and
     * an unknown id does nothing.
     */
    public void navigate(int id) {
        final int len = mTablist.size();
        for (int i = 0; i < len; i++) {
            if (mTablist.get(i).getId() == id) {
                mPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_go_back:
                finish();
                break;
            case R.id.iv_detail_publish:
                // The publish screen gets its fid from getmFid, not from the FID extra this screen
                // was opened with.
                if (AppConfig.getInstance(AllianceApplication.appContext)
                        .isLoggedIn()) {
                    Intent intent = new Intent(this, ForumPublishActivity.class);
                    intent.putExtra(FID, getmFid());
                    startActivity(intent);
                } else {
                    // 跳转到登录页面
                    UserCenterSDK
                            .getInstance()
                            .toLMLoginActivity(
                                    AllianceApplication.appContext);
                    // The login screen's options are set right after the launch call: cancel
                    // shown, the no-login option and the welcome prompt hidden; this activity's
                    // transition then slides in from the bottom.
                    UserCenterSDK.getInstance().setLmCancleVisible(true);
                    UserCenterSDK.getInstance()
                            .setLmNoLoginToSeeVisible(false);
                    UserCenterSDK.getInstance().setLMWelcomeToLogin(
                            false);
                    FlowerFragmentActivity.this.overridePendingTransition(
                            R.anim.slide_in_bottom, R.anim.keep_position);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
