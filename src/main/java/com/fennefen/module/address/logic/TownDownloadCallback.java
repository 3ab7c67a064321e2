package com.fennefen.module.address.logic;

import com.fennefen.common.download.DownloadCallBack;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.common.utils.SharedPreferenceKey;

import java.io.File;

/**
 * The town region file (app_address_town.csv) downloaded: its rows go into the region store,
 * and once imported the file counts as done.
 */
public class TownDownloadCallback implements DownloadCallBack {

	private final AddressUpdateLogic logic;

	public TownDownloadCallback(AddressUpdateLogic logic) {
		this.logic = logic;
	}

	@Override
	public void downloadComplete(String path) {
		boolean present = path != null && new File(path).isFile();
		logic.importFromFile(path);
		if (present) {
			BoxBindUtils.setAddressFileImported(SharedPreferenceKey.ADDRESS_TOWN);
		}
	}
}
