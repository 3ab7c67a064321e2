/*
 * Screen for adding a bank card or managing an existing one, chosen by the view-type extra, with
 * add as the default. onCreate disables submit, shows the loading cover and asks
 * AddressUpdateLogic for bank address data. The views are wired only in initViews, which runs
 * whenever setLoadingVisible gets a value other than VISIBLE. The province and city wheels read
 * from AddressDataManager and set provinceCode and cityCode, which submitBank sends. Edit mode
 * disables the inputs and the type and address rows, so its request carries only the id and the
 * default flag.
 */
package com.fennefen.module.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.dialog.ProgressDialog;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.CommonUtils;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.data.address.AddressDataManager;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestParams;
import com.fennefen.module.address.logic.AddressUpdateLogic;
import com.fennefen.module.address.model.AddressBean;
import com.fennefen.module.bank.adapter.BankWheelAdapter;
import com.fennefen.module.bank.model.DetailBankInfo;
import com.fennefen.module.person.pay.bean.BaseResponse;
import com.fennefen.widget.addresswheel.OnWheelScrollListener;
import com.fennefen.widget.addresswheel.WheelView;
import com.fennefen.widget.addresswheel.adapter.AddressWheelAdapter;
import com.elrevan.R;

import java.util.List;

/**
 * 添加或编辑银行卡页面
 * 
 */
public class AddBankActivity extends BaseFragmentActivity implements
		View.OnFocusChangeListener, OnWheelScrollListener {

	ProgressDialog progressDialog2;

	private String tag = getClass().getSimpleName();

	// 标题
	SimpleTitleBar titleBar;
	EditText nameEdit;
	EditText idCardEdit;
	TextView bankTypeText;
	TextView bankAddressText;
	EditText accountEdit; // 银行账号
	CheckBox defaultCheck;

	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView bankWheel;

	/**
	 * Not assigned in this file. initViews selects a first province only when this list is
	 * non-null and non-empty.
	 */
	List<AddressBean> provinces;
	private List<AddressBean> cities;

	AddressBean selectedProvince;
	AddressBean selectedCity;
	String selectedBankType;
	
	/**
	 * -1 means no region is chosen, and submitBank refuses to send while either code is -1. They
	 * are filled from the card extra in edit mode, or from the wheels.
	 */
	private int provinceCode = -1;
	private int cityCode = -1;
	
	/**
	 * Stays add unless the intent carries the view-type extra.
	 */
	private int viewType = EXTRA_VALUE_TYPE_ADD_BANK_ACCOUNT;
	
	private DetailBankInfo bankInfo; 
	
	public static final String EXTRA_NAME_VIEW_TYPE = "view type";
	public static final String EXTRA_NAME_BANK_DETAIL = "bank detail";

	/**
	 * Any value other than 1 gets the edit title, the locked fields and the edit URL, because
	 * those checks test only for add. bankInfo, though, is read only when the value is exactly 0.
	 */
	public static final int EXTRA_VALUE_TYPE_EDIT_BANK_ACCOUNT = 0;
	public static final int EXTRA_VALUE_TYPE_ADD_BANK_ACCOUNT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_bank);

		titleBar = (SimpleTitleBar) this.findViewById(R.id.simpleTitleBar);
		titleBar.showRightButton(getString(R.string.submit));
		titleBar.setRightBtnClickListener(clickListener);
		
		Intent intent = getIntent();
		// hasExtra keeps the add default when the extra is missing.
		if (intent != null && intent.hasExtra(EXTRA_NAME_VIEW_TYPE)) {
			viewType = intent.getIntExtra(EXTRA_NAME_VIEW_TYPE,
					EXTRA_VALUE_TYPE_ADD_BANK_ACCOUNT);
		}
		
		if (viewType == EXTRA_VALUE_TYPE_EDIT_BANK_ACCOUNT && intent != null) {
			try {
				// The cast sits inside try, so an extra of the wrong type leaves bankInfo null,
				// and initViews and submitBank both check for that.
				bankInfo = (DetailBankInfo) intent.getSerializableExtra(EXTRA_NAME_BANK_DETAIL);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		if (viewType == EXTRA_VALUE_TYPE_ADD_BANK_ACCOUNT) {
			titleBar.setTitle("添加银行卡");
		} else {
			titleBar.setTitle("管理银行卡");
		}

		// The submit button is disabled and the loading cover shown before the request, so the
		// form can't be submitted while the address data loads.
		titleBar.disableRightButton();
		setLoadingVisible(View.VISIBLE);
		AddressUpdateLogic.getInstance().fetchBankAddresses(bankAddressListener);
	}

	/**
	 * Any value other than VISIBLE also builds the views, so each time the cover is hidden,
	 * initViews runs again and sets the listeners, the field text and the wheel adapters afresh.
	 */
	final void setLoadingVisible(int visible) {
		findViewById(R.id.fl_loading).setVisibility(visible);
		if (visible != View.VISIBLE) {
			initViews();
		}
	}

	/**
	 * One shared instance handles the title submit button, the clickable rows and the three edit
	 * fields.
	 */
	private View.OnClickListener clickListener = new BankActivityClickListener(this);

	private void initViews() {
		addressWheelLayout = (LinearLayout) this
				.findViewById(R.id.ll_wheel_bank_address);// 地址选择器
		// The address wheel starts hidden; onFocusChange also hides both wheels when an edit field
		// gains focus.
		addressWheelLayout.setVisibility(View.GONE);
		bankWheelLayout = (LinearLayout) this.findViewById(R.id.ll_wheel_bank);

		// et_add_bank_name
		nameEdit = (EditText) this.findViewById(R.id.et_add_bank_name);
		// et_add_bank_id_card
		idCardEdit = (EditText) this.findViewById(R.id.et_add_bank_id_card);

		// tv_add_bank_bank_type
		bankTypeText = (TextView) this.findViewById(R.id.tv_add_bank_bank_type);

		RelativeLayout bankAddress = (RelativeLayout) this
				.findViewById(R.id.rl_add_bank_bank_address);
		bankAddress.setOnClickListener(clickListener);

		bankAddressText = (TextView) this
				.findViewById(R.id.tv_add_bank_bank_address);

		accountEdit = (EditText) this.findViewById(R.id.et_add_bank_account);
		// cb_add_bank_set_default
		defaultCheck = (CheckBox) this
				.findViewById(R.id.cb_add_bank_set_default);

		this.findViewById(R.id.rl_add_bank_delete_bank_account)
				.setOnClickListener(clickListener);
		View deleteAccountView = this
				.findViewById(R.id.rl_add_bank_delete_bank_account);
		deleteAccountView.setOnClickListener(clickListener);

		this.findViewById(R.id.rl_add_bank_bank_type).setOnClickListener(clickListener);
		this.findViewById(R.id.rl_add_bank_bank_address).setOnClickListener(clickListener);
		this.findViewById(R.id.iv_add_bank_delete_name).setOnClickListener(clickListener);
		this.findViewById(R.id.iv_add_bank_clear_id_card).setOnClickListener(clickListener);
		this.findViewById(R.id.iv_add_bank_clear_account).setOnClickListener(clickListener);
		this.findViewById(R.id.rl_add_bank_set_default_account).setOnClickListener(clickListener);

		View deleteBank = findViewById(R.id.delete_bank_info);

		View setDefaultBank = findViewById(R.id.iv_set_bank);

		View setDefaultAddress = findViewById(R.id.iv_set_address);

		// Each watcher shows its clear icon only while its field has text, and only in add mode.
		ClearButtonWatcher clearIdCardButtonWatcher = new ClearButtonWatcher(
				findViewById(R.id.iv_add_bank_clear_id_card));

		ClearButtonWatcher clearAccountButtonWatcher = new ClearButtonWatcher(
				findViewById(R.id.iv_add_bank_clear_account));
		ClearButtonWatcher clearNameButtonWatcher = new ClearButtonWatcher(
				findViewById(R.id.iv_add_bank_delete_name));

		accountEdit.setOnFocusChangeListener(this);
		idCardEdit.setOnFocusChangeListener(this);
		nameEdit.setOnFocusChangeListener(this);

		accountEdit.addTextChangedListener(clearAccountButtonWatcher);
		nameEdit.addTextChangedListener(clearNameButtonWatcher);
		idCardEdit.addTextChangedListener(clearIdCardButtonWatcher);

		nameEdit.setOnClickListener(clickListener);
		idCardEdit.setOnClickListener(clickListener);
		accountEdit.setOnClickListener(clickListener);

		// Add mode hides the delete rows and shows the default markers. Edit mode disables the
		// inputs and the type and address rows, hides the markers and shows the delete rows
		// instead.
		if (viewType == EXTRA_VALUE_TYPE_ADD_BANK_ACCOUNT) {
			deleteAccountView.setVisibility(View.GONE);
			deleteBank.setVisibility(View.GONE);
			setDefaultBank.setVisibility(View.VISIBLE);
			setDefaultAddress.setVisibility(View.VISIBLE);
		} else {

			nameEdit.setEnabled(false);
			idCardEdit.setEnabled(false);
			accountEdit.setEnabled(false);
			bankAddress.setEnabled(false);
			this.findViewById(R.id.rl_add_bank_bank_type).setEnabled(false);

			deleteAccountView.setVisibility(View.VISIBLE);
			deleteBank.setVisibility(View.VISIBLE);
			setDefaultBank.setVisibility(View.GONE);
			setDefaultAddress.setVisibility(View.GONE);

		}

		if (bankInfo != null) {
			if (!TextUtils.isEmpty(bankInfo.acc_name)) {
				nameEdit.setText(bankInfo.acc_name);
			}
			if (!TextUtils.isEmpty(bankInfo.account)) {
				accountEdit.setText(bankInfo.account);
			}
			if (!TextUtils.isEmpty(bankInfo.bank_type)) {
				bankTypeText.setText(bankInfo.bank_type);
			}
			if (!TextUtils.isEmpty(bankInfo.id_card)) {
				idCardEdit.setText(bankInfo.id_card);
			}
			// is_default 1 checks the box; any other value leaves it unchecked.
			defaultCheck.setChecked(bankInfo.is_default == 1 ? true : false);
			
			// The card's mcl and mcm become the province and city codes, so an edit keeps the
			// stored region without using the wheels.
			provinceCode = bankInfo.mcl;
			cityCode = bankInfo.mcm;
			
			// Joins the two names with no separator. For codes 11 and 1101 it looks up "11" and
			// then "1101", each with 1 as the second argument, and concatenates the results.
			String address = "";
			if(provinceCode!=-1){
				address = AddressDataManager.getInstance().getAddressName(
						"" + provinceCode, 1);
			}

			if(cityCode!=-1){
				address += AddressDataManager.getInstance().getAddressName(
						"" + cityCode, 1);
			}
			
			// If neither lookup returns text, the label keeps its layout text.
			if (!TextUtils.isEmpty(address)) {
				bankAddressText.setText(address);
			}

		}

		provinceWheel = (WheelView) this.findViewById(R.id.id_bank_province);
		cityWheel = (WheelView) this.findViewById(R.id.id_bank_city);
		bankWheel = (WheelView) this.findViewById(R.id.id_bank);

		// The bank wheel and onScrollingFinished both read CommonUtils.getBankNames, so a wheel
		// index maps to the same name in both places.
		bankWheel.setViewAdapter(new BankWheelAdapter(this, CommonUtils
				.getBankNames()));

		// The adapter is built even when provinces is null; the first selection happens only when
		// the list has items.
		provinceWheel.setViewAdapter(new AddressWheelAdapter<AddressBean>(this,
				provinces));
		provinceWheel.addScrollingListener(this);
		cityWheel.addScrollingListener(this);
		bankWheel.addScrollingListener(this);

		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		bankWheel.setVisibleItems(7);

		if (provinces != null && provinces.size() > 0) {
			onProvinceSelected();
		}

	}

	/**
	 * Takes the province under the wheel, loads its children with getChildAddresses(ownId, 1),
	 * points the city wheel at the first child and records both ids as ints. The province must
	 * have at least one child, because cities.get(0) is read with no check. If the province id is
	 * not a number, both codes keep their old values. If only the city id is bad, provinceCode
	 * updates and cityCode keeps its old value.
	 */
	private void onProvinceSelected() {
		int currentItem = provinceWheel.getCurrentItem();

		selectedProvince = provinces.get(currentItem);
		cities = AddressDataManager
				.getInstance()
				.getChildAddresses(selectedProvince.ownId, 1);

		selectedCity = cities.get(0);
		cityWheel.setViewAdapter(new AddressWheelAdapter<AddressBean>(this,
				cities));

		// Resetting to row 0 keeps the wheel in step with selectedCity, which was just set to the
		// first child.
		cityWheel.setCurrentItem(0);
		
		try {
			provinceCode = Integer.valueOf(provinces.get(currentItem).ownId);
			cityCode = Integer.valueOf(selectedCity.ownId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	LinearLayout addressWheelLayout;

	LinearLayout bankWheelLayout;

	int retryTimes = 0;
	public final int MAX_BANK_ADDRESS_RETRY_TIMES = 3;

	/**
	 * 省市区数据更新监听器
	 */
	AddressUpdateLogic.BankAddressUpdateListener bankAddressListener = new BankAddressUpdateCallback(
			this);

	/**
	 * Posts type "bank" and the card id to the delete URL, and DeleteBankCallback handles the
	 * reply. bankInfo must be set, which happens only when the screen opens in edit mode with a
	 * card extra.
	 */
	final void deleteBank() {
		String url = ApiUrls.deleteBankUrl();
		HttpManager httpManager = HttpManager.getInstance();
		RequestParams params = new RequestParams();
		params.put("type", "bank");
		params.put("id", "" + bankInfo.id);
		httpManager.post(url, params, new DeleteBankCallback(this, BaseResponse.class));
	}

	/**
	 * Checks the fields in order and stops at the first gap with a toast: holder name, id card,
	 * bank, region, then account number.
	 */
	final void submitBank() {
		String name = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
		    ToastUtils2.show("请填写持卡人");
			return;
		}

		String idCard = idCardEdit.getText().toString().trim();
		if (TextUtils.isEmpty(idCard)) {
		    ToastUtils2.show("请填写身份证号");
			return;
		}

		String bankType = bankTypeText.getText().toString().trim();
		if (TextUtils.isEmpty(bankType)) {
		    ToastUtils2.show("请填写开户银行");
			return;
		}

		// Both codes must be set. In add mode the address label must also have text; edit mode
		// relies on the codes taken from the card.
		if(provinceCode==-1||cityCode ==-1||(viewType == EXTRA_VALUE_TYPE_ADD_BANK_ACCOUNT && TextUtils.isEmpty(bankAddressText.getText()))){
		    ToastUtils2.show("请填写开户地区");
			return;
		}
		
		String account = accountEdit.getText().toString().trim();

		if (TextUtils.isEmpty(account)) {
		    ToastUtils2.show("请填写银行卡号");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("type", "bank");
		params.put("is_default", defaultCheck.isChecked() ? "1" : "0");

		String url;
		// Add sends every field with id -1. Edit sends only the card id, type and default flag.
		if (viewType == EXTRA_VALUE_TYPE_ADD_BANK_ACCOUNT) {
			url = ApiUrls.addBankUrl();

			params.put("bank_type", bankType);
			
			params.put("id", "-1");
			params.put("mcl", ""+provinceCode);
			params.put("mcm", ""+cityCode);
			params.put("account", account);
			params.put("acc_name", name);
			params.put("id_card", idCard);

		} else {
			if (bankInfo != null) {
				params.put("id", "" + bankInfo.id);
				
				// An edit is refused when the card is already default, and also when the checkbox
				// matches the stored flag. For a stored 0, only a checked box gets through, and it
				// sends is_default "1".
				if(bankInfo.is_default==1){
				    ToastUtils2.show(R.string.already_default_bank_account);
					return;
				}
				
				if(bankInfo.is_default == (defaultCheck.isChecked()?1:0)){
				    ToastUtils2.show(R.string.default_bank_account_not_modify);
					return;
				}
			}
			url = ApiUrls.editBankUrl();
		}

		// Add and edit share SubmitBankCallback, which holds this activity.
		HttpManager.getInstance().post(url, params, new SubmitBankCallback(this, BaseResponse.class));
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	/**
	 * Runs when a wheel stops moving. A province stop runs onProvinceSelected again, which moves
	 * the city to the first child; it then shows province name plus city name and takes
	 * provinceCode from that city's superId. A city stop updates both codes from the chosen city.
	 */
	@Override
	public void onScrollingFinished(WheelView wheel) {

		if (wheel == provinceWheel) {
			onProvinceSelected();
			selectedProvince = provinces.get(wheel.getCurrentItem());

			bankAddressText.setText(selectedProvince.name + selectedCity.name);
			
			try {
				provinceCode = Integer
						.valueOf(selectedCity.superId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (wheel == cityWheel) {
			selectedCity = cities.get(wheel.getCurrentItem());

			bankAddressText.setText(selectedProvince.name + selectedCity.name);
			
			try {
				provinceCode = Integer
						.valueOf(selectedCity.superId);
				cityCode = Integer.valueOf(selectedCity.ownId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (wheel == bankWheel) {
			String[] banks = CommonUtils.getBankNames();

			// Skips the update when the index is past the end of the name array or the array is
			// null.
			if (banks != null && banks.length > wheel.getCurrentItem()) {
				selectedBankType = banks[wheel.getCurrentItem()];

				if (selectedBankType != null)
					bankTypeText.setText(selectedBankType);
			}
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// When any field gains focus, all three cursors are shown and both picker panels close, so
		// a wheel doesn't stay open over the keyboard.
		if (hasFocus) {
			nameEdit.setCursorVisible(true);
			accountEdit.setCursorVisible(true);
			idCardEdit.setCursorVisible(true);
			addressWheelLayout.setVisibility(View.GONE);
			bankWheelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 输入框中小点击去按钮的观察者
	 * 
	 */
	class ClearButtonWatcher implements TextWatcher {
		private View clearView;

		public ClearButtonWatcher(View clearView) {
			this.clearView = clearView;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// Only add mode toggles the icon; in edit mode its visibility is never changed
				// here.
				if (clearView != null && viewType == EXTRA_VALUE_TYPE_ADD_BANK_ACCOUNT) {
					clearView
							.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE
									: View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
