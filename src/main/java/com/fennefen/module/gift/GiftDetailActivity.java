/*
 * Shows one gift's details and lets a logged-in user choose a quantity and request an exchange.
 * onCreate reads the push extras and the gift id, binds the views, and loadGift asks
 * GiftDataService for the details through a DetailCallback built on this activity. requestExchange
 * sends the clamped quantity through an ExchangeCallback. updateExchangeView picks the bottom bar
 * from the login state, the gift's enable value and stock, and setLoadingState switches the
 * loading overlay. detailData, stock, buyCount and giftStatus are package-visible fields.
 */
package com.fennefen.module.gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.MainActivity;
import com.fennefen.common.AppConfig;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.dialog.ProgressDialog;
import com.fennefen.module.gift.model.GiftDataService;
import com.fennefen.module.gift.model.GiftDetailResponseData;
import com.fennefen.module.gift.model.detail.CheckExchangeResponse;
import com.elrevan.R;

/**
 * 礼品详情
 * */
public class GiftDetailActivity extends BaseFragmentActivity{

	/**
	 * Intent key for the gift id. onCreate uses 0 when it is absent.
	 */
	public final static String GIFT_ID_EXTRA = "gift id";
	ImageView logoView;
	TextView priceView, nameView,pointsView, earnExpView,freightView,sendMsgView;
	LinearLayout sendMsgLayout;
	TextView buyCountView;
	Button countDownButton, exchangeButton;
	Button countAddButton;
	private RelativeLayout loadingLayout,loginLayout;
	LinearLayout detailView;
	GiftDetailResponseData detailData;
	int giftStatus = 0;
	int buyCount = 1;
	int stock;
	int giftId = 0;
	/**
	 * Stays -1 only when there is no intent. Otherwise onCreate reads it with a default of 0, and
	 * 1 marks a launch from a push message.
	 */
	private int pushFlag = -1;
	private boolean appRunning;

	/**
	 * 初始化控件
	 * */
	private void initViews(){
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_gift_detail_loading);
		loadingLayout.findViewById(R.id.tv_emptyview).setOnClickListener(clickListener);

		logoView = (ImageView) findViewById(R.id.img_gift_detail_logo);
		priceView = (TextView) findViewById(R.id.price);
		nameView = (TextView) findViewById(R.id.gift_name);
		pointsView = (TextView) findViewById(R.id.ydhuan);
		detailView = (LinearLayout) findViewById(R.id.gift_detail_view);

		earnExpView = (TextView) findViewById(R.id.earnExp);
		freightView = (TextView) findViewById(R.id.freight);
		sendMsgView = (TextView) findViewById(R.id.sendmsg);
		sendMsgLayout = (LinearLayout) findViewById(R.id.sendmsgLinearLayout);

		buyCountView = (TextView) findViewById(R.id.gift_detail_buy_count);

		countDownButton = (Button) findViewById(R.id.gift_detail_count_down);
		// Starts disabled to match the initial buyCount of 1.
		countDownButton.setEnabled(false);
		countAddButton = (Button) findViewById(R.id.gift_detail_count_add);
		countDownButton.setOnClickListener(clickListener);
		countAddButton.setOnClickListener(clickListener);
		exchangeButton = (Button) findViewById(R.id.duihuanBtn);
		exchangeButton.setOnClickListener(clickListener);
		//未登录状态view
		loginLayout = (RelativeLayout) findViewById(R.id.rl_login);
		loginLayout.setOnClickListener(new LoginClickListener(this));
	}

	/**
	 * 加载礼品详情
	 * */
	final void loadGift(int giftId){
		GiftDataService.getGiftDetail(getApplication(), giftId, new DetailCallback(GiftDetailActivity.this,GiftDetailResponseData.class));
	}
	
	/**
	 * A field initialiser, so the listener exists before initViews hands it to the buttons.
	 */
	private View.OnClickListener clickListener = new GiftDetailClickListener(this);

	/**
	 * 设置底部兑换栏可视状态
	 */
	private void setBottomVisibility(int exchangeVisible, int disableVisible) {
		findViewById(R.id.gift_detail_bottom_bar).setVisibility(exchangeVisible);
		findViewById(R.id.tv_gift_detail_exchange_disable).setVisibility(disableVisible);
	}
	
	final void requestExchange(){
		// Quantities below 1 are raised to 1 and shown before the request. For example, 0 becomes
		// 1.
		if(buyCount < 1){
			buyCount = 1;
			buyCountView.setText(String.valueOf(buyCount));
		}
		GiftDataService.checkExchangeGift(getApplication(), giftId, buyCount, new ExchangeCallback(GiftDetailActivity.this,CheckExchangeResponse.class));
	}
	
	final void setLoadingState(int stateSign){
		// Ignored before initViews has bound the overlay. States: 0 is error, 1 is loading, 2 is
		// done, 3 is no data, and any other value hides the overlay.
		if(loadingLayout != null){
			switch (stateSign) {
			case 0://超时或异常
				loadingLayout.setVisibility(View.VISIBLE);
				loadingLayout.findViewById(R.id.pb_loading).setVisibility(View.GONE);
				loadingLayout.findViewById(R.id.rl_notify_msg).setVisibility(View.VISIBLE);
				loadingLayout.findViewById(R.id.rl_no_data).setVisibility(View.GONE);
				break;
			case 1://正在加载
				loadingLayout.setVisibility(View.VISIBLE);
				loadingLayout.findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
				loadingLayout.findViewById(R.id.rl_notify_msg).setVisibility(View.GONE);
				loadingLayout.findViewById(R.id.rl_no_data).setVisibility(View.GONE);
				break;
			case 2://加载完成
				loadingLayout.setVisibility(View.GONE);
				break;
			case 3:
				loadingLayout.setVisibility(View.VISIBLE);
				loadingLayout.findViewById(R.id.pb_loading).setVisibility(View.GONE);
				loadingLayout.findViewById(R.id.rl_notify_msg).setVisibility(View.GONE);
				loadingLayout.findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
				break;
			default:
				loadingLayout.setVisibility(View.GONE);
				break;
			}
		}
	}

	final void updateExchangeView(){
		boolean isLogon = AppConfig.getInstance(AllianceApplication.appContext).isLoggedIn();
		//已登录
		if (isLogon) {
			if (loginLayout != null) {
				loginLayout.setVisibility(View.GONE);
			}
			// While details are missing, a logged-in user still sees the exchange bar.
			if(detailData != null && detailData.data != null && detailData.data.details != null){
				switch (detailData.data.details.enable) {
					case 0:{
						setBottomVisibility(View.GONE, View.VISIBLE);
						((TextView) findViewById(R.id.tv_gift_detail_exchange_disable)).setText(R.string.gift_detail_exchange_disable);
					}break;
					default: {
						// With exchange enabled, zero or negative stock shows the "empty" notice
						// in place of the bar.
						if(stock <= 0){
							setBottomVisibility(View.GONE, View.VISIBLE);
							((TextView) findViewById(R.id.tv_gift_detail_exchange_disable)).setText(R.string.gift_detail_exchange_empty);
						}else{
							setBottomVisibility(View.VISIBLE, View.GONE);
						}
					}break;
				}
			}
			else {
				setBottomVisibility(View.VISIBLE, View.GONE);
			}
		}
		//未登录
		else {
			// Logged out: the login prompt is shown and both the exchange bar and the notice are
			// hidden.
			loginLayout.setVisibility(View.VISIBLE);
			setBottomVisibility(View.GONE, View.GONE);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Returning from request code 100 re-runs updateExchangeView so a change in login
			// state is reflected.
			case 100: {
				updateExchangeView();
			}
		}
	}

	private String TAG = "GiftDetailActivity";

	@Override
	public void onBackPressed() {
		// Opened from a push while the app was not running: back goes to MainActivity when both
		// user info and a token exist, and otherwise logs out. Every other case uses the normal
		// back.
		if (pushFlag == 1) {//消息推送
			if (!appRunning) {
				if (AppConfig.getInstance(this).getUserInfo() != null && AppConfig.getInstance(this).getToken() != null) {//需要帮用户跳转到应用的首页
					startActivity(new Intent(getApplicationContext(), MainActivity.class));
					finish();
				} else {
					logOut(this);
				}
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_detail);

		if (getIntent() != null) {
			pushFlag = getIntent().getIntExtra("mi_push_flag", 0);
			appRunning = getIntent().getBooleanExtra("mi_push_app_is_running_flag", false);
		}
		SimpleTitleBar simpleTitleBar = (SimpleTitleBar) findViewById(R.id.simpleTitleBar);
		simpleTitleBar.setTitle(getString(R.string.gift_detail));
		// The title bar's back action gets the same push state that onBackPressed uses.
		simpleTitleBar.setBackActionAlt(appRunning, pushFlag, this);

		initViews();
		// Uses 0 when the extra is absent.
		giftId = getIntent().getIntExtra(GIFT_ID_EXTRA, 0);
		loadGift(giftId);
	}

	ProgressDialog progressDialog3 = null;

}
