/*
 * Lists the user's addresses, reloading them through AddressHttpClient on every resume and
 * switching among the list, error, loading and no-address views through setVisibility. On finish
 * it returns the adapter's selected address to the caller, or result code 3 when nothing is
 * selected.
 */
package com.fennefen.module.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.address.adapter.AddressListAdapter2;
import com.fennefen.module.address.model.DetailAddressInfo;
import com.fennefen.module.address.model.GetAllAddressRespone;
import com.elrevan.R;

/**
 * 功能说明：获取收货地址
 */
public class AllAddressActivity extends BaseFragmentActivity {
	Intent intent;
	ListView addressListView;
	AddressListAdapter2 addressAdapter;
	private SimpleTitleBar titleBar;
	RelativeLayout emptyView;
	TextView emptyTextView;
	TextView addAddressTextView;
	ProgressBar loadingView;
	private RelativeLayout addressEmptyView;
	private Button manageButton;
	/**
	 * Filled from the same "DetailAddressInfo" extra that AddAddressActivity reads.
	 */
	DetailAddressInfo addressInfo = null;

	private View.OnClickListener manageClickListener = new ManageClickListener(this);

	/**
	 * Created once per activity and reused for every reload started by loadAddresses.
	 */
	private HttpCallback addressCallback = new GetAllAddressCallback(this,GetAllAddressRespone.class);

	private void initViews() {
		titleBar = (SimpleTitleBar) findViewById(R.id.simpleTitleBar);
		titleBar.setTitle("收货地址");
		titleBar.setRightBtnText("管理");
		titleBar.setRightBtnClickListener(manageClickListener);
		manageButton = (Button) findViewById(R.id.right_btn);
		emptyView = (RelativeLayout) findViewById(R.id.emptyview);
		emptyView.setVisibility(View.GONE);
		emptyTextView = (TextView) findViewById(R.id.tv_emptyview);
		emptyTextView.setOnClickListener(new EmptyViewClickListener(this));
		loadingView = (ProgressBar) findViewById(R.id.loadingview);
		addressEmptyView = (RelativeLayout) findViewById(R.id.address_emptyview);
		addAddressTextView = (TextView) findViewById(R.id.tv_add_address);
		addressListView = (ListView) findViewById(R.id.address_list);
		addressListView.setOnItemClickListener(new AddressItemClickListener(this));
	}

	/**
	 * Hides everything except the loading indicator before starting the request.
	 */
	final void loadAddresses() {
		setVisibility(false, false, true, false);
		AddressHttpClient.getAllAddress(addressCallback);
	}

	/**
	 * With no adapter yet, no result is set; a selected position whose address is null also sets
	 * none, while position -1 yields code 3 with an empty Intent.
	 */
	@Override
	public void finish() {
		if (addressAdapter != null) {
			int pos = addressAdapter.getSelectedPosition();
			if (pos != -1) {
				DetailAddressInfo addressInfo = addressAdapter.getAddress(pos);
				if (addressInfo != null) {
					Intent intent = new Intent();
					intent.putExtra("DetailAddressInfo", addressInfo);
					setResult(RESULT_OK, intent);
				}
			} else {
				setResult(3, new Intent());
			}
		}

		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		intent = getIntent();
		addressInfo = (DetailAddressInfo) intent
				.getSerializableExtra("DetailAddressInfo");
		initViews();
	}

	/**
	 * Loading here rather than in onCreate fetches the list again each time the screen returns to
	 * the foreground, such as after another activity closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadAddresses();
	}

	/**
	 * The manage button is written in both the second and fourth blocks, so the fourth flag
	 * decides its final state: (false, true, false, false) shows the empty view and first hides
	 * the button, then the last block makes it visible again.
	 */
	public void setVisibility(boolean isListViewVisiable,
			boolean isEmptyViewVisiable, boolean isLoadingViewVisiable,
			boolean isAddressEmptyViewVisiable) {

		if (isListViewVisiable) {
			addressListView.setVisibility(View.VISIBLE);
		} else {
			addressListView.setVisibility(View.GONE);
		}

		if (isEmptyViewVisiable) {
			manageButton.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			manageButton.setVisibility(View.VISIBLE);
		}

		if (isLoadingViewVisiable) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}

		if (isAddressEmptyViewVisiable) {
			addressEmptyView.setVisibility(View.VISIBLE);
			manageButton.setVisibility(View.GONE);
		} else {
			addressEmptyView.setVisibility(View.GONE);
			manageButton.setVisibility(View.VISIBLE);
		}

	}
}
