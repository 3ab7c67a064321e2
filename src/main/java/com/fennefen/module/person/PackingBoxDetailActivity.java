/*
 * Runs the Wi-Fi setup screen for one box, named by the IMEI in the intent. If a Wi-Fi name is
 * already stored for that IMEI, the box is shown as configured. Otherwise the phone joins the
 * box's own hotspot and asks the box for the networks it can see. The chosen name and password go
 * to the box either as a signed request or as a plain configuration request, and callback objects
 * holding this activity handle the replies. A connectivity receiver posts a WifiSearchEvent when
 * the phone reaches the hotspot, which triggers the list request on the main thread.
 */
package com.fennefen.module.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.common.dialog.CommonNotifyDialog;
import com.fennefen.common.dialog.CommonWifiConnectionDialog;
import com.fennefen.common.dialog.CommonWifiConnectionOtherDialog;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.common.utils.ReenableAllApsWhenNetworkStateChanged;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.common.utils.WifiUtils;
import com.fennefen.http.RequestParams;
import com.fennefen.module.person.adapter.WifiListAdapter;
import com.fennefen.module.person.event.WifiSearchEvent;
import com.fennefen.module.person.model.PackingBoxSetWifiBean;
import com.fennefen.module.person.model.PackingBoxWifiBean;
import com.fennefen.module.person.model.PackingBoxWifiDataBean;
import com.fennefen.module.person.model.PersonDataService;
import com.fennefen.module.person.packingbox.PackingBoxActivity;
import com.elrevan.R;

import de.greenrobot.event.EventBus;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 未绑定的盒子的详情页面   已绑定的盒子的详情页面
 *
 */
public class PackingBoxDetailActivity extends BaseFragmentActivity {
	
	private TextView boxNameView;
	private TextView boxSnView;
	private TextView settingStatusView;
	private Button resetWifiButton;
	private LinearLayout searchingWifiLayout;
	private ImageView searchingIcon;
	private WifiManager wifiManager;
	/**
	 * Filled by loadScanResults from the last phone scan and keyed by network name; its keys
	 * become the rows of the list.
	 */
	Map<String,ScanResult> scanResultMap;
	/**
	 * Holds the networks the box reported, keyed by ESSID; when two entries share an ESSID, only
	 * the last one is kept.
	 */
	Map<String,PackingBoxWifiBean> boxWifiMap;
	private WifiListAdapter wifiAdapter;
	/*当前盒子位置*/
	private int  boxPosition;
	/*当前盒子imei的后6位*/
	private String imeiTail6;
	/*当前盒子imei的后4位*/
	String imeiTail4;
	private RotateAnimation rotateAnimation;
	ListView wifiListView;
	private Button completeButton;
	private TextView wifiNameView;
	private View footerView;
	private ConnectivityReceiver connectivityReceiver;
	LinearLayout loadingView;
	private ImageView loadingIcon;
	FrameLayout loadingFrame;
	private AnimationDrawable loadingAnimation;
	/**
	 * Becomes true in readIntentExtras when a Wi-Fi name is stored for this IMEI; it decides the
	 * header, footer, complete button and back-key behaviour.
	 */
	boolean isBound = false;
	/*WiFi 网络*/
	private List<String> wifiNames = new ArrayList<String>();
	/**
	 * Must be longer than six characters, or readIntentExtras finishes the activity before any
	 * view is set up.
	 */
	String boxImei = "";
	int selectedIndex = 0;
	/**
	 * Read from the intent; when true, exitPage sets PackingBoxActivity.REQUEST_CODE as the result
	 * code.
	 */
	boolean needRefresh = false;
	boolean autoConnect;
	/*存储密码*/
	HashMap<String,String> passwordMap = new HashMap<String,String>();
	/**
	 *Description 是否在搜索wifi 
	 */
	boolean isSearching = true;
	/*连接尝试次数*/
	int attemptCount = 0;
	
	/*返回列表中存在的盒子wifi名，都不存在时返回空串*/
	private String chooseSsid(String fourLastName, String sixLastName) {
		String ssid = "";
		// fourLastName is checked first, so it wins when both names are present; both checks are
		// exact matches against wifiNames, which must already hold a scan or a box list.
		if(wifiNames.contains(fourLastName)){
			ssid = fourLastName;
		}else{
			if(wifiNames.contains(sixLastName)){
				ssid = sixLastName;
			}
		}
		return ssid;
	}

	private void initViews(){
		wifiListView = (ListView) findViewById(R.id.lv_wifi_list);
		loadingView = (LinearLayout) findViewById(R.id.loading_view);
		loadingFrame = (FrameLayout) findViewById(R.id.fl_loading);
		loadingIcon = (ImageView) findViewById(R.id.iv_loading);
		// Header and footer are inflated without a parent because the ListView attaches them; the
		// header is added here, before setupAdapter calls setAdapter.
		View headerView = LayoutInflater.from(PackingBoxDetailActivity.this).inflate(R.layout.wifi_list_header, null);
		searchingWifiLayout = (LinearLayout) headerView.findViewById(R.id.ll_searching_wifi);
		searchingIcon = (ImageView) headerView.findViewById(R.id.iv_searching_icon);
		boxNameView = (TextView) headerView.findViewById(R.id.tv_box_name);
		boxSnView = (TextView) headerView.findViewById(R.id.tv_box_sn);
		settingStatusView = (TextView) headerView.findViewById(R.id.setting_status);
		resetWifiButton = (Button) headerView.findViewById(R.id.btn_reset_wifi);
		footerView = LayoutInflater.from(PackingBoxDetailActivity.this).inflate(R.layout.wifi_list_footer, null);
		wifiNameView = (TextView) footerView.findViewById(R.id.tv_wifi_name);
		// Works because readIntentExtras sets boxImei before it calls initViews, so the footer
		// gets the stored Wi-Fi name.
		updateFooterText();
		wifiListView.addHeaderView(headerView);
		completeButton = (Button) findViewById(R.id.btn_complete);
		// Starts hidden; only updateSearchState, for a bound box, makes it visible.
		completeButton.setVisibility(View.GONE);
		completeButton.setOnClickListener(new CompleteButtonClickListener(this));
		findViewById(R.id.rl_go_back).setOnClickListener(new GoBackClickListener(this));
		
		/*重置盒子Wifi*/
		resetWifiButton.setOnClickListener(new ResetWifiClickListener(this));
		boxSnView.setText(boxImei);
		boxNameView.setText("盒子"+boxPosition+":");
	}
	
	/**
	 * @Description 更新网络列表
	 * @param wifiList 盒子返回的wifi列表
	 */ 
	void updateWifiList(ArrayList<PackingBoxWifiBean> wifiList){
		if(boxWifiMap == null){
			
			boxWifiMap = new HashMap<String,PackingBoxWifiBean>();
		}
		// Both collections are cleared, so a repeated reply from the box replaces the list instead
		// of adding to it.
		boxWifiMap.clear();
		wifiNames.clear();
		for(int i = 0;i < wifiList.size();i++){
			wifiNames.add(wifiList.get(i).getESSID());
			boxWifiMap.put(wifiList.get(i).getESSID(), wifiList.get(i));
		}
		// The "other" and "search" rows are always the last two entries, after the box's networks.
		wifiNames.add("其他");
		wifiNames.add("搜索");
		// The box has answered, so the searching spinner is stopped and hidden.
		searchingIcon.clearAnimation();
		searchingIcon.setVisibility(View.GONE);
		wifiAdapter.notifyDataSetChanged();
	}
	

	/**
	 * 判断当前是否已连接到名字包含指定字符串的wifi
	 * @param usedWifiName
	 */
	boolean isConnectedTo(String usedWifiName) {
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String connectedNetName = wifiInfo.getSSID();
		// Needs an active, connected network and uses contains rather than equals, so a reported
		// SSID wrapped in quotes still matches; with usedWifiName "6789", any SSID containing
		// "6789" counts.
		if(activeNetworkInfo != null && activeNetworkInfo.isConnected() &&
				(!TextUtils.isEmpty(connectedNetName) && connectedNetName.contains(usedWifiName))){
			return true;
		}else return false;
	}
	
	/**
	 * @Description 用key的MD5值与字符串逐位异或，再进行Base64编码
	 */ 
	private String encryptWithKey(String md5String,String userName) {
		String Base64;
		try {
			StringBuilder builder = new StringBuilder();
			// The key is the 32 lowercase hex characters of the MD5 of userName, so keySize is 32.
			String temp = getMD5String(userName).toLowerCase();
			int keySize = temp.length();
			// Each character is XORed with the key character at i mod 32; for example '0' (48) XOR
			// 'a' (97) gives 81, which is 'Q'. Two hex characters XOR to a value below 128, so
			// getBytes gives one byte per character.
			for (int i = 0, count = md5String.length(); i < count; i++) {
				int j = i % keySize;
				char c = md5String.charAt(i);
				builder.append((char) (temp.charAt(j) ^ c));
			}
			String key = builder.toString();
			Base64 = android.util.Base64.encodeToString(key.getBytes(), android.util.Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the result is an empty string.
			Base64 = "";
			e.printStackTrace();
		}
		return Base64;
	}
	
	
	
	/**
	 * @Description 退出页面
	 */ 
	final void exitPage() {
		// The result is set before finish, so the caller receives it.
		if (needRefresh) {
			setResult(PackingBoxActivity.REQUEST_CODE);
		}
		finish();
	}

	
	
	/**
	 * @Description 连接盒子wifi
	 * @param boxWifiName
	 */ 
	private boolean connectBox(String boxWifiName) {
		// Builds the hotspot configuration with the fixed password and type value that WifiUtils
		// expects, then returns the result of WifiUtils.connectWifi.
		WifiConfiguration wifiCfg = WifiUtils.createWifiConfig(wifiManager, boxWifiName, "12345678", 3);
		return WifiUtils.connectWifi(wifiManager,wifiCfg);
	}
	
	/**
	 * @Description 构造带签名的Request参数
	 * @param wifiName 所发送wifi的名字
	 * @param password  所发送wifi的密码
	 */ 
	private RequestParams buildSignedParams(String wifiName,String password) {
		long currentTime = System.currentTimeMillis();
		RequestParams params = new RequestParams();
		try{
			params.put("time", "" + currentTime);
			params.put("essid", wifiName);
			params.put("user", "");
			params.put("passwd", password);
			
			/*签名*/
			Map<String,String> map = new HashMap<String,String>();
			map.put("time", "" + currentTime);
			map.put("essid", wifiName);
			map.put("user", "");
			map.put("passwd", password);
			// After sorting, the order is essid, passwd, time, user, so the signed text is
			// essid+passwd+time+user with an empty user; for example "Home", "pw" and 1000 give
			// "Homepw1000".
			String[] keys = new String[] { "time", "essid", "user", "passwd" };
			Arrays.sort(keys);
			StringBuilder builder = new StringBuilder();
			builder.append(map.get(keys[0]));
			builder.append(map.get(keys[1]));
			builder.append(map.get(keys[2]));
			builder.append(map.get(keys[3]));
			// trim only removes whitespace at the two ends of the joined string, such as leading
			// spaces in an essid.
			String sign = getMD5String(builder.toString().trim());
			String signed = encryptWithKey(sign, "{SIGN-KEY-PLACEHOLDER}");
			params.put("sign", signed);
		}catch(NoSuchAlgorithmException e){
			// If MD5 is unavailable, the params are returned without a sign entry.
			e.printStackTrace();
		}
		return params;
	}
	
	
	
	/**
	 * @Description 更新网络搜索状态
	 */ 
	final void updateSearchState() {
		if (!isBound) {
			/*需要显示wifi列表，显示wifi列表标题*/
			searchingIcon.clearAnimation();
			searchingIcon.setVisibility(View.GONE);
			completeButton.setVisibility(View.GONE);
			wifiAdapter.notifyDataSetChanged();
		}else{
			// For a bound box the list is emptied, so only the header and the footer with the
			// stored name remain visible.
			wifiNames.clear();
			completeButton.setVisibility(View.VISIBLE);
			wifiAdapter.notifyDataSetChanged();
		}
	}

	
	
	
	/**
	 * 显示是否重新设置该wifi界面
	 * 
	 * @param packingBoxName
	 */
	final void showBindDialog(String packingBoxName) {
		// Dialogs are only shown while the activity is not finishing. Each listener gets the
		// activity and the dialog so it can act on both.
		if (!isFinishing()) {
			final CommonConfirmDialog alertDialog = new CommonConfirmDialog(PackingBoxDetailActivity.this);
			alertDialog.setContent(getString(R.string.is_bind) + packingBoxName + getString(R.string.semicolon),getString(R.string.my_setting), getString(R.string.cancel));
			alertDialog.setCancelListener(new BindDialogCancelListener(this, alertDialog));
			alertDialog.setConfirmListener(new BindDialogConfirmListener(this, alertDialog, packingBoxName));
			alertDialog.show();
		}
	}
  
	/**
	 * @Description 配置Request请求参数
	 * @param wifiName 所发送wifi的名字
	 * @param password 所发送wifi的密码
	 */ 
	private RequestParams buildWifiConfigParams(String wifiName,String password) {
		// Only wssid and wkey come from the caller; every other field is a fixed value, and ipadr
		// and wmask are sent empty.
		RequestParams params = new RequestParams();
		params.put("wssid", wifiName);
		params.put("wkey", password);
		params.put("nmode", "3");
		params.put("wmode", "0");
		/*无线名字*/
		params.put("hname", "Cathay");
		params.put("ipadr", "");
		params.put("wmask", "");
		params.put("wdgw", "192.168.2.1");
		params.put("wdns1", "192.168.2.1");
		params.put("wdns2", "8.8.8.8");
		params.put("wuser", "PPPoE_User");
		params.put("wpass", "PPPoE_Pass");
		params.put("xdmode", "0");
		params.put("idlet", "60");
		params.put("rdate", "8545");
		return params;
	}
	
	/**
	 * @Description 读取手机扫描到的wifi列表
	 */
	final void loadScanResults() {
		if(scanResultMap == null){
			scanResultMap = new HashMap<String, ScanResult>();
		}
		// The map from WifiUtils.getScanResults is copied in, so duplicate SSIDs collapse to one
		// key and the row order follows the HashMap key set.
		scanResultMap.clear();
		scanResultMap.putAll(WifiUtils.getScanResults(wifiManager));
		Set<String> wifiSet = scanResultMap.keySet();
		wifiNames.clear();
		wifiNames.addAll(wifiSet);
		// As in updateWifiList, the "other" and "search" rows are added after the networks.
		wifiNames.add("其他");
		wifiNames.add("搜索");
	}
	
	/**
	 * @Description 显示选中的网络连接失败的连接dialog
	 * @param name
	 */
	final void showConnectDialog(String name){
		if(!isFinishing()){
			final CommonWifiConnectionDialog connectDialog = new CommonWifiConnectionDialog(PackingBoxDetailActivity.this);
			connectDialog.setContent(getString(R.string.dialog_title_start)+name+getString(R.string.dialog_title_end), getString(R.string.my_setting), getString(R.string.cancel));
			connectDialog.show();
			connectDialog.setCancelListener(new ConnectDialogCancelListener(this, connectDialog));
			connectDialog.setConfirmListener(new ConnectDialogConfirmListener(this, connectDialog, name));
			// If a password was stored earlier for this network, it is filled in and shown;
			// otherwise the field starts empty.
			if(passwordMap != null && passwordMap.size() > 0 && passwordMap.containsKey(name)){
				String pwd = passwordMap.get(name);
				connectDialog.setPassword(pwd);
				connectDialog.showPassword();
			}
			
		}
	}
	
	/**
	 * @Description 初始化wifi列表数据
	 */ 
	final void setupAdapter() {
		// The adapter wraps the shared wifiNames list itself, so later clear/add calls show up
		// after notifyDataSetChanged. requestWifiList calls this method again, which replaces the
		// adapter.
		wifiAdapter = new WifiListAdapter(this,wifiNames);
		if(isBound){
			searchingWifiLayout.setVisibility(View.GONE);
			resetWifiButton.setVisibility(View.VISIBLE);
			searchingIcon.setVisibility(View.GONE);
			settingStatusView.setText(getString(R.string.already_setting));
			// The footer with the stored Wi-Fi name exists only for a bound box; for an unbound
			// box, removeFooterView just returns false when no footer was added.
			wifiListView.addFooterView(footerView);
		}else{
			searchingWifiLayout.setVisibility(View.VISIBLE);
			resetWifiButton.setVisibility(View.GONE);
			searchingIcon.setVisibility(View.VISIBLE);
			settingStatusView.setText(getString(R.string.not_setting));
			wifiListView.removeFooterView(footerView);
		}
		wifiListView.setAdapter(wifiAdapter);
		// itemClickListener is set by a field initializer, so it is already non-null when onCreate
		// runs.
		wifiAdapter.setOnItemClickListener(itemClickListener);
	}
	/**
	 * 通过手机把wifi信息发送给盒子
	 * @param wifiName
	 * @param pwd
	 */
	final void sendWifiFromPhone(String wifiName,String pwd){
		// No request is sent if the box is bound and has a stored name, or if it is unbound and no
		// name was given. A bound box with no stored name still sends.
		if((isBound && BoxBindUtils.getBoundWifi(boxImei) != null)
				|| (!isBound && TextUtils.isEmpty(wifiName))){
			return;
		}
		RequestParams params = buildWifiConfigParams(wifiName,pwd);
		// The application context is used for the request; the callback keeps the name and
		// password for handling the reply.
		PersonDataService.sendWifiToBoxFromPhone(AllianceApplication.appContext,params,new SendWifiFromPhoneCallback(this, Object.class, wifiName, pwd));
	} 
	
	/**
	 * @Description 从intent中获取值
	 */ 
	private void readIntentExtras() {
		if (getIntent() != null) {
			/*获取盒子imei*/
			boxImei = getIntent().getStringExtra("box_imei");
			// If the position extra is missing, it defaults to 1, and it labels the header.
			boxPosition = getIntent().getIntExtra("box_position", 1);
			needRefresh = getIntent().getBooleanExtra("is_need_refresh", false);
			// An IMEI of six characters or fewer is rejected. For "123456789", imeiTail6 is
			// "456789" and imeiTail4 is "6789".
			if(TextUtils.isEmpty(boxImei) || boxImei.length() <= 6){
				ToastUtils2.show(getString(R.string.imei_not_complete));
				finish();
				return;
			}else{
				imeiTail6 = boxImei.substring(boxImei.length() - 6, boxImei.length());
				imeiTail4 = boxImei.substring(boxImei.length() - 4, boxImei.length());
				// initViews runs only after boxImei and boxPosition are read, because it writes
				// them into the header.
				initViews();
				/*先判断盒子是否已经配置过wifi*/
				String wifiName = BoxBindUtils.getBoundWifi(boxImei);
				if(!TextUtils.isEmpty(wifiName)){
					isBound = true;
					// Checking the footer count stops setupAdapter from adding the footer a second
					// time.
					if(wifiListView.getFooterViewsCount() == 0){
						setupAdapter();
						updateSearchState();
					}
				}else{
					/*判断是否已经连接到了盒子wifi*/
					if(isConnectedTo(imeiTail4)){
						wifiNames.clear();
						// Clears the scan rows loaded in onCreate before the box list arrives.
						requestWifiList();
					}else{
						connectToBoxWifi();
					}
				}
			}
		}
	} 
	
	/**
	 * 通过盒子接口把wifi信息发送给盒子
	 * @param wifiName
	 * @param password
	 */
	final void sendWifiFromBox(String wifiName,String password){
		if((isBound && BoxBindUtils.getBoundWifi(boxImei) != null)
				|| (!isBound && TextUtils.isEmpty(wifiName))){
			return;
		}
		// Uses the same guard as sendWifiFromPhone but sends the signed parameters through the box
		// interface.
		RequestParams params = buildSignedParams(wifiName,password);
		PersonDataService.sendWifiToBoxFromBox(AllianceApplication.appContext,params,new SendWifiFromBoxCallback(this, PackingBoxSetWifiBean.class, wifiName, password));	
	}

	private View.OnClickListener itemClickListener = new WifiItemClickListener(this);
	
	final void connectToBoxWifi(){
		/*加载显示控件*/
		loadingView.setVisibility(View.VISIBLE);
		loadingIcon.setImageResource(R.drawable.connecting_box_loading);
		loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
		loadingAnimation.setOneShot(false);
		loadingAnimation.start();
		
		// Both candidate hotspot names are the same fixed prefix followed by six or four IMEI
		// digits.
		String fourLastName = "Cathay_" + imeiTail6;
		String sixLastName = "Cathay_" + imeiTail4;
		String listenWifiName = "";
		/*判断wifi是否开启*/
		if(!wifiManager.isWifiEnabled()){
			WifiUtils.openWifi(wifiManager);
		}
		// The first check uses wifiNames as loadScanResults left it in onCreate.
		listenWifiName = chooseSsid(fourLastName, sixLastName);
		if(TextUtils.isEmpty(listenWifiName)){
			// Scan results are read again up to three times; after the third miss, the not-found
			// dialog opens and the method returns without connecting.
			for(int i =0; i<3 ;i++){
				loadScanResults();
				listenWifiName = chooseSsid(fourLastName, sixLastName);
				if (!TextUtils.isEmpty(listenWifiName)) {
					break;
				}else if (i == 2 && TextUtils.isEmpty(listenWifiName)) {
					/*提示用户去检查是否开启wifi以及是否完成配置*/
					showWifiNotFoundDialog();
					return;
				}
			}
		}
		/*重试3次去连接盒子wifi*/
		if(!connectBox(listenWifiName)){
			for(int i =0;i< 3;i++){
				if(connectBox(listenWifiName)){
					ReenableAllApsWhenNetworkStateChanged.startBackgroundService(this);
					break;
				}
				if(i == 2){
					ToastUtils2.show("未连接到盒子wifi，请重新为盒子设置无线网络");
					finish();
					break;
				}
			}
		}else{
			ReenableAllApsWhenNetworkStateChanged.startBackgroundService(this);
		}
	}
	
	/**
	 * Each digest byte is mapped to 0–255 and written as two hex digits, so the result has 32
	 * lowercase characters; byte -1 becomes 255, "ff", and byte 10 becomes "0a".
	 */
	public static String getMD5String(String str) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(str.getBytes());
		StringBuffer sb = new StringBuffer();
		byte[] buffer = md.digest();
		for (int i = 0; i < buffer.length; i++) {
			int n = (int) buffer[i];
			if (n < 0)
				n += 256;
			if (n < 16)
				sb.append("0");
			sb.append(Integer.toHexString(n));
		}
		return sb.toString();
	}
	
	final void showEnterpriseWifiDialog() {
		if (!isFinishing()) {
			final CommonNotifyDialog notifyDialog = new CommonNotifyDialog(PackingBoxDetailActivity.this);
			notifyDialog.setContent(getString(R.string.do_not_enterprise_wifi), getString(R.string.have_known));
			notifyDialog.setConfirmListener(new EnterpriseWifiDialogListener(this, notifyDialog));
			notifyDialog.show();
			// The button colour is set after show.
			notifyDialog.setButtonTextColor(getResources().getColor(R.color.text_blue_color));
		}
	}
	
	private void showWifiNotFoundDialog(){
		if(!isFinishing()){
			final CommonNotifyDialog notifyDialog = new CommonNotifyDialog(this);
			notifyDialog.setContent(getString(R.string.not_searched_box_wifi), getString(R.string.have_known));
			notifyDialog.setConfirmListener(new WifiNotFoundDialogListener(this, notifyDialog));
			notifyDialog.show();
			notifyDialog.setButtonTextColor(getResources().getColor(R.color.text_blue_color));
		}
	}
	
	final void showOtherWifiDialog() {
		if(!isFinishing()){
			final CommonWifiConnectionOtherDialog connectDialog = new CommonWifiConnectionOtherDialog(PackingBoxDetailActivity.this);
			connectDialog.setContent(getString(R.string.my_setting), getString(R.string.cancel));
			connectDialog.show();
			connectDialog.setCancelListener(new OtherWifiDialogCancelListener(this, connectDialog));
			connectDialog.setConfirmListener(new OtherWifiDialogConfirmListener(this, connectDialog));
		}
	}
	
	final void updateFooterText() {
		// Does nothing until initViews has set wifiNameView.
		if (wifiNameView != null) {
			wifiNameView.setText(BoxBindUtils.getBoundWifi(boxImei));
		}
	}
	
	final void requestWifiList(){
		try {
			// The list is emptied and the adapter rebuilt, so the unbound searching header shows
			// while the request is pending.
			wifiNames.clear();
			setupAdapter();
			long currentTime = System.currentTimeMillis();
			RequestParams params = new RequestParams();
			params.put("time", "" + currentTime);
			params.put("client", getPackageName());
			/*拼接MD5加密串*/
			Map<String,String> map = new HashMap<String,String>();
			map.put("time", ""+currentTime);
			map.put("client", getPackageName());
			// After sorting, the order is client, time, so the signed text is the package name
			// followed by the time; "a.b" at 1000 gives "a.b1000".
			String[] keys = new String[]{"time","client"};
			Arrays.sort(keys);
			StringBuilder builder = new StringBuilder();
			builder.append(map.get(keys[0]));
			builder.append(map.get(keys[1]));
			String sign = getMD5String(builder.toString().trim());
			String signed = encryptWithKey(sign,"{SIGN-KEY-PLACEHOLDER}");
			params.put("sign", signed);
			PersonDataService.getWifiList(this,params,new WifiListCallback(this, PackingBoxWifiDataBean.class));
		} catch (NoSuchAlgorithmException e) {		
			e.printStackTrace();
		}
	}	
	
	final void startSearchAnimation() {
		// Rotates about the icon's centre for 1.5 s per turn; a repeat count of 10 gives 11 turns,
		// about 16.5 s, unless clearAnimation stops it earlier.
		rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
		rotateAnimation.setDuration(1500);
		rotateAnimation.setRepeatCount(10);
		searchingIcon.startAnimation(rotateAnimation);
	}
	
	/**
	 * @Description 提示盒子wifi尚未配置
	 */
	final void showReminderDialog() {
		if(!isFinishing()) {
			final CommonNotifyDialog wifiConnectionDialog = new CommonNotifyDialog(this);
			wifiConnectionDialog.setContent(getString(R.string.box_wifi_reminder), getString(R.string.have_known));
			wifiConnectionDialog.setConfirmListener(new ReminderDialogListener(this, wifiConnectionDialog));
			wifiConnectionDialog.show();
			wifiConnectionDialog.setButtonTextColor(getResources().getColor(R.color.text_blue_color));
		}
	}
	
	@Override
	public void onBackPressed() {
		// An unbound box shows a reminder instead of leaving; a bound box leaves through exitPage
		// so the refresh result is set.
		if(!isBound){
			showReminderDialog();
		}else{
			exitPage();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_packing_box_detail);
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		// The scan is loaded before readIntentExtras, because connectToBoxWifi's first chooseSsid
		// reads wifiNames.
		loadScanResults();
		readIntentExtras();
		/*注册到事件总线*/
		EventBus.getDefault().register(this);
		connectivityReceiver = new ConnectivityReceiver();
		IntentFilter filter = new IntentFilter();
		// This action string is the value of ConnectivityManager.CONNECTIVITY_ACTION.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(connectivityReceiver, filter);
	}
	
	private class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String connectedNetName = wifiInfo.getSSID();
			// imeiTail4 is null when readIntentExtras stopped early. Every matching Wi-Fi
			// broadcast posts a new event, so requestWifiList can run more than once.
			if(activeNetworkInfo != null && activeNetworkInfo.isConnected() && connectedNetName != null && imeiTail4 != null && connectedNetName.contains(imeiTail4)){
				switch (activeNetworkInfo.getType()) {
				case ConnectivityManager.TYPE_WIFI:
					if(isBound == false){
						EventBus.getDefault().post(new WifiSearchEvent());
					}
					break;

				default:
					break;
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Exceptions from unregistering, for example for a receiver that was never registered, are
		// caught and ignored.
		try {
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			unregisterReceiver(connectivityReceiver);
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {}
	}
	
	/**
	 * EventBus calls methods named onEventMainThread on the main thread, so requestWifiList can
	 * update views here.
	 */
	public void onEventMainThread(WifiSearchEvent wifiEvent) {
		if(wifiEvent != null){
			requestWifiList();
		}
	}
}
