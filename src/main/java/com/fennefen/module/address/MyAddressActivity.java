/*
 * Shows the user's saved addresses. Each onResume shows the spinner and asks AddressHttpClient for
 * the full list, and the reply goes to GetAllAddressHandler, which holds this activity.
 * setVisibility is the one switch among the list, the retry view, the spinner and the no-address
 * view, so a callback can reset the screen in a single call. initViews must run in onCreate before
 * the first onResume, because setVisibility uses the view fields it fills.
 */
package com.fennefen.module.address;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.address.adapter.AddressListAdapter;
import com.fennefen.module.address.model.GetAllAddressRespone;
import com.elrevan.R;

public class MyAddressActivity extends BaseFragmentActivity {
	
	/**
	 * Not assigned in this file, so it stays null until other code sets it.
	 */
	AddressListAdapter addressAdapter;
	
	//view
	ListView addressList;
	View bottomBar;
	RelativeLayout emptyView;
	TextView emptyText;
	TextView addAddressText;
	ProgressBar loadingView;
	RelativeLayout addressEmptyView;
	
	private SimpleTitleBar titleBar;
	
	/**
	 * Each flag drives one view. The bottom bar is hidden when loading or when the no-address view
	 * shows; GetAllAddressHandler shows it again with the list.
	 */
	public void setVisibility(boolean bList, boolean bEmpty, boolean bLoading,
			boolean bAddressEmpty) {
		if (bList) {
			addressList.setVisibility(View.VISIBLE);
		} else {
			addressList.setVisibility(View.GONE);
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
		if(bAddressEmpty){
			addressEmptyView.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
		}else {
			addressEmptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * One callback instance is reused for every fetch; it holds this activity and parses each
	 * reply into GetAllAddressRespone.
	 */
	private HttpCallback addressCallback = new GetAllAddressHandler(this, GetAllAddressRespone.class);
	/**
	 * Shows only the spinner and hides the list, both empty views and the bottom bar before the
	 * request, so a reload does not show old rows under the spinner.
	 */
	final void loadAddresses() {
		
		//show loading view
		setVisibility(false, false, true, false);
		
		AddressHttpClient.fetchAddresses(addressCallback);
	}
	
	
	private void initViews(){
		
		bottomBar = findViewById(R.id.addredd_bottom_bar);
		// The bar starts hidden, and setVisibility only ever sets it to GONE, never VISIBLE.
		bottomBar.setVisibility(View.GONE);
		
		emptyView = (RelativeLayout) findViewById(R.id.emptyview);
		emptyView.setVisibility(View.GONE);
		
		emptyText = (TextView) findViewById(R.id.tv_emptyview);
		// A tap on the empty view's text goes to EmptyViewClickListener, built with this activity.
		emptyText.setOnClickListener(new EmptyViewClickListener(this));
		
		loadingView = (ProgressBar) findViewById(R.id.loadingview);
		
		addressEmptyView = (RelativeLayout) findViewById(R.id.address_emptyview);
		
		addAddressText = (TextView) findViewById(R.id.tv_add_address);
		addressList = (ListView) findViewById(R.id.address_list);
		
		addressList.setOnItemClickListener(new AddressItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_address);
		
		titleBar = (SimpleTitleBar) this.findViewById(R.id.simpleTitleBar);
		titleBar.setTitle("收货地址");
		
		initViews();
	}

	@Override
	protected void onResume() {
		// This runs on every return to the foreground, including the first one after onCreate, so
		// the list is fetched again each time.
		super.onResume();
		
		//get all address
		loadAddresses();
	}
}
