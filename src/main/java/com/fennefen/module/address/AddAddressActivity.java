/*
 * Screen for adding a delivery address or editing one passed in through the intent extra
 * "DetailAddressInfo". onCreate reads that extra, which picks the title and, through
 * bindAddressInfo, fills the fields and reveals the delete action. Region and street choices come
 * from AddressDialog into the four AddressBean fields and their ids. Submitting and deleting build
 * RequestParams and hand them to AddressHttpClient along with callback objects that hold this
 * activity. Click handling lives in separate listener classes that call the package-visible
 * methods here.
 */
package com.fennefen.module.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.data.address.AddressDataManager;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.dialog.AddressDialog;
import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.http.RequestParams;
import com.fennefen.module.address.model.AddAddressRespone;
import com.fennefen.module.address.model.AddressBean;
import com.fennefen.module.address.model.DeleteAddressInfo;
import com.fennefen.module.address.model.DetailAddressInfo;
import com.elrevan.R;

/**
 * 文件名称：AddAddressActivity.java 所属模块：会员 功能说明：添加收货地址
 */
public class AddAddressActivity extends BaseFragmentActivity implements
		View.OnFocusChangeListener {

	String logTag = "AddAddressActivity";
	private SimpleTitleBar titleBar;
	EditText nameEdit, phoneEdit, detailEdit;
	private TextView deleteView;
	TextView regionTextView, streetTextView;
	Intent intent;
	DetailAddressInfo addressInfo;
	/**
	 * Package-visible, so the listener and callback classes in this package can read and write
	 * them; an id of -1 marks a level not yet chosen.
	 */
	String rgName, cityName, areaName, streetName, detailInfo;
	int rgId = -1, cityId = -1, areaId = -1, streetId = -1;
	private String emptyText = "";
	CheckBox defaultAddressCheckBox;
	/**
	 * Each bean holds a name and an ownId for one level and is handed to the picker as its initial
	 * selection; in edit mode bindAddressInfo fills them from the stored ids.
	 */
	AddressBean rgAddressBean = new AddressBean(), cityAddressBean = new AddressBean(), areaAddressBean = new AddressBean(),
			streetAddressBean = new AddressBean();
	boolean is_default = false;
	/**
	 * Both listeners receive this activity in field initializers, which run before onCreate sets
	 * up any views.
	 */
	private View.OnClickListener submitListener = new SubmitClickListener(this);
	private View.OnClickListener clickListener = new ViewClickListener(this);

	/**
	 * Must run after setContentView; its last step binds addressInfo, so that field has to be read
	 * from the intent first, as onCreate does.
	 */
	private void initViews() {
		nameEdit = (EditText) findViewById(R.id.name);
		nameEdit.setOnClickListener(clickListener);
		ClearTextWatcher clearNameTextWatcher = new ClearTextWatcher(
				findViewById(R.id.clearName));
		findViewById(R.id.clearName).setOnClickListener(clickListener);
		nameEdit.addTextChangedListener(clearNameTextWatcher);
		nameEdit.setOnFocusChangeListener(this);

		phoneEdit = (EditText) findViewById(R.id.number);
		phoneEdit.setOnClickListener(clickListener);
		ClearTextWatcher clearNumberTextWatcher = new ClearTextWatcher(
				findViewById(R.id.clearPhone));
		findViewById(R.id.clearPhone).setOnClickListener(clickListener);
		phoneEdit.addTextChangedListener(clearNumberTextWatcher);
		phoneEdit.setOnFocusChangeListener(this);

		defaultAddressCheckBox = (CheckBox) findViewById(R.id.setDefaultAddress);
		defaultAddressCheckBox.setOnClickListener(clickListener);

		findViewById(R.id.rl_address_region).setOnClickListener(clickListener);
		regionTextView = (TextView) findViewById(R.id.address_region_textview);
		findViewById(R.id.rl_street).setOnClickListener(clickListener);
		streetTextView = (TextView) findViewById(R.id.street_textview);
		findViewById(R.id.rl_address_detail).setOnClickListener(clickListener);
		detailEdit = (EditText) findViewById(R.id.address_detail_textview);
		detailEdit.setOnClickListener(clickListener);
		ClearTextWatcher clearAddressTextWatcher = new ClearTextWatcher(
				findViewById(R.id.clear_detail_address));
		findViewById(R.id.clear_detail_address).setOnClickListener(
				clickListener);
		detailEdit.addTextChangedListener(clearAddressTextWatcher);
		detailEdit.setOnFocusChangeListener(this);

		deleteView = (TextView) findViewById(R.id.tv_delete_address);
		deleteView.setOnClickListener(clickListener);
		// Hidden by default; bindAddressInfo reveals it only when an existing address is bound,
		// which is also the only case where delAddress has an id to send.
		deleteView.setVisibility(View.GONE);

		bindAddressInfo(addressInfo);
	}
	
	/**
	 * Every numeric argument becomes a string via + "" before it is put; province, city, district
	 * and street ids go under mcl, mcm, mcn and mco, the same names as the DetailAddressInfo
	 * fields bindAddressInfo reads back.
	 */
	final void saveAddress(int addressId, String receiverName,
			int provinceId, int cityId, int districtId, int streetId,
			String detailedAddress, String phoneNumber, int isDefaultInt) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", addressId + "");
		requestParams.put("type", "address");
		requestParams.put("name", receiverName);
		requestParams.put("mcl", provinceId + "");
		requestParams.put("mcm", cityId + "");
		requestParams.put("mcn", districtId + "");
		requestParams.put("mco", streetId + "");
		requestParams.put("new_address", detailedAddress);
		requestParams.put("phone", phoneNumber);
		requestParams.put("is_default", isDefaultInt + "");
		AddressHttpClient.saveAddress(this, requestParams,
				new SaveAddressCallback(this, AddAddressRespone.class));
	}
	
	/**
	 * Null means add mode and leaves every field in its initial state.
	 */
	private void bindAddressInfo(DetailAddressInfo addressInfo) {
		if (addressInfo != null) {// 绑定地址数据
			nameEdit.setText(addressInfo.name);
			findViewById(R.id.clearName).setVisibility(View.VISIBLE);
			phoneEdit.setText(addressInfo.true_phone);
			findViewById(R.id.clearPhone).setVisibility(View.VISIBLE);
			rgId = addressInfo.mcl;
			cityId = addressInfo.mcm;
			areaId = addressInfo.mcn;
			streetId = addressInfo.mco;
			rgAddressBean.name = AddressDataManager.getInstance().getName(String.valueOf(addressInfo.mcl), 0);
			cityAddressBean.name = AddressDataManager.getInstance().getName(String.valueOf(addressInfo.mcm), 0);
			areaAddressBean.name = AddressDataManager.getInstance().getName(String.valueOf(addressInfo.mcn), 0);
			streetAddressBean.name = AddressDataManager.getInstance().getName(String.valueOf(addressInfo.mco), 0);
			rgAddressBean.ownId = String.valueOf(addressInfo.mcl);
			cityAddressBean.ownId = String.valueOf(addressInfo.mcm);
			areaAddressBean.ownId = String.valueOf(addressInfo.mcn);
			streetAddressBean.ownId = String.valueOf(addressInfo.mco);

			// Joins the names of the three region levels with no separator, skipping any level
			// whose id is -1; for example, rgId 1, cityId 2 and areaId -1 give the name of 1
			// followed by the name of 2.
			String recity = "";
			if (rgId != -1) {
				recity = AddressDataManager.getInstance().getName(String.valueOf(rgId), 0);
			}
			if (cityId != -1) {
				recity += AddressDataManager.getInstance().getName(String.valueOf(cityId), 0);
			}
			if (areaId != -1) {
				recity += AddressDataManager.getInstance().getName(String.valueOf(areaId), 0);
			}
			if (!TextUtils.isEmpty(recity))
				regionTextView.setText(recity);
			// When the street id has no name, a fixed placeholder text is shown instead of leaving
			// the view blank.
			if (!TextUtils.isEmpty(AddressDataManager.getInstance().getName(
					String.valueOf(addressInfo.mco), 0)))
				streetTextView.setText(AddressDataManager.getInstance().getName(
						String.valueOf(addressInfo.mco), 0));
			else
				streetTextView.setText("无");
			detailEdit.setText(addressInfo.new_address);
			findViewById(R.id.clear_detail_address).setVisibility(
					View.VISIBLE);
			// Only is_default == 1 checks the box; any other value leaves it unchecked.
			defaultAddressCheckBox
					.setChecked(addressInfo.is_default == 1 ? true : false);
			deleteView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 选择省市区
	 * 
	 * @param selectStreet
	 */
	void showAddressPicker(boolean selectStreet) {
		// The cancel and confirm listeners are each given both this activity and the dialog.
		final AddressDialog dialog = new AddressDialog(
				AddAddressActivity.this);
		dialog.setOnCancelListener(new RegionPickListener(this, dialog));
		dialog.setOnOkListener(new RegionConfirmListener(this,
				dialog, selectStreet));
		// Zero decor padding, MATCH_PARENT width and BOTTOM gravity make the picker a full-width
		// panel at the bottom of the screen.
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		win.setAttributes(lp);
		dialog.show();
		// The selection is applied after show(), seeding the picker from the current beans.
		dialog.setSelection(rgAddressBean, cityAddressBean, areaAddressBean,
				streetAddressBean, selectStreet);
	}

	final void showDeleteDialog() {
		final CommonConfirmDialog finishAddressDialog = new CommonConfirmDialog(
				this);
		finishAddressDialog.setTexts(getString(R.string.delete_address),
				getString(R.string.ok), getString(R.string.cancel));
		finishAddressDialog.setOnOkListener(new ConfirmDeleteListener(this,
				finishAddressDialog));
		finishAddressDialog.setOnCancelListener(new CancelDeleteListener(this,
				finishAddressDialog));
		finishAddressDialog.show();
	}

	/**
	 * Sends only the type and the bound address id; addressInfo must be non-null here because the
	 * id is read from it.
	 */
	public synchronized void delAddress() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("type", "address");
		requestParams.put("id", addressInfo.id + "");
		AddressHttpClient.deleteAddress(this, requestParams,
				new DeleteAddressCallback(this, DeleteAddressInfo.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		// The extra decides the mode for the whole screen: present means edit, absent means add.
		intent = getIntent();
		addressInfo = (DetailAddressInfo) intent
				.getSerializableExtra("DetailAddressInfo");
		titleBar = (SimpleTitleBar) findViewById(R.id.simpleTitleBar);
		if (addressInfo != null) {
			titleBar.setTitle("修改收货地址");
		} else {
			titleBar.setTitle("添加收货地址");
		}
		titleBar.setRightBtnText("提交");
		titleBar.setRightBtnClickListener(submitListener);
		initViews();
	}

	/**
	 * Focus on any of the three fields makes the cursor visible in all of them; losing focus
	 * changes nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			nameEdit.setCursorVisible(true);
			phoneEdit.setCursorVisible(true);
			detailEdit.setCursorVisible(true);
		}
	}

	/**
	 * One watcher per text field, each bound to its own clear button.
	 */
	class ClearTextWatcher implements TextWatcher {
		private View clearButton;

		public ClearTextWatcher(View clearButton) {
			super();
			this.clearButton = clearButton;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				if (clearButton != null) {
					// The clear button follows the text only in add mode; in edit mode it keeps
					// the VISIBLE state bindAddressInfo set, even after the field is emptied.
					if (addressInfo == null) {
						if (TextUtils.isEmpty(s.toString())) {
							clearButton.setVisibility(View.GONE);
						} else {
							clearButton.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
