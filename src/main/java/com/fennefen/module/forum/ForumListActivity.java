/*
 * Shows a swipeable set of forum post lists, one page per tag, for the forum id passed in the
 * launch intent. onCreate binds the views, reads the intent extras and sends one tag request built
 * from type, fid and page 1. showForumTags turns a result into one ForumListFragment per tag,
 * wires the adapter and tab strip to the pager, and selects page type - 1. The tags and fragments
 * lists line up by index and are shared with the inner adapter and the tag popup. currentPage,
 * kept current by onPageSelected, decides which fragment gets refreshed or shaded. Back handling
 * changes when the screen was opened from a push while the app was not running.
 */
package com.fennefen.module.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.http.RequestParams;
import com.fennefen.module.forum.model.ForumDataService;
import com.fennefen.module.forum.model.ForumListBean;
import com.fennefen.module.forum.model.ForumTagBean;
import com.fennefen.widget.PagerSlidingTabStrip;
import com.fennefen.widget.TagPopupWindow;
import com.elrevan.R;
import com.zendevan.UserCenterSDK;

import java.util.ArrayList;

public class ForumListActivity extends BaseFragmentActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    PagerSlidingTabStrip tabStrip;
    private ImageView backButton;
    private ImageView publishButton;
    private EditText searchEdit;
    private ViewPagerCompat viewPager;
    private MyAdapter pagerAdapter;
    TextView changeChannelText;
    ImageView checkMoreButton;
    ImageView maskView;
    FrameLayout loadingLayout;
    private RelativeLayout noResultLayout;
    private TagPopupWindow tagPopup;
    /**
     * Forum id from the intent. It is 0 when the extra is missing; then no stats key is chosen and
     * publishing falls back to ApiUrls.getDefaultFid().
     */
    private int fid;
    boolean tagsExpanded = false;
    /**
     * Starts at -1 but becomes 0 in readIntentExtras when the extra is absent. Only the value 1,
     * together with isPushAppRunning false, makes back open MainActivity.
     */
    private int pushFlag = -1;
    private boolean isPushAppRunning;
    /**
     * Chosen from fid in readIntentExtras; it stays empty for any fid without a case.
     */
    private String statsKey = "";
    /**
     * A 1-based tab index: showForumTags selects page type - 1, so the default 1 opens the first
     * tab. It is also sent as the type parameter of the tag request.
     */
    private int type = 1;
    /**
     * Updated in onPageSelected. The tag popup opens on this index and the same fragment gets its
     * shadow shown.
     */
    int currentPage = 0;
    /**
     * MyAdapter keeps this same list object, so clearing and refilling it in showForumTags changes
     * what the adapter serves.
     */
    ArrayList<ForumListFragment> fragments = new ArrayList<ForumListFragment>();
    public final static String EXTRA_TYPE = "type";
    public static final String FID = "extra_fid";
    private ArrayList<ForumTagBean> tags = new ArrayList<ForumTagBean>();

    private void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.ps_tab_trip);
        backButton = (ImageView) findViewById(R.id.iv_back);
        publishButton = (ImageView) findViewById(R.id.iv_detail_publish);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        viewPager = (ViewPagerCompat) findViewById(R.id.pager);
        changeChannelText = (TextView) this.findViewById(R.id.tv_change_channel);
        loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
        maskView = (ImageView) findViewById(R.id.iv_mask);
        checkMoreButton = (ImageView) findViewById(R.id.iv_check_more);
        noResultLayout = (RelativeLayout) findViewById(R.id.rl_no_result);
        checkMoreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        // Extras must be read before the request, because fid and type go into its parameters.
        readIntentExtras();
        requestDataFromNet();

    }

    final void showForumTags(ForumListBean result) {
        // A null result, a missing tag list or an empty one shows the no-result layout and leaves
        // any existing pages as they were.
        if (result == null || result.forum_tags == null
                || result.forum_tags.size() <= 0) {
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            // Both lists are rebuilt from scratch so a repeated result adds no duplicate pages;
            // index i in tags always matches index i in fragments.
            fragments.clear();
            tags.clear();
            tags.addAll(result.forum_tags);
            for (int i = 0; i < tags.size(); i++) {
                ForumListFragment forumFragment =
                        ForumListFragment.newInstance(
                                tags.get(i).type, tags.get(i).id, tags.get(i).fid, tags.get(i).tagname);

                fragments.add(forumFragment);
            }
            // With exactly three tags the expand button and mask are hidden and the tabs are
            // spread across the screen. For example, a 1080 px screen at density 3 gives 120 dp =
            // 360 px, so (1080 - 360) / 6 = 120 px of padding on each side of each tab.
            if (fragments.size() == 3) {
                maskView.setVisibility(View.GONE);
                checkMoreButton.setVisibility(View.GONE);
                tabStrip.setTabPaddingLeftRight((CommonUtils.getScreenWidth() - CommonUtils.dip2px(120.0F)) / 6);
            }

            // A new adapter is set for every result, so the pager rebuilds its pages from the
            // refilled list.
            pagerAdapter = new MyAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(this);
            // For example, type 2 selects index 1, the second tab; ViewPager clamps an index
            // outside the page count.
            setSelectTag(type - 1);
            noResultLayout.setVisibility(View.GONE);

        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give 0 or false here, never the -1 initial value.
            pushFlag = intent.getIntExtra("mi_push_flag", 0);
            isPushAppRunning = intent.getBooleanExtra("mi_push_app_is_running_flag", false);
            fid = intent.getIntExtra(FID, 0);
            type = intent.getIntExtra(EXTRA_TYPE, 1);
            if (fid != 0) {
                switch (fid) {
                    case 12:
                        statsKey = "luntan_jishuJiaoLiu_FaTie";
                        break;
                    case 13:
                        statsKey = "luntan_LianMengchaguang_FaTie";
                        break;
                    case 15:
                        statsKey = "luntan_LianMeng_FaTie";
                        break;
                    case 23:
                        statsKey = "luntan_ShouJiJiaoLiu_FaTie";
                        break;
                    case 24:
                        statsKey = "luntan_fufeiziliao_fatie";
                        break;
                    case 28:
                        statsKey = "luntan_ROM_FaTie";
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Plain back unless opened from a push (flag 1) while the app was not running. In that
        // case it opens MainActivity when both a stored user and token exist, and otherwise calls
        // logOut.
        if (!(pushFlag == 1 && !isPushAppRunning)) {
            super.onBackPressed();
        } else {
            if (AppConfig.getInstance(ForumListActivity.this).getLoginUser() != null && AppConfig.getInstance(ForumListActivity.this).getLoginToken() != null) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            } else {
                logOut(this);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles between the tab strip and the tag popup; tagsExpanded records which of the
            // two is showing.
            case R.id.iv_check_more:
                if (tagsExpanded) {
                    tagsExpanded = false;
                    changeChannelText.setVisibility(View.GONE);
                    maskView.setVisibility(View.VISIBLE);
                    tabStrip.setVisibility(View.VISIBLE);
                    checkMoreButton.setImageResource(R.drawable.expand);
                    checkMoreButton.setBackgroundResource(R.color.transparent);
                    if (tagPopup != null) {
                        tagPopup.dismiss();
                    }
                } else {
                    tagsExpanded = true;
                    changeChannelText.setVisibility(View.VISIBLE);
                    maskView.setVisibility(View.GONE);
                    tabStrip.setVisibility(View.GONE);
                    checkMoreButton.setImageResource(R.drawable.expanded);
                    checkMoreButton.setBackgroundResource(R.color.white);
                    // A new popup is built on each expand from the current tag list and selected
                    // page.
                    tagPopup = new TagPopupWindow(ForumListActivity.this, tags, currentPage);
                    // Skipped while finishing, so no popup is attached to a window that is
                    // closing.
                    if (!isFinishing()) {
                        tagPopup.show(findViewById(R.id.rl_trip));
                        // The current page's shadow is shown under the popup.
                        if (currentPage < fragments.size()) {
                            // The bounds check covers the case where no tag pages have been built
                            // yet.
                            fragments.get(currentPage).setShadowVisibility(View.VISIBLE);
                        }
                    }
                }
                tagPopup.setOnDismissListener(new TagPopupDismissListener(this));
                break;
            case R.id.iv_back:
                // Same push rule as onBackPressed, but MainActivity is opened without checking for
                // a logged-in user.
                if (pushFlag == 1 && !isPushAppRunning) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.edit_search:
                //点击搜索按钮跳转至搜索页的页面
                Intent searchIntent = new Intent(AllianceApplication.appContext, ForumSearchActivity.class);
                searchIntent.putExtra("fid", fid);
                startActivity(searchIntent);
                break;
            case R.id.iv_detail_publish:
                // 如果是登录状态，跳转至发帖页面，否则跳转至登录页
                if (AppConfig.getInstance(AllianceApplication.appContext).isLoggedIn()) {
                    Intent intent = new Intent(ForumListActivity.this, ForumPublishActivity.class);
                    // A fid of 0 means the intent named no forum, so the default forum id is sent
                    // to the publish screen.
                    if (fid == 0) {
                        intent.putExtra("extra fid", ApiUrls.getDefaultFid());
                    } else {
                        intent.putExtra("extra fid", fid);
                    }
                    startActivity(intent);
                } else {
                    // A logged-out user gets the login screen, with cancel shown and the "see
                    // without login" option hidden; the transition slides it up from the bottom.
                    UserCenterSDK.getInstance().toLMLoginActivity(AllianceApplication.appContext);
                    UserCenterSDK.getInstance().setLmCancleVisible(true);
                    UserCenterSDK.getInstance().setLmNoLoginToSeeVisible(false);
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.keep_position);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_list);
        initViews();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // refreshIfNeeded loads only when that page has no posts, so returning to a loaded tab
        // just redraws it.
        fragments.get(position).refreshIfNeeded();

    }

    /**
     * Always asks for page 1 of the tag data; the callback is given this activity and the bean
     * class to parse into.
     */
    public void requestDataFromNet() {
        RequestParams params = new RequestParams();
        params.put("type", String.valueOf(type));
        params.put("fid", String.valueOf(fid));
        params.put("nextPage", String.valueOf(1));
        ForumDataService.getListDataFromNet(AllianceApplication.appContext, params, false, new ForumListActivityCallback(this, ForumListBean.class));
    }

    public void setSelectTag(int position) {
        viewPager.setCurrentItem(position, false);
    }

    public class MyAdapter extends FragmentPagerAdapter {
        private ArrayList<ForumListFragment> fragments;

        public MyAdapter(FragmentManager fm, ArrayList<ForumListFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of an exception.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE reports every page as changed, so a data change recreates pages
            // instead of keeping stale fragments.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ForumListFragment fragment = (ForumListFragment) super.instantiateItem(container, position);
            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read from the outer tags list, which lines up with fragments by index.
            return tags.get(position).tagname;
        }

    }


}
