/*
 * Shows the user's deposit summary and deposit list. It fetches them through PersonDataService
 * when created and again on every DepositChangedEvent, and the EventBus registration in onCreate
 * and unregistration in onDestroy limit reloads to the activity's lifetime. showDeposit writes a
 * DepositBean into the header views and into the list that the adapter also holds. Both tap
 * targets run the same onDepositClick path, which either shows a confirm dialog with code 320 or
 * requests a deposit check. Back navigation differs when the screen was opened from a push.
 */
package com.fennefen.module.person.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.common.dialog.CommonNotifyDialog;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.module.person.CustomListView;
import com.fennefen.module.person.ScrollTouchListener;
import com.fennefen.module.person.event.DepositChangedEvent;
import com.fennefen.module.person.model.CheckUserDepositInfoDataBean;
import com.fennefen.module.person.model.DepositBean;
import com.fennefen.module.person.model.DepositDataBean;
import com.fennefen.module.person.model.DepositListBean;
import com.fennefen.module.person.model.PersonDataService;
import com.fennefen.widget.BounceScrollView;
import com.fennefen.widget.ItemView;
import com.elrevan.R;
import com.statistic2345.log.Statistics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 存款管理界面
 */

public class DepositActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Intent extra keys. DepositInActivity and DepositOutActivity read rate, available amount,
	 * total predicted income, current income, dates, order, id and explanation values under these
	 * names, so changing a value here changes what those screens find.
	 */
	public static final String ALL_PREDICT_INCOME = "allPredictIncome";
	public static final String AVAILABLE_DEPOSIT_IN = "availableDepositIn";
	public static final String PREDICT_INCOME = "predictIncome";
	public static final String CURRENT_INCOME = "currentIncome";
	public static final String RATE = "rate";
	public static final String EXPIRE_DATE = "expireDate";
	public static final String START_DATE = "startDate";
	public static final String EXPLAIN_RATE = "explainRate";
	public static final String EXPLAIN_PERIOD = "explainPeriod";
	public static final String DEPOSIT_ID = "depositId";
	public static final String DEPOSIT_ORDER = "depositOrder";
	public static final String PRINCIPAL = "principal";

	private TextView availableDepositText;
	private TextView predictIncomeText;
	private TextView depositRateText;
	private TextView depositExplainText;
	private TextView listTitleText;
	private ItemView alreadyDepositItem;

	private ItemView predictIncomeItem;
	private Button depositButton;
	private LinearLayout reminderLayout;
	private CustomListView depositListView;
	private DepositListAdapter depositAdapter;
	/**
	 * The same list instance the adapter displays. showDeposit refills it in place rather than
	 * replacing it, so the adapter keeps seeing current data.
	 */
	ArrayList<DepositListBean> depositList;
	FrameLayout loadingLayout;
	ProgressBar loadingProgress;
	RelativeLayout emptyView;
	TextView emptyText;
	DepositDataBean depositData;
	private ScrollView scrollContainer;
	/**
	 * Keeps -1 only if the activity has no intent. Otherwise onCreate overwrites it, with 0 when
	 * the extra is absent.
	 */
	private int pushFlag = -1; // 从推送打开时为1
	/**
	 * True when the launching intent reports that the app was already running. Together with
	 * pushFlag it decides back navigation here and in the title bar.
	 */
	private boolean appWasRunning;

	/**
	 * Must run after setContentView and after pushFlag and appWasRunning are read, because the
	 * title bar's back action is given their values. The loading layer starts visible and the
	 * empty view hidden. The scroll container must really be a BounceScrollView or the cast fails.
	 * initAdapter comes last because it needs depositListView.
	 */
	private void initViews() {
		SimpleTitleBar bar = (SimpleTitleBar) findViewById(R.id.simpleTitleBar);
		bar.setTitle(getString(R.string.my_deposit));
		bar.setBackAction(appWasRunning, pushFlag, this);
		loadingLayout = (FrameLayout) findViewById(R.id.fl_loading);
		loadingLayout.setVisibility(View.VISIBLE);
		loadingProgress = (ProgressBar) findViewById(R.id.pb_loading);
		emptyView = (RelativeLayout) findViewById(R.id.emptyview);
		emptyView.setVisibility(View.GONE);
		emptyText = (TextView) findViewById(R.id.tv_emptyview);
		emptyView.setOnClickListener(new EmptyViewClickListener(this));
		scrollContainer = (ScrollView) findViewById(R.id.sv_container);
		ScrollTouchListener scrollListener = new ScrollTouchListener(
				scrollContainer);
		((BounceScrollView) scrollContainer).setOnTouchListener(scrollListener);
		availableDepositText = (TextView) findViewById(R.id.tv_available_deposit);
		depositRateText = (TextView) findViewById(R.id.tv_deposit_rate);
		predictIncomeText = (TextView) findViewById(R.id.tv_predict_income);
		depositExplainText = (TextView) findViewById(R.id.tv_deposit_explain);
		alreadyDepositItem = (ItemView) findViewById(R.id.itemView_already_deposit);
		predictIncomeItem = (ItemView) findViewById(R.id.itemView_predict_income);
		depositButton = (Button) findViewById(R.id.btn_deposit_immediately);
		depositButton.setOnClickListener(this);
		findViewById(R.id.ll_deposit_info).setOnClickListener(this);
		reminderLayout = (LinearLayout) findViewById(R.id.ll_deposit_reminder);
		listTitleText = (TextView) findViewById(R.id.tv_listview_title);
		depositListView = (CustomListView) findViewById(R.id.lv_deposit_list);
		initAdapter();
	}

	/**
	 * Returns without touching the screen when the bean or its expire rate is null, so earlier
	 * content stays. Amounts are shown by joining the bean's values with unit strings, and the
	 * rate shown is the one-month rate. An empty deposit list hides the list title and shows the
	 * reminder; any entries do the reverse. Afterwards the scroll view returns to the top.
	 */
	void showDeposit(DepositBean deposit) {
		if (deposit == null || deposit.getExpireRate() == null)
			return;
		availableDepositText.setText(getString(R.string.deposit_available)
				+ deposit.getUscore() + getString(R.string.deposit_yuan));
		depositRateText.setText(deposit.getExpireRate().getOneMonthRate()
				+ getString(R.string.deposit_percent));
		predictIncomeText.setText(getString(R.string.deposit_in_predict_income)
				+ deposit.getAllExpectedInterest()
				+ getString(R.string.deposit_yuan));
		depositExplainText.setText(deposit.getNotice());
		alreadyDepositItem.setContentText(deposit.getDepositScore()
				+ getString(R.string.deposit_yuan));
		predictIncomeItem.setContentText(deposit.getExpectedInterest()
				+ getString(R.string.deposit_yuan));
		// Clearing and refilling the shared list, then notifying, keeps the adapter bound to the
		// same instance.
		depositList.clear();
		depositList.addAll(deposit.getDepositList());
		if (depositList.size() == 0) {
			listTitleText.setVisibility(View.GONE);
			reminderLayout.setVisibility(View.VISIBLE);
		} else {
			listTitleText.setVisibility(View.VISIBLE);
			reminderLayout.setVisibility(View.GONE);
		}
		depositAdapter.notifyDataSetChanged();
		scrollContainer.smoothScrollTo(0, 0);
	}

	void showNotifyDialog(String message) {
		// Skipped while the activity is finishing, so no dialog is shown for a window that is
		// closing.
		if (!isFinishing()) {
			CommonNotifyDialog dialog = new CommonNotifyDialog(this);
			dialog.setTexts(message, getString(R.string.have_known));
			dialog.setBtnClickListener(new NotifyDialogListener(this, dialog));
			dialog.show();
			dialog.setOkTextColor(getResources().getColor(
					R.color.text_blue_color));
		}
	}

	/**
	 * The code goes to ConfirmOkListener along with the dialog; onDepositClick passes 320. Unlike
	 * showNotifyDialog, this method has no isFinishing check.
	 */
	final void showConfirmDialog(String message, String okText, int code) {
		CommonConfirmDialog dialog = new CommonConfirmDialog(this);
		dialog.setTexts(message, okText, getString(R.string.cancel));
		dialog.setOnCancelListener(new ConfirmCancelListener(this, dialog));
		dialog.setOnOkListener(new ConfirmOkListener(this, dialog, code));
		dialog.show();
	}

	/**
	 * Created during field initialisation, before onCreate, and attached to the list in
	 * initAdapter.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new DepositItemClickListener(
			this);

	/**
	 * Creates the backing list only once, then hands that same reference to DepositListAdapter.
	 */
	private void initAdapter() {
		if (depositList == null) {
			depositList = new ArrayList<DepositListBean>();
		}
		depositAdapter = new DepositListAdapter(this, depositList);
		depositListView.setAdapter(depositAdapter);
		depositListView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Uses the application context. DepositInfoCallback receives the response typed as
	 * DepositDataBean. Called from onCreate, from onClick and on every DepositChangedEvent.
	 */
	final void loadDepositInfo() {
		PersonDataService.getDepositInfo(AllianceApplication.appContext,
				new DepositInfoCallback(this, DepositDataBean.class));
	}

	private void onDepositClick() {
		// A repeated tap within the double-click window is ignored. Status code "300" asks the user
		// to set a password first, with dialog code 320. Any other code checks their deposit info.
		if (!CommonUtils.isFastDoubleClick()) {
			String version = AppConfig
					.getInstance(AllianceApplication.appContext).getStatusCode();
			if ("300".equals(version))
				showConfirmDialog(getString(R.string.please_setting_pwd),
						getString(R.string.setting_now),
						320);
			else
				checkUserDepositInfo();
		}
	}

	/**
	 * DepositCheckCallback is not the name used; CheckDepositCallback receives the response typed
	 * as CheckUserDepositInfoDataBean.
	 */
	private void checkUserDepositInfo() {
		PersonDataService.checkUserDepositInfo(
				AllianceApplication.appContext,
				new CheckDepositCallback(this, CheckUserDepositInfoDataBean.class));
	}

	/**
	 * Special handling applies only when the screen was opened from a push (pushFlag 1) while the
	 * app was not running. With both a stored user id and token it opens MainActivity and
	 * finishes; otherwise it calls logOut. Every other case uses the default back behaviour.
	 */
	@Override
	public void onBackPressed() {
		if (pushFlag == 1 && !appWasRunning) {
			if (AppConfig.getInstance(this).getUserId() != null
					&& AppConfig.getInstance(this).getUserToken() != null) {
				startActivity(new Intent(getApplicationContext(),
						MainActivity.class));
				finish();
			} else {
				logOut(this);
			}
		} else
			super.onBackPressed();
	}

	/**
	 * The info row and the deposit button log different statistics events but share
	 * onDepositClick, so the double-click guard covers both.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_deposit_info:
			Statistics.onEvent(AllianceApplication.appContext,
					"save_ImmediatlyDeposit");
			onDepositClick();
			break;
		case R.id.btn_deposit_immediately:
			Statistics.onEvent(AllianceApplication.appContext, "save_circle");
			onDepositClick();
			break;
		case R.id.tv_emptyview:
			loadDepositInfo();
			break;
		}
	}

	/**
	 * Registering with EventBus first lets a later DepositChangedEvent reach this screen. The push
	 * extras must be read before initViews because the title bar's back action uses them.
	 * loadDepositInfo runs last, after the views are set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_deposit);
		if (getIntent() != null) {
			appWasRunning = getIntent().getBooleanExtra(
					"mi_push_app_is_running_flag", false);
			pushFlag = getIntent().getIntExtra("mi_push_flag", 0);
		}
		initViews();
		loadDepositInfo();
	}

	@Override
	protected void onDestroy() {
		// Balances the register call in onCreate so the bus no longer holds this activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread for each DepositChangedEvent, such as those posted by
	 * DepositInActivity and DepositOutActivity after a RESULT_OK. Any non-null event triggers a
	 * full reload.
	 */
	public void onEventMainThread(DepositChangedEvent event) {
		if (event != null) {
			loadDepositInfo();
		}

	}

}
