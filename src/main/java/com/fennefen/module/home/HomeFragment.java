/*
 * Drives the home screen, a pull-to-refresh expandable list whose header shows either a logged-in
 * user's nickname, scores, notice and sign button, or a banner for logged-out users. Home data is
 * read from a JSON cache by refreshInfo into homeInfo, drawn by updateListView and
 * updateHeaderContent, and refreshed by requestHomeInfo, which hands the response to a
 * HomeInfoCallback. Two site modes, chosen by AppConfig.isShoujiSite, keep separate cache and
 * sign-date keys, and switchSite posts a ForumRefreshEvent that makes this fragment reload for the
 * new mode. refreshMode picks between building the adapter and notifying it, and forceRefresh
 * gates the one-time update notice.
 */
package com.fennefen.module.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fennefen.AllianceApplication;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragment;
import com.fennefen.common.dialog.CommonNotifyDialog;
import com.fennefen.common.event.ForumRefreshEvent;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.DateUtil;
import com.fennefen.common.utils.ImageLoader;
import com.fennefen.common.utils.ScoreFormatter;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestParams;
import com.fennefen.module.forum.ForumReplyActivity;
import com.fennefen.module.gift.GiftDetailActivity;
import com.fennefen.module.home.model.HomeInfo;
import com.fennefen.module.home.model.Notice;
import com.fennefen.module.person.PersonActivity;
import com.fennefen.module.person.personInfo.PersonInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.elrevan.R;
import com.statistic2345.log.Statistics;
import com.zendevan.UserCenterSDK;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout loginUserInfoLayout; //登录用户信息部分
    private TextView noticeText; // 通知公告
    /**
     * Pull-to-refresh wrapper; the ExpandableListView that actually holds the header and adapter
     * is taken from it as expandableListView.
     */
    PullToRefreshExpandableListView listView;// listView
    TextView notifyText;// 下拉更新提示
    private RelativeLayout emptyView; // 请求失败重试
    private ImageView logoutBanner;//banner图
    private Button signButton; // 签到按钮
    private RadioButton phoneRadio;
    private RadioButton pcRadio;

    private LinearLayout androidScoreLayout; // android 正常
    private TextView androidInstallText;
    private TextView androidArriveText;

    private LinearLayout iphoneScoreLayout;
    private TextView iphoneInstallText;
    private TextView iphoneArriveText;

    private TextView scoreDateText;
    private TextView scoreText;
    RelativeLayout kaDetailLayout; // 卡密
    RelativeLayout detailLayout; //普通用户
    private TextView explainScoreText;
    private LinearLayout explainLayout;// 积分说明
    private ExpandableListView expandableListView;
    /**
     * Created in updateListView once homeInfo has data, and reused afterwards when refreshMode is
     * 1.
     */
    HomeAdapter adapter;// 适配器
    private TextView nickNameText;
    private ImageView feedbackIcon;

    RadioGroup switchModeGroup;
    private View headerView;
    private View rootView;
    /**
     * Parsed home data shared by the header, the adapter and every click handler; it stays null
     * until a cache is parsed.
     */
    HomeInfo homeInfo;
    /**
     * 0 means build a new adapter and attach the header, 1 means notify the existing adapter and
     * allow the update notice; any other value only refreshes the header and re-expands the
     * groups.
     */
    public int refreshMode = 0;

    private View loadingView; // 加载布局

    private View redOvalView;// 小红点

    /**
     * Decides which header variant updateHeaderContent shows, and whether the feedback icon and
     * the user guide may appear.
     */
    boolean isLoggedIn; // 是否已登录

    /**
     * Inflates the list header and routes each of its clickable views to onClick; onCreateView
     * calls it first, so the header fields exist before any data is drawn into them. The nickname
     * row is kept only as a local because it is needed just for its listener.
     */
    private void initHeaderView() {
        // Inflated with no parent, so the root's layout attributes are dropped and the list
        // supplies layout params when the view is added as a header.
        headerView = LayoutInflater.from(AllianceApplication.appContext).inflate(R.layout.home_user_info_total, null);
        loginUserInfoLayout = (LinearLayout) headerView.findViewById(R.id.ll_login_user_info);
        noticeText = (TextView) headerView.findViewById(R.id.home_notice);
        nickNameText = (TextView) headerView.findViewById(R.id.home_nick_name);
        signButton = (Button) headerView.findViewById(R.id.btn_sign);
        RelativeLayout nickNameLayout = (RelativeLayout) headerView.findViewById(R.id.rl_nick_name);
        detailLayout = (RelativeLayout) headerView.findViewById(R.id.rl_detail);
        scoreDateText = (TextView) headerView.findViewById(R.id.home_score_date);
        scoreText = (TextView) headerView.findViewById(R.id.home_score);
        kaDetailLayout = (RelativeLayout) headerView.findViewById(R.id.rl_ka_detail);

        androidScoreLayout = (LinearLayout) headerView.findViewById(R.id.ll_home_score_android);
        iphoneScoreLayout = (LinearLayout) headerView.findViewById(R.id.ll_home_score_iphone);

        androidInstallText = (TextView) headerView.findViewById(R.id.home_score_android_install);
        androidArriveText = (TextView) headerView.findViewById(R.id.home_score_android_arrive);
        iphoneInstallText = (TextView) headerView.findViewById(R.id.home_score_iphone_install);
        iphoneArriveText = (TextView) headerView.findViewById(R.id.home_score_iphone_arrive);

        explainLayout = (LinearLayout) headerView.findViewById(R.id.ll_home_explain);
        explainScoreText = (TextView) headerView.findViewById(R.id.tv_home_explain_score);

        logoutBanner = (ImageView) headerView.findViewById(R.id.iv_logout_banner);

        logoutBanner.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        kaDetailLayout.setOnClickListener(this);
        signButton.setOnClickListener(this);
        noticeText.setOnClickListener(this);
        explainLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);

    }

    // 普通用户隐藏卡用户详情界面或者相反
    private void setKaDetailVisible(boolean flag) {
        // Exactly one of the two detail rows is visible afterwards, so each row can be clicked
        // only in its own user mode.
        if (flag) {
            kaDetailLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
        } else {
            detailLayout.setVisibility(View.VISIBLE);
            kaDetailLayout.setVisibility(View.GONE);
        }
    }

    // 设置android的安装和到达积分
    private void setAndroidScores(int install, int arrive) {
        androidInstallText.setText(String.valueOf(install));
        androidArriveText.setText(String.valueOf(arrive));
    }

    // 设置iphone的安装和到达积分
    private void setIphoneScores(int install, int arrive) {
        iphoneInstallText.setText(String.valueOf(install));
        iphoneArriveText.setText(String.valueOf(arrive));
    }

    /**
     * Returns the cached home JSON for the current site mode; the keys match saveHomeInfoCache,
     * and an empty result is what makes prepareRefresh and onEventMainThread choose refreshMode 0.
     */
    public String getCachedInfo() {
        if (AppConfig.isShoujiSite) {
            return AppConfig.getCache(AllianceApplication.appContext, "key_alliance_info");
        } else {
            return AppConfig.getCache(AllianceApplication.appContext, "key_jifen_info");
        }
    }

    /**
     * Redraws the header from homeInfo and returns quietly when there is no data or no host
     * activity. Logged-in users get the score block for their account type, and logged-out users
     * get a banner instead.
     */
    private void updateHeaderContent() {
        if (homeInfo == null || homeInfo.data == null || activity == null) {
            return;
        }
        if (noticeText != null) {
            // With no notice object the notice row is hidden, so tapping it cannot reach the
            // notice case of onClick.
            if (homeInfo.data.notice == null) {
                noticeText.setVisibility(View.GONE);
            } else {
                noticeText.setVisibility(View.VISIBLE);
                noticeText.setText(homeInfo.data.notice.title);
            }
        }

        if (isLoggedIn) {
            setLoginUserInfoVisible(true);
            if (homeInfo.data.baseInfo != null) {
                if (!TextUtils.isEmpty(homeInfo.data.baseInfo.nickname) && nickNameText != null) {
                    nickNameText.setText(homeInfo.data.baseInfo.nickname);
                }
                // Type 3 shows the detail row with Android and iPhone figures. The iPhone row is
                // hidden only when both values are zero: appleInstall 0 and appleArrive 0 hide it,
                // while appleInstall 0 and appleArrive 5 show it. The Android row is always filled
                // when scoreInfo exists.
                if (homeInfo.data.baseInfo.type == 3) {
                    //卡密
                    setKaDetailVisible(true);
                    if (homeInfo.data.scoreInfo != null) {
                        if (homeInfo.data.scoreInfo.appleInstall == 0 && homeInfo.data.scoreInfo.appleArrive == 0) {
                            iphoneScoreLayout.setVisibility(View.GONE);
                        } else {
                            iphoneScoreLayout.setVisibility(View.VISIBLE);
                            setIphoneScores(homeInfo.data.scoreInfo.appleInstall, homeInfo.data.scoreInfo.appleArrive);
                        }
                        setAndroidScores(homeInfo.data.scoreInfo.androidInstall, homeInfo.data.scoreInfo.androidArrive);
                    }
                } else if (homeInfo.data.baseInfo.type == 1 || homeInfo.data.baseInfo.type == 2) {
                    //普通用户
                    setKaDetailVisible(false);
                    if (homeInfo.data.scoreInfo != null) {
                        if (scoreDateText != null) { // 积分日期
                            // Label choice: scoreDate 2 with yesterdayScore of 0 or more gives the
                            // yesterday label in shouji mode and the home_score_qianri string
                            // otherwise; any other combination gives today in shouji mode and
                            // yesterday otherwise. For example scoreDate 2 with yesterdayScore -1
                            // falls to the second branch.
                            if (homeInfo.data.scoreInfo.scoreDate == 2 && homeInfo.data.scoreInfo.yesterdayScore >= 0) {
                                if (AppConfig.isShoujiSite) {
                                    scoreDateText.setText(activity.getString(R.string.home_score_yesterday));
                                } else {
                                    scoreDateText.setText(R.string.home_score_qianri);
                                }
                            } else {
                                if (AppConfig.isShoujiSite) {
                                    scoreDateText.setText(activity.getString(R.string.home_score_today));
                                } else {
                                    scoreDateText.setText(activity.getString(R.string.home_score_yesterday));
                                }
                            }
                        }
                        if (scoreText != null) {
                            // The number always comes from yesterdayScore, whichever date label
                            // was chosen above.
                            scoreText.setText(ScoreFormatter.format(homeInfo.data.scoreInfo.yesterdayScore));
                        }
                        // The explanation row appears only for a positive expScore; zero or a
                        // negative value hides it.
                        if (homeInfo.data.scoreInfo.expScore > 0) {
                            if (explainLayout != null && explainScoreText != null) {
                                explainLayout.setVisibility(View.VISIBLE);
                                explainScoreText.setText(ScoreFormatter.format(homeInfo.data.scoreInfo.expScore));
                            }
                        } else {
                            if (explainLayout != null) {
                                explainLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } else {
            setLoginUserInfoVisible(false);
            // When no banner URL is supplied, a bundled drawable for the current site mode is
            // used; otherwise the remote image is loaded through ImageLoader.
            if (homeInfo.data.urlInfo == null || TextUtils.isEmpty(homeInfo.data.urlInfo.bannerUrl)) {
                if (AppConfig.isShoujiSite) {
                    if (logoutBanner != null) {
                        logoutBanner.setImageResource(R.drawable.home_banner_phone);
                    }
                } else {
                    if (logoutBanner != null) {
                        logoutBanner.setImageResource(R.drawable.home_banner_pc);
                    }
                }
            } else {
                logoutBanner.setScaleType(ImageView.ScaleType.CENTER);
                ImageLoader.getInstance().displayImage(homeInfo.data.urlInfo.bannerUrl, logoutBanner, ImageView.ScaleType.FIT_XY);
            }
        }
    }

    /**
     * Switches the header between the user-info block and the logged-out banner, leaving exactly
     * one of them visible.
     */
    private void setLoginUserInfoVisible(boolean flag) {
        if (flag) {
            loginUserInfoLayout.setVisibility(View.VISIBLE);
            logoutBanner.setVisibility(View.GONE);
        } else {
            logoutBanner.setVisibility(View.VISIBLE);
            loginUserInfoLayout.setVisibility(View.GONE);
        }
    }

    // 更新头布局和列表
    final void updateListView() {
        updateHeaderContent();
        if (expandableListView == null) {
            return;
        }
        // 首次进入
        if (refreshMode == 0 && activity != null) {
            // With no data the loading view stays up and the method returns, so groups are not
            // expanded and the empty view is left as it is.
            if (homeInfo.data == null) {
                setLoadingVisible(true);
                return;
            } else {
                adapter = new HomeAdapter(activity, homeInfo);
            }
            // The header count guard keeps repeated rebuilds from stacking duplicate headers.
            // Adding it before setAdapter also satisfies older Android list views, which reject
            // headers added after an adapter.
            if (expandableListView.getHeaderViewsCount() < 1) {
                expandableListView.addHeaderView(headerView);
            }
            expandableListView.setAdapter(adapter);
            // A questionUnread of exactly 1 shows the red dot on the feedback icon; any other
            // value hides it.
            if (homeInfo.data.questionUnread == 1) {
                redOvalView.setVisibility(View.VISIBLE);
            } else {
                redOvalView.setVisibility(View.GONE);
            }
            setFeedbackVisible(true);
        } else if (refreshMode == 1) { // 更新
            if (homeInfo.data == null) {
                setLoadingVisible(true);
                return;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                setFeedbackVisible(true);
                if (homeInfo.data.questionUnread == 1) {
                    redOvalView.setVisibility(View.VISIBLE);
                } else {
                    redOvalView.setVisibility(View.GONE);
                }
            } else {
                adapter = new HomeAdapter(activity, homeInfo);
                if (expandableListView.getHeaderViewsCount() < 1) {
                    expandableListView.addHeaderView(headerView);
                }
                expandableListView.setAdapter(adapter);
                setFeedbackVisible(true);
                if (homeInfo.data.questionUnread == 1) {
                    redOvalView.setVisibility(View.VISIBLE);
                } else {
                    redOvalView.setVisibility(View.GONE);
                }
            }

            // The update notice slides in once, and forceRefresh is then set true so later redraws
            // stay silent until it is cleared again.
            if (!forceRefresh) {
                showUpdateNotice(true);
                forceRefresh = true;
            }
        }

        // Every group is expanded on each pass, because a rebuilt or notified adapter does not
        // keep the earlier expansion state.
        if (adapter != null) {
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                expandableListView.expandGroup(i);
            }
        }
        // listView展开所有组 隐藏空白布局 隐藏加载动画
        setEmptyViewVisible(false);
        setLoadingVisible(false);
        //是否需要显示用户引导
        if (!BoxBindUtils.getBoolean("is_home_guide", false) && activity != null && !activity.isFinishing() && isLoggedIn
                && ((MainActivity) activity).getChecked() == R.id.rb_home && !guideShown) {
            showGuide();
            guideShown = true;
        } else {
            pendingGuide = true;
        }
    }

    // 网络失败时显示
    final void setEmptyViewVisible(boolean flag) {
        // Null-checked because this can run before onCreateView has found the empty view.
        if (emptyView != null) { // 错误界面
            if (flag) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    public void setLoadingVisible(boolean flag) {
        // Null-checked for the same reason; the loading view exists only after onCreateView.
        if (loadingView != null) { // 加载框
            if (flag) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    // 得到签到日期并比较，更新签到按钮状态
    final void updateSignButton() {
        // The last sign date is stored per site mode, so signing in one mode leaves the other
        // mode's button unsigned.
        String lastSignDate = "";
        if (AppConfig.isShoujiSite) {
            lastSignDate = BoxBindUtils.getString("alliance_sign_date", "");
        } else {
            lastSignDate = BoxBindUtils.getString("jifen_sign_date", "");
        }
        // Stops before touching views when the host is missing or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Today and the stored value are both yyyy-MM-dd strings from formatDate, so equality
        // means the same local calendar day. A date saved on an earlier day no longer matches, and
        // the button goes back to its not-signed look.
        if (!TextUtils.isEmpty(lastSignDate) && formatDate(new Date()).equals(lastSignDate)) {
            if (!TextUtils.isEmpty(lastSignDate) && formatDate(new Date()).equals(lastSignDate)) {
                signButton.setBackgroundResource(R.drawable.home_signed_botton_selector);
                signButton.setText(R.string.home_signed);
                Drawable signIcon = null;
                // getDrawable with a Theme argument exists only from API 21; older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= 21) {
                    signIcon = AllianceApplication.appContext.getResources().getDrawable(R.drawable.home_signed, null);
                } else {
                    signIcon = AllianceApplication.appContext.getResources().getDrawable(R.drawable.home_signed);
                }
                if (signIcon != null) {
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // to its minimum size first or the icon would not show.
                    signIcon.setBounds(0, 0, signIcon.getMinimumWidth(), signIcon.getMinimumHeight());
                    signButton.setCompoundDrawables(signIcon, null, null, null);
                }
            }
        } else {
            signButton.setBackgroundResource(R.drawable.home_sign_button_selector);
            signButton.setText(R.string.home_not_sign);
            Drawable unSignIcon = null;
            if (Build.VERSION.SDK_INT >= 21) {
                unSignIcon = AllianceApplication.appContext.getResources().getDrawable(R.drawable.home_sign, null);
            } else {
                unSignIcon = AllianceApplication.appContext.getResources().getDrawable(R.drawable.home_sign);
            }
            if (unSignIcon != null) {
                unSignIcon.setBounds(0, 0, unSignIcon.getMinimumWidth(), unSignIcon.getMinimumHeight());
                signButton.setCompoundDrawables(unSignIcon, null, null, null);
            }
        }
    }

    // 保存今天的签到日期
    final void saveSignDate() {
        // Writes under the same per-mode key, and in the same format, that updateSignButton reads.
        if (AppConfig.isShoujiSite) {
            BoxBindUtils.putString("alliance_sign_date", formatDate(new Date()));
        } else {
            BoxBindUtils.putString("jifen_sign_date", formatDate(new Date()));
        }
    }

    //=============================================网络访问===============================================
    private int choiceAlliance = 2;
    private int choiceJifen = 1;

    /**
     * 请求首页数据
     */
    public void requestHomeInfo(boolean isAlliance) {
        HttpManager httpManager = HttpManager.getInstance(); // 网络请求管理类
        RequestParams params = new RequestParams();
        if (isAlliance) {
            if (!canRequestChannel) {
                return;
            }
            // The preference key is the user id followed by a fixed suffix, so each account keeps
            // its own selection.
            if (BoxBindUtils.getInt(AppConfig.getInstance(AllianceApplication.appContext).getUserId() + "user_select_mode", 0) == 0) {
                params.put("channel", "0");
            } else {
                params.put("channel", "1");
            }
        } else {
            if (!canRequestDefault) {
                return;
            }
        }
        // 接口
        httpManager.request(ApiUrls.getHomeInfoUrl(), isAlliance ? params : null, new HomeInfoCallback(this, HomeInfo.class, isAlliance));
    }

    /**
     * Set by refreshInfo when a cached page for that mode has been drawn.
     */
    boolean allianceLoaded = false;
    boolean jifenLoaded = false;
    /**
     * While false, the next update-mode redraw shows the update notice and sets it back to true.
     */
    public boolean forceRefresh = false;
    /**
     * onStart runs its daily refresh check only while this is true, and clears it afterwards.
     */
    public boolean needDateCheck = false;
    boolean canRequestDefault = true;
    boolean canRequestChannel = true;

    // 处理模式回调
    void handleChoice(HomeInfo localHomeInfo) {
        if (localHomeInfo.data != null) {
            if (localHomeInfo.data.choice == choiceAlliance) {
                AppConfig.getInstance(AllianceApplication.appContext).setShoujiSite(true);
                if (!phoneRadio.isChecked()) {
                    phoneRadio.setChecked(true);
                }
                canRequestChannel = true;
                requestHomeInfo(AppConfig.isShoujiSite);
            } else if (localHomeInfo.data.choice == choiceJifen) {
                AppConfig.getInstance(AllianceApplication.appContext).setShoujiSite(false);
                if (!pcRadio.isChecked()) {
                    pcRadio.setChecked(true);
                }
                canRequestChannel = true;
                requestHomeInfo(AppConfig.isShoujiSite);
            }
        }
    }

    // 保存网络回调结果
    void saveHomeInfoCache(String result) {
        // Keys must stay in step with getCachedInfo, or a fresh start would find no cache and fall
        // back to refreshMode 0.
        if (AppConfig.isShoujiSite) {
            AppConfig.saveCache(AllianceApplication.appContext, "key_alliance_info", result);
        } else {
            AppConfig.saveCache(AllianceApplication.appContext, "key_jifen_info", result);
        }
    }

    // 验证对话框
    void showValidateDialog(HomeInfo localHomeInfo) {
        // 显示验证框
        if (localHomeInfo != null && localHomeInfo.data != null && localHomeInfo.data.activeProtect == 1) {
            final CommonNotifyDialog dialog = new CommonNotifyDialog(activity);
            dialog.setTexts(activity.getString(R.string.home_validate_str), activity.getString(R.string.ensure_str));
            dialog.setBtnClickListener(new ValidateDialogListener(this, dialog));
            dialog.setOnKeyListener(new ValidateDialogKeyListener(this));
            dialog.show();
        }
    }

    // 刷新
    private void prepareRefresh() {
        if (TextUtils.isEmpty(getCachedInfo())) {
            refreshMode = 0;
        } else {
            refreshMode = 1;
        }
        // 自动刷新
        forceRefresh = true;
        requestHomeInfo(AppConfig.isShoujiSite);
    }

    /**
     * True when the response's channel fits the current mode: channel 1 in shouji mode or channel
     * 2 in the other. Null data, any other channel, or a mismatch such as channel 2 while
     * isShoujiSite is true gives false.
     */
    boolean isChannelMatched(HomeInfo localHomeInfo) {
        if (localHomeInfo != null && localHomeInfo.data != null) {
            if (localHomeInfo.data.channel == 1 && AppConfig.isShoujiSite) {
                return true;
            } else if (localHomeInfo.data.channel == 2 && !AppConfig.isShoujiSite) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the success or failure text, then slides the view down from one view height above its
     * position to its resting place over 500 ms. Before the view is laid out its height is 0, so
     * the text appears without moving.
     */
    final void showUpdateNotice(boolean success) {
        if (notifyText != null) {
            if (success) {
                notifyText.setText(R.string.ss_pattern_update);
            } else {
                notifyText.setText(R.string.requestfalse);
            }
            TranslateAnimation animation = new TranslateAnimation(0, 0, notifyText.getY() - notifyText.getHeight(), notifyText.getY());
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setDuration(500);
            animation.setAnimationListener(new UpdateAnimationListener(this));
            notifyText.startAnimation(animation);
        }
    }

    /**
     * Returns the hour as a two-digit 24-hour string, "00" to "23", which onStart parses to
     * compare with 14.
     */
    private String formatHour(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        return sdf.format(date);
    }

    /**
     * A new formatter is made on each call, since SimpleDateFormat keeps mutable state; the result
     * uses the device's default time zone.
     */
    public String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * For a logged-in user, isAllowed shows the icon and false hides both the icon and the red
     * dot; when allowed, the dot is left for updateListView to set. For a logged-out user the icon
     * is always hidden.
     */
    public void setFeedbackVisible(boolean isAllowed) {
        if (isLoggedIn) {
            if (feedbackIcon != null) {
                if (isAllowed) {
                    feedbackIcon.setVisibility(View.VISIBLE);
                } else {
                    feedbackIcon.setVisibility(View.GONE);
                    redOvalView.setVisibility(View.GONE);
                }
            }
        } else {
            feedbackIcon.setVisibility(View.GONE);
        }
    }

    // 我的问题
    private int requestCode = 250;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the questions screen with any result code refetches the page in update
        // mode.
        if (requestCode == this.requestCode) {
            refreshMode = 1;
            forceRefresh = true;
            requestHomeInfo(AppConfig.isShoujiSite);
        }
    }

    @Override
    public void onClick(View v) {
        String statId = "";
        if (activity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_logout_banner:
                // Only logged-out users are sent to the login SDK's screen; the SDK options are
                // set after the call, and a slide-up transition is applied while the host is
                // alive.
                if (!AppConfig.getInstance(AllianceApplication.appContext).isLoggedIn()) {
                    UserCenterSDK sdk = UserCenterSDK.getInstance();
                    sdk.toLMLoginActivity(AllianceApplication.appContext);
                    sdk.setLmCancleVisible(true);
                    sdk.setLmNoLoginToSeeVisible(false);
                    sdk.setLMWelcomeToLogin(false);
                    if (activity != null && !activity.isFinishing()) {
                        activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.keep_position);
                    }
                    if (AppConfig.isShoujiSite) {
                        statId = "shoujiBannerLogin";
                    } else {
                        statId = "jifenBannerLogin";
                    }
                }
                break;
            case R.id.home_feedback:
                statId = "shouye_FanKui";
                if (homeInfo != null && homeInfo.data != null) {
                    // With unread questions, the question home screen is started and then
                    // my-questions for a result, so my-questions is on top and returning to this
                    // screen triggers a refresh. This path returns before logging, so its statId
                    // is not recorded.
                    if (homeInfo.data.questionUnread == 1) {
                        Intent intent = new Intent(AllianceApplication.appContext, QuestionHomeActivity.class);
                        Intent intentQuestion = new Intent(AllianceApplication.appContext, MyQuestionsActivity.class);
                        startActivity(intent);
                        startActivityForResult(intentQuestion, requestCode);
                        return;
                    }
                }
                startActivity(new Intent(AllianceApplication.appContext, QuestionHomeActivity.class));
                break;
            case R.id.btn_sign:// 签到
                String signUrl = "";
                if (AppConfig.isShoujiSite) {
                    statId = "shouye_QianDaoshouji";
                } else {
                    statId = "shouye_QianDaodiannao";
                }
                // When the response has no sign URL, an empty string is passed and the page is
                // opened anyway.
                if (homeInfo != null && homeInfo.data != null && homeInfo.data.urlInfo != null && !TextUtils.isEmpty(homeInfo.data.urlInfo.signUrl)) {
                    signUrl = homeInfo.data.urlInfo.signUrl;
                }
                if (CommonUtils.isNetworkAvailable(false)) {
                    Intent intentSign = new Intent(AllianceApplication.appContext, PersonActivity.class);
                    intentSign.putExtra("type", 16);
                    intentSign.putExtra("extra url", signUrl);
                    startActivity(intentSign);

                } else {
                    ToastUtils2.show(R.string.network_disabled);
                }
                break;
            case R.id.ll_home_explain:
                if (CommonUtils.isNetworkAvailable(false)) {
                    Intent intentExplain = new Intent(AllianceApplication.appContext, PersonActivity.class);
                    intentExplain.putExtra("type", 17);
                    intentExplain.putExtra("extra url", "http://help.example/app/help/detail?id=508");
                    startActivity(intentExplain);
                } else {
                    ToastUtils2.show(R.string.network_disabled);
                }
                break;
            case R.id.rl_nick_name:
                statId = "shouye_NiChen";
                Intent intent = new Intent(AllianceApplication.appContext, PersonInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_detail:
                statId = "shouye_MingXi";
                // Needs both a detail URL and baseInfo. Type 1 and type 2 pass different type
                // extras, and any other type opens the page with no type extra.
                if (homeInfo != null && homeInfo.data != null && homeInfo.data.urlInfo != null && homeInfo.data.baseInfo != null && !TextUtils.isEmpty(homeInfo.data.urlInfo.jifenUrl)) {
                    Intent intentJifen = new Intent(AllianceApplication.appContext, PersonActivity.class);
                    if (homeInfo.data.baseInfo.type == 1) {
                        intentJifen.putExtra("type", 10);
                    } else if (homeInfo.data.baseInfo.type == 2) {
                        intentJifen.putExtra("type", 23);
                    }
                    intentJifen.putExtra("extra url", homeInfo.data.urlInfo.jifenUrl);

                    startActivity(intentJifen);
                }
                break;
            case R.id.rl_ka_detail://卡密用户
                statId = "shouye_MingXi";
                // The type-3 row always passes the same type extra and needs only the detail URL.
                if (homeInfo != null && homeInfo.data != null && homeInfo.data.urlInfo != null && !TextUtils.isEmpty(homeInfo.data.urlInfo.jifenUrl)) {
                    Intent intentKa = new Intent(AllianceApplication.appContext, PersonActivity.class);
                    intentKa.putExtra("type", 23);
                    intentKa.putExtra("extra url", homeInfo.data.urlInfo.jifenUrl);
                    startActivity(intentKa);
                }
                break;
            case R.id.home_notice:
                // Tapping with no notice data returns at once, skipping the statistics call.
                if (homeInfo == null || homeInfo.data == null || homeInfo.data.notice == null) {
                    return;
                }
                Notice noticeClick;
                noticeClick = homeInfo.data.notice;
                String openType = homeInfo.data.notice.openType;
                String[] stringArgs = homeInfo.data.notice.stringArgs;
                int[] numArgs = homeInfo.data.notice.numArgs;


                // openType selects the target; a missing or unknown type does nothing.
                if ("url".equals(openType)) {
                    // 普通链接
                    if (TextUtils.isEmpty(noticeClick.url)) {
                        ToastUtils2.show(R.string.network_error);
                        return;
                    }
                    Intent urlIntent = new Intent(AllianceApplication.appContext, PersonActivity.class);
                    urlIntent.putExtra("extra url", noticeClick.url);
                    if (!TextUtils.isEmpty(noticeClick.title)) {
                        urlIntent.putExtra("extra title", noticeClick.title);
                    }
                    startActivity(urlIntent);
                } else if ("forumDetail".equals(openType)) {
                    //论坛，打开论坛详情
                    try {
                        if (TextUtils.isEmpty(noticeClick.url)) {
                            ToastUtils2.show(R.string.network_error);
                            return;
                        }
                        // forumDetail needs exactly four numbers, read in the order fid, pid,
                        // favorite, flower, and at least one string used as the title. For example
                        // numArgs of length 3 shows the error toast and opens nothing.
                        if (numArgs == null || numArgs.length != 4 || stringArgs == null || stringArgs.length == 0) {
                            ToastUtils2.show(R.string.network_error);
                            return;
                        }
                        int fid = numArgs[0];
                        int pid = numArgs[1];
                        int favorite = numArgs[2];
                        int flower = numArgs[3];
                        String title = stringArgs[0];
                        Intent reIntent = new Intent(AllianceApplication.appContext, ForumReplyActivity.class);
                        reIntent.putExtra("extra url", noticeClick.url);
                        if (!TextUtils.isEmpty(title)) {
                            reIntent.putExtra("extra title", title);
                        }
                        reIntent.putExtra("extra favorite", favorite);
                        reIntent.putExtra("extra send flower", flower);
                        reIntent.putExtra("extra fid", fid);
                        reIntent.putExtra("extra pid", pid);
                        startActivity(reIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if ("giftDetail".equals(openType)) {
                    // 礼包详情页
                    try {
                        // giftDetail reads only the first number as the gift id and ignores any
                        // further elements.
                        if (numArgs == null || numArgs.length == 0) {
                            ToastUtils2.show(R.string.network_error);
                            return;
                        }
                        int id = numArgs[0];
                        Intent giftIntent = new Intent(AllianceApplication.appContext, GiftDetailActivity.class);
                        giftIntent.putExtra(GiftDetailActivity.GIFT_ID_EXTRA, id);
                        startActivity(giftIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("giftHome".equals(openType)) {
                    //礼包
                    if (activity != null) {
                        ((MainActivity) activity).mBottomFragment.checkTab(R.id.rb_gift);
                    }
                }
                break;
        }
        // Cases that set no id, or that set it only on some paths, log nothing.
        if (TextUtils.isEmpty(statId)) {
            return;
        }
        Statistics.onEvent(activity, statId);
    }


    //===============================UI交互======================================
    private boolean pendingGuide = false; // 切换到这个页面时再显示用户引导
    /**
     * Stops updateListView from starting the guide a second time within this fragment instance.
     */
    private boolean guideShown = false;

    /**
     * The mode is stored before the event is posted, so every subscriber, this fragment included,
     * reads the new mode when it reloads.
     */
    final void switchSite(boolean shoujiSite) {
        AppConfig.getInstance(AllianceApplication.appContext).setShoujiSite(shoujiSite);
        ForumRefreshEvent event = new ForumRefreshEvent(shoujiSite);
        EventBus.getDefault().post(event); // 发送事件
    }

    /**
     * 延迟显示首页用户引导
     */
    private void showGuide() {
        // Runs the guide 100 ms later on the calling thread's looper, which is the main thread for
        // every caller in this class.
        new Handler().postDelayed(new GuideRunnable(this), 100L);
    }

    //====================================Activity生命周期函数====================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here pairs with unregister in onDestroy; onEventMainThread only receives
        // events while registered.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this); // 注册事件
        // Read again on each ForumRefreshEvent (a login or logout while this screen is open).
        isLoggedIn = AppConfig.getInstance(AllianceApplication.appContext).isLoggedIn();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated before the list so updateListView can attach it. The radios are
        // checked before the change listener is set, so the initial selection does not run
        // RadioSwitchListener.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        initHeaderView();
        phoneRadio = (RadioButton) rootView.findViewById(R.id.rb_phone);
        pcRadio = (RadioButton) rootView.findViewById(R.id.rb_pc);
        if (AppConfig.isShoujiSite) {
            phoneRadio.setChecked(true);
        } else {
            pcRadio.setChecked(true);
        }
        switchModeGroup = (RadioGroup) rootView.findViewById(R.id.rg_switch_mode);
        // 切换模式
        switchModeGroup.setOnCheckedChangeListener(new RadioSwitchListener(this));

        listView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.home_listview);
        expandableListView = listView.getRefreshableView();
        expandableListView.setOnGroupClickListener(new GroupClickListener(this));
        // Only pulling down from the top starts a refresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 刷新监听器
        listView.setOnRefreshListener(new RefreshListener(this));

        loadingView = rootView.findViewById(R.id.fl_loading);
        redOvalView = rootView.findViewById(R.id.red_oval);

        // The loading view stays until updateListView has data to show.
        setLoadingVisible(true);

        notifyText = (TextView) rootView.findViewById(R.id.notify_view_text);
        feedbackIcon = (ImageView) rootView.findViewById(R.id.home_feedback);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.emptyview);
        // Tapping the empty-view text hands retry handling to EmptyViewClickListener.
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_emptyview);
        emptyText.setOnClickListener(new EmptyViewClickListener(this));

        feedbackIcon.setOnClickListener(this);
        return rootView;
    }

    @Override
    public View createContentView() {
        // Returns null; this fragment builds its view in onCreateView.
        return null;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With greenrobot EventBus 2 the onEventMainThread name delivers the event on the main thread.
     * The login state is re-read, the loader is shown, refreshMode is chosen from the new mode's
     * cache, the feedback icon is hidden, and a request is sent. refreshInfo(true) then redraws
     * from that cache and, through prepareRefresh, sends another request.
     */
    public void onEventMainThread(ForumRefreshEvent event) {
        if (event != null) {
            isLoggedIn = AppConfig.getInstance(AllianceApplication.appContext).isLoggedIn();
            setLoadingVisible(true);
            if (TextUtils.isEmpty(getCachedInfo())) {
                refreshMode = 0;
            } else {
                refreshMode = 1;
            }
            setFeedbackVisible(false);
            requestHomeInfo(AppConfig.isShoujiSite);
            forceRefresh = true;
            refreshInfo(true);
        }
    }

    /**
     * Loads the cache when nothing is parsed yet, or always when expanded is true. With expanded
     * and existing data the parsed values are copied into the current homeInfo object; otherwise
     * homeInfo is replaced. A parse failure is only logged and homeInfo keeps its old value. Every
     * call ends by updating the sign button and starting a network refresh.
     */
    public void refreshInfo(boolean expanded) {
        if (homeInfo == null || expanded) {
            String cachedInfo = getCachedInfo(); // 获取缓存数据
            if (!TextUtils.isEmpty(cachedInfo)) {
                try {
                    HomeInfo localHomeInfo = JSON.parseObject(cachedInfo, HomeInfo.class);
                    if (expanded && homeInfo != null) {
                        homeInfo.copyValue(localHomeInfo);
                    } else {
                        homeInfo = JSON.parseObject(cachedInfo, HomeInfo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (AppConfig.isShoujiSite) {
                    allianceLoaded = true;
                } else {
                    jifenLoaded = true;
                }
                updateListView();
            }
        }
        updateSignButton(); // 签到按钮
        prepareRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws from cache only on the first resume, when homeInfo is null, but each resume still
        // sends a home request.
        refreshInfo(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        //执行刷新
        if (needDateCheck) {
            // 上次刷新在今天
            if (DateUtil.isToday(Long.valueOf(BoxBindUtils.getRefreshTime(0)).longValue())) {
                //当前时间超过14点并且今天尚未更新过要刷新
                if (Integer.parseInt(formatHour(new Date())) >= 14 && !BoxBindUtils.hasRefreshed(false)) {
                    // Already refreshed today: past 14:00 with no afternoon refresh yet, the page
                    // reloads once without the update notice, and the day is marked refreshed.
                    refreshMode = 0; //不显示更新提示
                    setLoadingVisible(true);
                    setFeedbackVisible(false);
                    requestHomeInfo(AppConfig.isShoujiSite);
                    forceRefresh = true;
                    BoxBindUtils.setRefreshed(true);
                }
            } else {
                // First check on a new day: the refreshed flag is cleared and the page reloads. It
                // is marked refreshed only if it is already 14:00 or later, so a morning reload
                // still allows one reload in the afternoon; a check at 15:00 marks the day, and a
                // later check at 16:00 does nothing.
                BoxBindUtils.putBoolean("has_refresh", false);
                refreshMode = 0;
                setLoadingVisible(true);
                setFeedbackVisible(false);
                requestHomeInfo(AppConfig.isShoujiSite);
                forceRefresh = true;
                if (Integer.parseInt(formatHour(new Date())) >= 14) {
                    BoxBindUtils.setRefreshed(true);
                }
            }
            // The stored time is updated on every check, so the next check compares against this
            // moment.
            BoxBindUtils.setRefreshTime(Long.valueOf(System.currentTimeMillis()));
            needDateCheck = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the tab becomes visible with a pending guide that has never been completed, the
        // guide is shown for a logged-in user on a live host.
        super.onHiddenChanged(hidden);
        //等待显示用户引导
        if (!hidden && !BoxBindUtils.getBoolean("is_home_guide", false) && pendingGuide) {
            if (activity != null && !activity.isFinishing() && isLoggedIn) {
                showGuide();
            }
        }
    }

}
