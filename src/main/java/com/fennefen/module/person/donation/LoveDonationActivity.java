/*
 * Runs the donation home screen. onCreate inflates the layout, initViews binds the widgets and the
 * record adapter, and loadHomeData sends a GET whose callback is given DonationHomeBean.class.
 * bindHomeData copies a home response into the views and keeps the formatted score; package
 * classes reach it through access$3700. Tapping the donate button checks the account fields in
 * homeBean and either stops with a confirm or notify dialog or opens the score dialog. The pay
 * password dialog and the POST in submitDonation are also reached through static accessors. A tap
 * on the empty view, or a return from another screen with a matching request and result code,
 * loads the data again.
 */
package com.fennefen.module.person.donation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.common.dialog.CommonNotifyDialog;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.ScoreFormatter;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestParams;
import com.fennefen.module.order.InputPayPasswordDialog;
import com.fennefen.module.person.adapter.DonateRecordAdapter;
import com.fennefen.module.person.model.DonateLog;
import com.fennefen.module.person.model.DonationHomeBean;
import com.fennefen.module.person.model.RequestDonateBean;
import com.fennefen.module.person.setting.AccountAndSecurityActivity;
import com.fennefen.widget.NoScrollListview;
import com.elrevan.R;
import com.statistic2345.log.Statistics;

import java.util.ArrayList;
import java.util.List;

public class LoveDonationActivity extends BaseFragmentActivity implements View.OnClickListener {
    FrameLayout loadingView;
    /**
     * Package-visible. onClick reads it for the account checks; if it, its data or its userInfo is
     * null, every check is skipped.
     */
    DonationHomeBean homeBean;
    private TextView balanceView;
    private ImageView bannerView;
    /**
     * Created during field initialization with a reference to this activity, and attached to the
     * record list in initViews.
     */
    private AdapterView.OnItemClickListener itemClickListener = new RecordItemClickListener(this);
    /**
     * Set only by bindHomeData, and only when userInfo is present with uscore >= 0. While it is
     * null or empty, showScoreDialog does nothing.
     */
    private String formattedScore;
    private TextView donatedCountView;
    private TextView emptyText;
    private TextView foreignCountView;
    private NoScrollListview recordList;
    private DonateRecordAdapter recordAdapter;
    /**
     * Starts as an empty list so the adapter has data before the first response. bindHomeData
     * later points it at the response's own list.
     */
    List<DonateLog> donateLogs = new ArrayList<>();
    private TextView speechesView;
    RelativeLayout emptyView;
    /**
     * Holds the dialog from the latest showScoreDialog call; each call replaces it.
     */
    ScoreDialog scoreDialog;

    /**
     * Must run after setContentView and before any response arrives, because bindHomeData writes
     * into the views and the adapter created here.
     */
    private void initViews() {
        ((SimpleTitleBar) findViewById(R.id.simpleTitleBar)).setTitle(getString(R.string.love_donation_title));
        this.bannerView = (ImageView) findViewById(R.id.iv_donation_banner);
        this.speechesView = (TextView) findViewById(R.id.tv_donation_speeches);
        this.donatedCountView = (TextView) findViewById(R.id.tv_donated_count);
        this.foreignCountView = (TextView) findViewById(R.id.tv_donation_foreign_count);
        this.balanceView = (TextView) findViewById(R.id.tv_balance);
        this.recordList = (NoScrollListview) findViewById(R.id.lv_donation_record);
        this.recordAdapter = new DonateRecordAdapter(this.donateLogs);
        this.recordList.setAdapter(this.recordAdapter);
        this.recordList.setOnItemClickListener(this.itemClickListener);
        ((Button) findViewById(R.id.bt_donate_immediately)).setOnClickListener(this);
        this.loadingView = (FrameLayout) findViewById(R.id.fl_loading);
        this.emptyView = (RelativeLayout) findViewById(R.id.emptyview);
        // Hidden at start. The empty text is the only click target here that triggers a reload.
        this.emptyView.setVisibility(View.GONE);
        this.emptyText = (TextView) findViewById(R.id.tv_emptyview);
        this.emptyText.setOnClickListener(this);
    }

    /**
     * The completion listener is given this activity, the balance and the dialog itself.
     * access$3400 forwards here.
     */
    private void showPayPasswordDialog(float myBalance) {
        InputPayPasswordDialog passwordDialog = new InputPayPasswordDialog(this);
        passwordDialog.setOnCompleteListener(new PayPasswordCompleteListener(this, myBalance, passwordDialog));
        passwordDialog.setOnDismissListener(new PayPasswordDismissListener(this));
        passwordDialog.show();
    }

    /**
     * Sends the password as "expasswd" and the score as its String.valueOf text, so 50.0f goes out
     * as "50.0". The callback is given RequestDonateBean.class and the password dialog.
     */
    private void submitDonation(float score, String exchangePassword, InputPayPasswordDialog passwordDialog) {
        HttpManager httpManager = HttpManager.getInstance();
        RequestParams params = new RequestParams();
        params.put("expasswd", exchangePassword);
        params.put("score", String.valueOf(score));
        httpManager.post("https://points.example/appv3/donate/pay", params, new DonateRequestCallback(this, RequestDonateBean.class, passwordDialog));
    }

    // Static accessors used by the listener and callback classes of this package
    static void access$3400(LoveDonationActivity activity, float myBalance) {
        activity.showPayPasswordDialog(myBalance);
    }

    static void access$3500(LoveDonationActivity activity, float score, String exchangePassword, InputPayPasswordDialog passwordDialog) {
        activity.submitDonation(score, exchangePassword, passwordDialog);
    }

    /**
     * Each part is applied only when it is present or non-negative, so a null or negative field
     * leaves the view as it was. Counts are shown as the integer plus "元"; a totaldonate of 120
     * shows as "120元".
     */
    private void bindHomeData(DonationHomeBean homeData) {
        if (homeData.data != null) {
            if (homeData.data.totaldonate >= 0) {
                this.donatedCountView.setText(String.format("%s元", String.valueOf(homeData.data.totaldonate)));
            }
            if (homeData.data.donated >= 0) {
                this.foreignCountView.setText(String.format("%s元", String.valueOf(homeData.data.donated)));
            }
            if (homeData.data.balance >= 0) {
                this.balanceView.setText(String.format("%s元", String.valueOf(homeData.data.balance)));
            }
            if (!TextUtils.isEmpty(homeData.data.recollections)) {
                this.speechesView.setText(homeData.data.recollections);
            }
            if (homeData.data.donateLogs != null) {
                // Replaces the list reference instead of copying into it, so donateLogs now points
                // at the response's list.
                this.donateLogs = homeData.data.donateLogs;
                this.recordAdapter.setData(this.donateLogs);
            }
            // Skipped when userInfo is null or uscore is negative. The float goes through
            // String.valueOf before ScoreFormatter, so 12.5f is passed as "12.5".
            if (!(homeData.data.userInfo == null || homeData.data.userInfo.uscore < 0.0f)) {
                this.formattedScore = ScoreFormatter.format(String.valueOf(homeData.data.userInfo.uscore));
            }
        }
    }

    static void access$3700(LoveDonationActivity activity, DonationHomeBean homeData) {
        activity.bindHomeData(homeData);
    }

    private void showNotifyDialog(String content) {
        // Shows no dialog once the activity is finishing. The OK color is set only after show().
        if (!isFinishing()) {
            CommonNotifyDialog notifyDialog = new CommonNotifyDialog(this);
            notifyDialog.setTexts(content, getString(R.string.have_known));
            notifyDialog.setBtnClickListener(new NotifyOkClickListener(this, notifyDialog));
            notifyDialog.show();
            notifyDialog.setOkTextColor(getResources().getColor(R.color.text_blue_color));
        }
    }

    /**
     * donateAction is handed to the OK listener together with the dialog. onClick passes 320, 302
     * or 303, depending on which check stopped it.
     */
    private void showConfirmDialog(String message, String okString, int donateAction) {
        CommonConfirmDialog confirmDialog = new CommonConfirmDialog(this);
        confirmDialog.setTexts(message, okString, getString(R.string.cancel));
        confirmDialog.setOnCancelListener(new ConfirmCancelListener(this, confirmDialog));
        confirmDialog.setOnOkListener(new ConfirmOkListener(this, confirmDialog, donateAction));
        confirmDialog.show();
    }

    private void showScoreDialog() {
        // Needs formattedScore to be set first, which happens only after bindHomeData sees a
        // userInfo with uscore >= 0. The callback is attached after show().
        if (!isFinishing() && !TextUtils.isEmpty(this.formattedScore)) {
            this.scoreDialog = new ScoreDialog(this, this.formattedScore);
            this.scoreDialog.show();
            this.scoreDialog.setCallback(new ScoreDialogCallback(this));
        }
    }

    /**
     * Takes no parameters. Every call starts a new request; it runs from onCreate, from the
     * empty-view tap and from onActivityResult.
     */
    private void loadHomeData() {
        HttpManager.getInstance().get("https://points.example/appv3/donate/index", null, new HomeRequestCallback(this, DonationHomeBean.class));
    }

    // Title string for a module id; null for unknown ids
    private String getTitleByCode(int moduleId) {
        // Only 12, 13, 15, 23, 24 and 28 map to a title; for example, 24 returns the download
        // title. access$3300 forwards here.
        switch (moduleId) {
            case 12:
                return getString(R.string.pc_title);
            case 13:
                return getString(R.string.alliance_tea_title);
            case 15:
                return getString(R.string.home_bbs_alliance);
            case 23:
                return getString(R.string.phone_technology_communication);
            case 24:
                return getString(R.string.download_title);
            case 28:
                return getString(R.string.ROM_title);
            default:
                return null;
        }
    }

    static String access$3300(LoveDonationActivity activity, int moduleId) {
        return activity.getTitleByCode(moduleId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for exactly four pairs: 1024, 4 and 8 with RESULT_OK, and 2 with
        // AccountAndSecurityActivity.RESULT_CODE_SUCCESS. Any other pair is ignored.
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            loadHomeData();
        } else if (requestCode == 2 && resultCode == AccountAndSecurityActivity.RESULT_CODE_SUCCESS) {
            loadHomeData();
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            loadHomeData();
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            loadHomeData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_donate_immediately:
                // Rapid repeat taps are dropped before any check runs.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // The checks run in a fixed order: pay password status "300", then phone binding,
                // then security setting, then lock. The first one that matches shows its dialog
                // and returns. If none matches, or the bean is incomplete, control falls through
                // to the score dialog and the donate_pay event.
                if (this.homeBean != null && this.homeBean.data != null && this.homeBean.data.userInfo != null) {
                    // This status comes from AppConfig, not from the home response.
                    if ("300".equals(AppConfig.getInstance(AllianceApplication.appContext).getPayPasswordStatus())) {
                        showConfirmDialog(getString(R.string.please_setting_pwd), getString(R.string.setting_now), 320);
                        return;
                    } else if (this.homeBean.data.userInfo.isBindPhone == 0) {
                        showConfirmDialog(getString(R.string.unbind_phone_reminder_in_deposit), getString(R.string.go_bind), 302);
                        return;
                    } else if (this.homeBean.data.userInfo.isSetSec == 0) {
                        showConfirmDialog(getString(R.string.not_set_pay_password_in_deposit), getString(R.string.setting_now), 303);
                        return;
                    } else if (this.homeBean.data.userInfo.isLock == 1) {
                        showNotifyDialog(this.homeBean.data.userInfo.lockTips);
                        return;
                    }
                }
                showScoreDialog();
                Statistics.onEvent(AllianceApplication.appContext, "donate_pay");
                return;
            case R.id.tv_emptyview:
                loadHomeData();
                return;
            default:
                return;
        }
    }

    /**
     * The order matters: initViews must create the views and adapter before loadHomeData's
     * response can be bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_donation);
        initViews();
        loadHomeData();
    }
}
