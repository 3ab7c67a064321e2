package com.fennefen.module.address.logic;

import com.fennefen.common.download.DownloadCallBack;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.common.utils.SharedPreferenceKey;

import java.io.File;

/**
 * The area region file (app_address_area.csv) downloaded: its rows go into the region store,
 * and once imported the file counts as done.
 */
public class AreaDownloadCallback implements DownloadCallBack {

	private final AddressUpdateLogic logic;

	public AreaDownloadCallback(AddressUpdateLogic logic) {
		this.logic = logic;
	}

	@Override
	public void downloadComplete(String path) {
		boolean present = path != null && new File(path).isFile();
		logic.importFromFile(path);
		if (present) {
			BoxBindUtils.setAddressFileImported(SharedPreferenceKey.ADDRESS_AREA);
		}
	}
}
