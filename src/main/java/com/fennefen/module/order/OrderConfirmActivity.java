/*
 * Shows the order confirmation screen for exchanging a gift. onCreate reads the exchange type and
 * order from the launching Intent, then initViews fills the gift, freight and total rows and shows
 * a default bank card, a default address or an "add" prompt, depending on the type. The address
 * and bank pickers are started for a result, and onActivityResult either swaps in the returned
 * entry or goes back to the add prompt. Exchange requests post the password to the exchange URL,
 * and onExchangeResponse turns the reply into a success dialog, a toast or a phone confirmation
 * dialog.
 */
package com.fennefen.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.common.dialog.ProgressDialog;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.EncryptUtils;
import com.fennefen.common.utils.FreightCalculator;
import com.fennefen.common.utils.ImageLoader;
import com.fennefen.common.utils.ScoreFormatter;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestParams;
import com.fennefen.module.address.AllAddressActivity;
import com.fennefen.module.address.model.DetailAddressInfo;
import com.fennefen.module.bank.AllBankActivity;
import com.fennefen.module.bank.model.DetailBankInfo;
import com.fennefen.module.dialog.SecurityConfirmDialog;
import com.fennefen.module.gift.model.detail.OrderInfo;
import com.fennefen.module.order.response.OrderExchangeResponse;
import com.elrevan.R;

public class OrderConfirmActivity extends BaseFragmentActivity{
	private final String logTag = getClass().getSimpleName();

	/**
	 * Result codes the pickers return when the chosen entry was deleted. They differ from
	 * RESULT_OK (-1) and RESULT_CANCELED (0), so onActivityResult can tell the three outcomes
	 * apart.
	 */
	public static final int REQUEST_RESULT_DELETE_ADDRESS = 3;
	public static final int REQUEST_RESULT_DELETE_BANK = 4;


	/**
	 * 1:实物  0: 虚拟  2:银行卡
	 */
	int exchangeType = -1;

	/**
	 * Read from the Intent in onCreate and may stay null. Every use below checks it before reading
	 * giftInfo, addressInfo or bankInfo.
	 */
	OrderInfo orderInfo;

	ProgressDialog progressDialog5;
	
	private TextView nameText, phoneText, addressText, orderAddText, accNameText, bankTypeText, idCardText;

	View addressInfoView, addBankAddressView, bankInfoView, addressBottomLine;
	TextView freightText, totalJifenText;
	TextView buyCountText;
	View countDownView;
	TextView numText;

	/**
	 *计算得出运费
	 */
	int computedFreight = 0;
	/**
	 * Both are copied from giftInfo in onCreate and stay 0 when the gift info is missing. freight
	 * keeps the gift's own freight even after an address recomputes it into computedFreight.
	 */
	int price;
	int freight;

	/**
	 * Set together by exchangeWithPassword: the encrypted password and the flag 1.
	 */
	String pendingValue = null; 
	int pendingFlag = 0;

	private View.OnClickListener clickListener = new OrderConfirmClickListener(this);

	/**
	 * Request codes for the address and bank pickers, matched in onActivityResult.
	 */
	int requestAddressCode = 1;
	int requestBankCode = 2;

	private void initViews() {
		addBankAddressView = findViewById(R.id.add_bank_address);
		addBankAddressView.setOnClickListener(clickListener);
		orderAddText = (TextView) findViewById(R.id.order_add_text);
		Button btnSubmit = (Button) findViewById(R.id.btn_order_confirm_exchange);
		btnSubmit.setOnClickListener(clickListener);
		bankInfoView = findViewById(R.id.bank_info);
		bankInfoView.setOnClickListener(clickListener);
		addressInfoView = findViewById(R.id.address_info);
		addressInfoView.setOnClickListener(clickListener);
		addressBottomLine = findViewById(R.id.iv_order_confirm_address_bottom_line);
		nameText = (TextView) findViewById(R.id.nameTextView);
		phoneText = (TextView) findViewById(R.id.phoneNumberTextView);
		addressText = (TextView) findViewById(R.id.addressTextView);
		ImageView icon = (ImageView) findViewById(R.id.order_confirm_gift_img);
		icon.setScaleType(ImageView.ScaleType.CENTER);
		icon.setImageResource(R.drawable.gift_default);
		TextView name = (TextView) findViewById(R.id.name);
		TextView priceView = (TextView) findViewById(R.id.price);
		numText = (TextView) findViewById(R.id.num);
		View layoutSendInfo = findViewById(R.id.sendInfoLayout);
		TextView sendInfo = (TextView) findViewById(R.id.sendInfo);
		buyCountText = (TextView) findViewById(R.id.gift_detail_buy_count);
		countDownView = findViewById(R.id.gift_detail_count_down);
		// The default drawable is shown centred. Only when an image URL exists does the scale
		// switch to FIT_XY, so the loaded picture fills the view.
		if(orderInfo != null && orderInfo.giftInfo != null){
			if(!TextUtils.isEmpty(orderInfo.giftInfo.img)){
				icon.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().display(orderInfo.giftInfo.img, icon, false);
			}
			// At a count of 1 the minus control starts disabled.
			if(orderInfo.giftInfo.num == 1){
				countDownView.setEnabled(false);
			}
			numText.setText("X" + orderInfo.giftInfo.num);
			buyCountText.setText(orderInfo.giftInfo.num + "");
		}

		View countAddView = findViewById(R.id.gift_detail_count_add);
		countDownView.setOnClickListener(clickListener);
		countAddView.setOnClickListener(clickListener);
		freightText = (TextView) findViewById(R.id.freightText);
		totalJifenText = (TextView) findViewById(R.id.totalJifen);
		if(orderInfo != null){
			if (!TextUtils.isEmpty(orderInfo.sendInfo)){
				sendInfo.setText(orderInfo.sendInfo);
			}else{
				layoutSendInfo.setVisibility(View.GONE);
			}
			if(orderInfo.giftInfo != null) {
				name.setText(orderInfo.giftInfo.name);
				priceView.setText(ScoreFormatter.format(orderInfo.giftInfo.price));
				numText.setText("X" + orderInfo.giftInfo.num);
				freight = orderInfo.giftInfo.freight;
				// price was already set in onCreate, so for price 300, num 2 and freight 10 the
				// total shows 300*2+10 = 610.
				updateTotalPrice(price, orderInfo.giftInfo.num, freight);
			}
			// When orderInfo is null, neither the freight nor the total is filled in.
			freightText.setText("快递：" + ScoreFormatter.format(freight) + "元");
		}


		// Per exchangeType, 2 shows a bank card, 1 shows an address and 0 hides the whole
		// container. A saved entry is shown straight away only when its is_default is 1; otherwise
		// the add prompt shows with a matching label.
		if(exchangeType == 2) {
			addressInfoView.setVisibility(View.GONE);
			if (orderInfo!=null && orderInfo.bankInfo != null && orderInfo.bankInfo.is_default == 1){
				bankInfoView.setVisibility(View.VISIBLE);
				addBankAddressView.setVisibility(View.GONE);
				addressInfoView.setVisibility(View.GONE);
				showBank(orderInfo.bankInfo);
				addressBottomLine.setVisibility(View.VISIBLE);
			} else {
				bankInfoView.setVisibility(View.GONE);
				addBankAddressView.setVisibility(View.VISIBLE);
				orderAddText.setText("添加银行卡");
				addressBottomLine.setVisibility(View.GONE);
			}
		}else if(exchangeType == 1){
			//实物
			bankInfoView.setVisibility(View.GONE);
			if (orderInfo != null && orderInfo.addressInfo != null && orderInfo.addressInfo.is_default == 1) {
				addressInfoView.setVisibility(View.VISIBLE);
				bankInfoView.setVisibility(View.GONE);
				addBankAddressView.setVisibility(View.GONE);
				showAddress(orderInfo.addressInfo);
				addressBottomLine.setVisibility(View.VISIBLE);
			} else {
				addressInfoView.setVisibility(View.GONE);
				addBankAddressView.setVisibility(View.VISIBLE);
				orderAddText.setText("添加地址");
				addressBottomLine.setVisibility(View.GONE);
			}
		} else if (exchangeType == 0){
			//虚拟物品
			findViewById(R.id.bank_address_container).setVisibility(View.GONE);
		}
	}

	/**
	 * Computed in int, so a product beyond Integer.MAX_VALUE wraps before formatting.
	 */
	void updateTotalPrice(int price, int num, int freight) {
		totalJifenText.setText(ScoreFormatter.format(price * num + freight));
	}


	private void showAddress(DetailAddressInfo addressInfo) {
		if (addressInfo != null) {
			bankInfoView.setVisibility(View.GONE);
			addBankAddressView.setVisibility(View.GONE);
			addressInfoView.setVisibility(View.VISIBLE);
			nameText.setText(addressInfo.name);
			phoneText.setText(addressInfo.phone);
			// Plain concatenation, so a null part is shown as the text "null".
			addressText.setText(addressInfo.jd_cityname + addressInfo.new_address);
			if (orderInfo != null && orderInfo.giftInfo != null) {
				// Freight is recomputed from the address's mcl, the count and the weight. It
				// replaces the gift freight in the label and in the total, for example price 300,
				// num 2 and 15 computed gives 615.
				computedFreight = FreightCalculator.getInstance().calculateFreight(String.valueOf(addressInfo.mcl), orderInfo.giftInfo.num, orderInfo.giftInfo.weight);
				freightText.setText("快递：" + ScoreFormatter.format(computedFreight) + "元");
				updateTotalPrice(price, orderInfo.giftInfo.num, computedFreight);
			}
			addressBottomLine.setVisibility(View.VISIBLE);
		}
	}

	private void showBank(DetailBankInfo bankInfo) {
		if (bankInfo != null){
			// The bank views are looked up only on the first call and reused afterwards.
			if (accNameText == null){
				accNameText = (TextView) findViewById(R.id.acc_name);
			}
			if (bankTypeText == null){
				bankTypeText = (TextView) findViewById(R.id.bank_type);
			}
			if (idCardText == null){
				idCardText = (TextView) findViewById(R.id.id_card);
			}
			bankInfoView.setVisibility(View.GONE);
			addBankAddressView.setVisibility(View.GONE);
			bankInfoView.setVisibility(View.VISIBLE);
			Log.d(logTag, bankInfo.bank_type);
			accNameText.setText(bankInfo.acc_name);
			bankTypeText.setText(bankInfo.bank_type);
			idCardText.setText(bankInfo.account);
			addressBottomLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called with the server reply. A null reply gives a network error toast. With no data, status
	 * 201 means success: the password dialog closes and the success dialog opens. Any other status
	 * toasts the server's tips.
	 */
	final void onExchangeResponse(final InputPayPasswordDialog payPassWordDialog, Object object) {
		OrderExchangeResponse response = (OrderExchangeResponse) object;
		if(response == null){
			ToastUtils2.show(R.string.network_error);
		} else if(response.data == null) {
			if(response.status == 201){
				if (payPassWordDialog != null && payPassWordDialog.isShowing()) {
					payPassWordDialog.dismiss();
				}
				showExchangeSuccessDialog();
			} else {
				ToastUtils2.show(response.tips);
			}
		} else {
			// When data is present but need_check_phone is not 1, nothing is shown and the
			// password dialog stays open.
			if(response.data.need_check_phone == 1){
				if (payPassWordDialog != null && payPassWordDialog.isShowing()) {
					payPassWordDialog.dismiss();
				}
				showPhoneConfirmDialog(response.data.showPhone);
			}

		}
	}

	private void showPhoneConfirmDialog(String showPhone) {
		SecurityConfirmDialog dialog = new SecurityConfirmDialog(this);
		dialog.setListener(new SecurityConfirmListener(this, dialog));
		// The masked phone from the reply is put into the phone_num_display_format string.
		dialog.setTexts(String.format(getString(R.string.phone_num_display_format), showPhone), getString(R.string.ok));
		dialog.show();
	}


	/**
	 * The password is encrypted with the embedded public key before anything is sent.
	 */
	final void exchangeWithPassword(String pwd, final int id, final int num, final int innfo, HttpCallback listener) {
		String encryptPwd = "";
		try {
			encryptPwd = EncryptUtils.getInstance().encryptByPublicKey(pwd,
					"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDaLJBz8BIituewMI16aNBpcSyUkoqhs9sRcP3oz0lNL88i72Mt9QTNfiJ4gLzBOMR8dqI7eSOHoq/vMpgg35U+vvdk7/6HNnji+W6VZMdJACl16xXKQifbzF2TK7W51SwNr4tR28K7ij6U0+WHGTqjChoLsJvwWA5W5+x/cElFEQIDAQAB");
		} catch (Exception e) {
			// If encryption throws, a network error toast is shown and no request is made.
			e.printStackTrace();
			ToastUtils2.show(R.string.network_error);
			return;
		}
		// kept for the SMS-code step, which sends it as it is
		pendingValue = encryptPwd;
		pendingFlag = 1;
		String url = ApiUrls.getExchangeUrl();
		RequestParams rp = new RequestParams();
		rp.put("passwd", encryptPwd);
		rp.put("id", String.valueOf(id));
		rp.put("num", String.valueOf(num));
		rp.put("info_id", String.valueOf(innfo));
		sendRequest(url, rp, listener);
	}

	/**
	 * Unlike exchangeWithPassword, pwd is put in the request unchanged. This request always asks
	 * for a check code with get_check_code=1.
	 */
	final void submitExchange(String pwd, final int id, final int num, final int orderInnfo, String checkCode, HttpCallback listener) {
		String url = ApiUrls.getExchangeUrl();
		RequestParams rp = new RequestParams();
		rp.put("passwd", pwd);
		rp.put("id", String.valueOf(id));
		rp.put("num", String.valueOf(num));
		rp.put("info_id", String.valueOf(orderInnfo));
		rp.put("get_check_code", String.valueOf(1));
		// check_code is added only when non-empty, so a null or "" code sends the request without
		// it.
		if(!TextUtils.isEmpty(checkCode)){
			rp.put("check_code", String.valueOf(checkCode));
		}
		sendRequest(url, rp, listener);
	}

	/**
	 * Every exchange request goes through this single POST; the callback receives the reply.
	 */
	private void sendRequest(String url, RequestParams paras, HttpCallback listener) {
		HttpManager.getInstance().post(url, paras, listener);
	}

	//兑换成功
	private void showExchangeSuccessDialog() {
		// The ok button is handled by CheckOrderListener and the cancel button by
		// BackToGiftListener, each holding this dialog.
		CommonConfirmDialog dialog = new CommonConfirmDialog(this);
		dialog.setTexts(getString(R.string.exchange_success), getString(R.string.check_order), getString(R.string.back_to_gift_page));
		dialog.setOnOkListener(new CheckOrderListener(this, dialog));
		dialog.setOnCancelListener(new BackToGiftListener(this, dialog));
		dialog.show();

	}

	/**
	 * Each picker gets the current entry under the same extra key it returns one under, which
	 * onActivityResult reads back.
	 */
	void openAddressSelector(DetailAddressInfo addressInfo) {
		Intent intent = new Intent(this, AllAddressActivity.class);
		intent.putExtra("DetailAddressInfo", addressInfo);
		// 1 表示来自订单的获取
		intent.putExtra("from", 1);
		startActivityForResult(intent, requestAddressCode);
	}

	void openBankSelector(DetailBankInfo bankInfo) {
		Intent intent = new Intent(this, AllBankActivity.class);
		intent.putExtra("bank detail", bankInfo);
		startActivityForResult(intent, requestBankCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK with an entry shows it. A delete code resets the views to the add prompt. Any
		// other result, such as a cancel, changes nothing.
		if (requestCode == requestAddressCode) {
			if (resultCode == RESULT_OK) {
				// Reads the Serializable extra that the picker returns under the same key this
				// activity sent.
				DetailAddressInfo newAddressInfo = (DetailAddressInfo) data.getSerializableExtra("DetailAddressInfo");
				if (newAddressInfo != null) {
					// If orderInfo is null, the returned address is not stored or shown.
					if(orderInfo != null) {
						orderInfo.addressInfo = newAddressInfo;
						showAddress(orderInfo.addressInfo);
					}
				} else {
					// 未返回地址数据
					ToastUtils2.show("设置新地址失败");
				}
			}else if (resultCode == REQUEST_RESULT_DELETE_ADDRESS){
				//删除地址后， 恢复最原始的状态， 即无地址
				if (orderAddText != null){
					orderAddText.setText("添加地址");
				}
				// Only the views are reset; orderInfo.addressInfo still holds the deleted entry.
				addressInfoView.setVisibility(View.GONE);
				addBankAddressView.setVisibility(View.VISIBLE);
				addressBottomLine.setVisibility(View.GONE);
			}
		} else if (requestCode == requestBankCode) {
			if (resultCode == RESULT_OK) {
				DetailBankInfo newBankInfo = (DetailBankInfo) data.getSerializableExtra("bank detail");
				if (newBankInfo != null) {
					if(orderInfo != null) {
						orderInfo.bankInfo = newBankInfo;
						showBank(orderInfo.bankInfo);
					}
				} else {
					// 未返回银行卡数据
					ToastUtils2.show("设置银行卡失败");
				}
			}else if (resultCode == REQUEST_RESULT_DELETE_BANK){
				//删除银行卡后， 恢复最原始的状态， 即无银行卡
				bankInfoView.setVisibility(View.GONE);
				// Unlike the address branch, the prompt label is not set again here.
				addBankAddressView.setVisibility(View.VISIBLE);
				addressBottomLine.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.simpleTitleBar);
		titleBar.setTitle("确认订单");
		// Falls back to 0 (virtual) when the extra is missing, so the initial -1 never reaches
		// initViews.
		exchangeType = getIntent().getIntExtra("mtype", 0);
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
		// The error toast does not stop the screen. initViews still runs and relies on its own
		// null checks.
		if(orderInfo == null || orderInfo.giftInfo == null){
			Toast.makeText(getApplication(), "礼品信息错误，请稍后再试", Toast.LENGTH_SHORT).show();
		}else{
			freight = orderInfo.giftInfo.freight;
			price = orderInfo.giftInfo.price;
		}
		// Runs last, because it reads exchangeType, orderInfo, price and freight, which are set
		// above.
		initViews();
	}
	
	
}
