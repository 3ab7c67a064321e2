/*
 * Keeps one shared instance that downloads region files, loads their rows into AddressDataManager
 * and requests bank address data. downloadFiles queues one DownloadTask per non-empty URL into
 * external storage, each with a RegionFileDownloadCallback tagged by its preference key.
 * importFromFile reads a file line by line, one JSON AddressBean per line, collects the rows in
 * the shared addresses list and saves them through AddressDataManager. fetchBankAddresses sends a
 * GET and hands the reply and the listener to BankAddressCallback.
 */
package com.fennefen.module.address.logic;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fennefen.data.address.AddressDataManager;
import com.fennefen.common.download.DownloadManager;
import com.fennefen.common.download.DownloadTask;
import com.fennefen.common.utils.ApiUrls;
import com.fennefen.common.utils.SharedPreferenceKey;
import com.fennefen.http.HttpManager;
import com.fennefen.http.RequestParams;
import com.fennefen.module.address.model.AddressBean;
import com.fennefen.module.bank.model.BankAddress;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AddressUpdateLogic {

	/**
	 * Rows parsed from the file collect here; parseLine saves them once the list reaches 5000 or
	 * more rows, and again when the completion marker arrives.
	 */
	private List<AddressBean> addresses = new ArrayList<AddressBean>();

	private static AddressUpdateLogic instance;

	/**
	 * Creates the instance on first use; because the method is synchronized, concurrent first
	 * calls still create only one.
	 */
	public static synchronized AddressUpdateLogic getInstance() {
		if (instance == null) {
			instance = new AddressUpdateLogic();
		}
		return instance;
	}

	/**
	 * 将地址导入到数据库
	 */
    synchronized void importFromFile(String path) {
        try {
            File file = new File(path);
            if(file.exists()){
            	InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                // The empty start value lets the loop run. The last readLine returns null at end
                // of file, and parseLine ignores it through isEmpty.
                String line = "";
                while (line != null) {
                    line = buffreader.readLine();
                    parseLine(line);
                }
                // The JSON file is deleted only after a full read; a read that throws leaves it on
                // disk.
                instream.close();
                file.delete(); // 删除json文件
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the file is missing or the read failed, so the rows already collected are
        // still saved.
        parseLine("complete");
    }
      
      
    private void parseLine(String json) {
        if (!TextUtils.isEmpty(json)) {
            // "complete" is the marker that importFromFile sends after the last line.
            if("complete".equals(json)){
            	
            	AddressDataManager.getInstance().saveAddresses(addresses, 0);
            }else{
            	
            	try {
                    // A line that fails to parse is logged and skipped, and later lines still
                    // load.
                    AddressBean napkin = JSON.parseObject(json,AddressBean.class);
                    addresses.add(napkin);
                    if(addresses.size()>= 5000){
                      AddressDataManager.getInstance().saveAddresses(addresses, 0);
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
      
	/**
	 * The root of external storage, as a string; every region file downloads here.
	 */
	public final String externalDir = Environment.getExternalStorageDirectory() + "";
	
	public void downloadFiles(String areaUrl, String cityUrl, String provinceUrl, String townUrl) {

		if (!TextUtils.isEmpty(areaUrl)) {
			// The preference key given to each callback tells the four downloads apart; an empty
			// or null URL queues nothing.
			DownloadTask task = new DownloadTask(externalDir, areaUrl, new RegionFileDownloadCallback(this, SharedPreferenceKey.ADDRESS_AREA));
			DownloadManager.getInstance().addTask(task);
		}
		if (!TextUtils.isEmpty(cityUrl)) {
			DownloadTask task = new DownloadTask(externalDir, cityUrl, new RegionFileDownloadCallback(this, SharedPreferenceKey.ADDRESS_CITY));
			DownloadManager.getInstance().addTask(task);
		}
		if (!TextUtils.isEmpty(provinceUrl)) {
			DownloadTask task = new DownloadTask(externalDir, provinceUrl, new RegionFileDownloadCallback(this, SharedPreferenceKey.ADDRESS_PROVINCE));
			DownloadManager.getInstance().addTask(task);
		}
		if (!TextUtils.isEmpty(townUrl)) {
			DownloadTask task = new DownloadTask(externalDir, townUrl, new RegionFileDownloadCallback(this, SharedPreferenceKey.ADDRESS_TOWN));
			DownloadManager.getInstance().addTask(task);
		}
	}

	public interface BankAddressUpdateListener {
		public void onResult(boolean isSuccess);
	}
	
	public void fetchBankAddresses(BankAddressUpdateListener listener) {
		HttpManager httpManager = HttpManager.getInstance();
		RequestParams params = new RequestParams();
		// Uses empty params, so this is a plain GET of the bank address URL; BankAddressCallback
		// is the one that calls onResult on the listener.
		httpManager.get(ApiUrls.bankAddressUrl(), params, new BankAddressCallback(this, BankAddress.class, listener));
	}
}
