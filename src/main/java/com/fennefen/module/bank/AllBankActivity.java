/*
 * Lists the user's bank cards and can return one to the caller. Each onResume shows the spinner
 * and GETs the card list, and the reply goes to BankListCallback with this activity. The screen
 * reuses the address list layout, changing the no-data view and the title bar, and uses the same
 * visibility switch as the address screen. finish turns the adapter's selected row into the
 * result: RESULT_OK with the card as an extra, or result code 4 when nothing is selected.
 */
package com.fennefen.module.bank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestParams;
import com.fennefen.module.bank.adapter.BankListAdapter;
import com.fennefen.module.bank.model.BankListData;
import com.fennefen.module.bank.model.DetailBankInfo;
import com.elrevan.R;

public class AllBankActivity extends BaseFragmentActivity {

	ListView bankList;

	/**
	 * Not assigned in this file; finish sets no result while it is null.
	 */
	BankListAdapter bankAdapter;

	// view
	private View bottomBar;
	private RelativeLayout emptyView;
	private TextView emptyText;
	TextView addBankText;
	private ProgressBar loadingView;
	private RelativeLayout bankEmptyView;

	/**
	 * Works like the address screen's switch: each flag drives one view, and the bottom bar can
	 * only be hidden here, never shown.
	 */
	public void setVisibility(boolean bList, boolean bEmpty, boolean bLoading,
			boolean bBankEmpty) {
		if (bList) {
			bankList.setVisibility(View.VISIBLE);
		} else {
			bankList.setVisibility(View.GONE);
		}
		if (bEmpty) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		if (bLoading) {
			loadingView.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
		if (bBankEmpty) {
			bankEmptyView.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
		} else {
			bankEmptyView.setVisibility(View.GONE);
		}
	}

	final void loadBanks() {

		// show loading view
		setVisibility(false, false, true, false);

		// Uses empty params, so this is a plain GET of the bank list; BankListCallback parses the
		// reply into BankListData.
		String url = ApiUrls.bankListUrl();
		HttpManager httpManager = HttpManager.getInstance();
		RequestParams param = new RequestParams();
		httpManager.get(url, param, new BankListCallback(this, BankListData.class));

	}

	private void initViews() {

		SimpleTitleBar bar = (SimpleTitleBar) this
				.findViewById(R.id.simpleTitleBar);
		bar.setTitle("银行卡");

		bar.setRightBtnText("管理");
		bar.setRightBtnClickListener(manageClickListener);

		bottomBar = findViewById(R.id.addredd_bottom_bar);
		bottomBar.setVisibility(View.GONE);

		emptyView = (RelativeLayout) findViewById(R.id.emptyview);
		emptyView.setVisibility(View.GONE);

		emptyText = (TextView) findViewById(R.id.tv_emptyview);
		emptyText.setOnClickListener(new AddBankClickListener(this));

		loadingView = (ProgressBar) findViewById(R.id.loadingview);

		// The layout's no-address view is reused, with its image and text changed to the bank
		// versions.
		bankEmptyView = (RelativeLayout) findViewById(R.id.address_emptyview);

		// change image
		bankEmptyView.findViewById(R.id.iv_emptyview).setBackgroundResource(
				R.drawable.pic_no_bank);
		((TextView) bankEmptyView.findViewById(R.id.tv_emptyview_text))
				.setText("暂无银行卡哦~");

		addBankText = (TextView) findViewById(R.id.tv_add_address);
		bankList = (ListView) findViewById(R.id.address_list);

		bankList.setOnItemClickListener(new BankItemClickListener(this));
	}

	private View.OnClickListener manageClickListener = new ManageClickListener(
			this);

	/**
	 * With no adapter, no result is set here, so the caller gets any result set earlier, which is
	 * RESULT_CANCELED by Android default. A selected row whose card is null also sets nothing.
	 */
	@Override
	public void finish() {
		
		if(bankAdapter!=null){
			int position = bankAdapter.getSelectedPosition();
			if(position!=-1){
				DetailBankInfo info = bankAdapter.getBankAt(position);
				if(info!=null){
					Intent intent = new Intent();
					intent.putExtra(AddBankActivity.EXTRA_NAME_BANK_DETAIL, info);
					setResult(Activity.RESULT_OK, intent);
				}
			}else{
				Intent intent =  new Intent();
				// No row is selected, so the result is code 4 with an empty Intent; callers have
				// to check for 4 as well as RESULT_OK.
				setResult(4, intent);
			}
		}
		
		super.finish();
	}

	DetailBankInfo selectedBank = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_address);

		Intent intent = getIntent();
		try {
			// A missing extra gives null, and a cast failure is caught, which also leaves null.
			selectedBank = (DetailBankInfo) intent
					.getSerializableExtra(AddBankActivity.EXTRA_NAME_BANK_DETAIL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// get all bank cards
		loadBanks();
	}
}
