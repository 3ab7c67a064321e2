/*
 * Shows the user's bank cards inside the layout used for addresses. onCreate inflates that layout
 * and sets the title, and initViews finds the views and relabels the address widgets for bank
 * cards. Every onResume calls loadBankList, so the list is fetched again each time the screen
 * returns to the foreground. loadBankList switches to the loading state and sends a request whose
 * response goes to BankListCallback, which is handed this activity. setVisibility is the one
 * switch among the list, error, loading and no-card panels.
 */
package com.fennefen.module.bank;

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
import com.fennefen.module.bank.adapter.BankCardAdapter;
import com.fennefen.module.bank.model.BankListData;
import com.elrevan.R;

public class MyBankCardActivity extends BaseFragmentActivity {
	ListView addressList;
	View bottomBar;
	BankCardAdapter bankCardAdapter;
	RelativeLayout emptyView;
	TextView addAddressText,emptyText;
	ProgressBar loadingView;
	private RelativeLayout addressEmptyView;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		((SimpleTitleBar) findViewById(R.id.simpleTitleBar)).setTitle("银行卡");
		// initViews has to follow setContentView, because each findViewById in it reads the
		// inflated layout, and setVisibility relies on every panel it assigns being non-null.
		initViews();
	}
	private void initViews(){
		((TextView)findViewById(R.id.address_add_btn)).setText("添加新的银行卡");//id="@+id/address_add_btn"
		bottomBar = findViewById(R.id.addredd_bottom_bar);
		// The bottom bar starts hidden, and setVisibility only ever hides it again, so nothing in
		// this class shows it.
		bottomBar.setVisibility(View.GONE);
		emptyView = (RelativeLayout) findViewById(R.id.emptyview);
		emptyView.setVisibility(View.GONE);
		emptyText = (TextView) findViewById(R.id.tv_emptyview);
		emptyText.setOnClickListener(new EmptyClickListener(this));
		loadingView = (ProgressBar) findViewById(R.id.loadingview);
		// The address empty panel is reused as the no-card state, with a bank picture and its own
		// text in place of the address ones.
		addressEmptyView = (RelativeLayout) findViewById(R.id.address_emptyview);
		addressEmptyView.findViewById(R.id.iv_emptyview).setBackgroundResource(R.drawable.pic_no_bank);
		((TextView)addressEmptyView.findViewById(R.id.tv_emptyview_text)).setText("暂无银行卡哦~");
		addAddressText = (TextView) findViewById(R.id.tv_add_address);
		addressList = (ListView) findViewById(R.id.address_list);
		addressList.setOnItemClickListener(new AddressItemClickListener(this));
	}
	
	final void loadBankList(){
		// Flags (list, error, loading, no-card) = (false, false, true, false), so only the spinner
		// shows while the request is in flight.
		setVisibility(false, false, true,false);
		RequestParams p = new RequestParams();
		HttpManager.getInstance().request(ApiUrls.getBankListUrl(), p,new BankListCallback(this,BankListData.class));
	}
	@Override
	protected void onResume(){
		super.onResume();
		loadBankList();
	}
	
	/**
	 * Each flag sets its own panel to VISIBLE or GONE, so a caller can show several panels at
	 * once. The loading and no-card flags also hide the bottom bar, but a false flag leaves the
	 * bar as it was. For example, (true, false, false, false) shows only the list and does not
	 * touch the bar.
	 */
	public void setVisibility(boolean isListVisible,boolean isEmptyVisible,boolean isLoadingVisible,boolean isAddressEmpty){
		if(isListVisible)
			addressList.setVisibility(View.VISIBLE);
		else
			addressList.setVisibility(View.GONE);
		if(isEmptyVisible)
			emptyView.setVisibility(View.VISIBLE);
		else
			emptyView.setVisibility(View.GONE);
		if(isLoadingVisible){
			loadingView.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
		}else
			loadingView.setVisibility(View.GONE);
		if(isAddressEmpty){
			addressEmptyView.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
		}else
			addressEmptyView.setVisibility(View.GONE);
	}

}
