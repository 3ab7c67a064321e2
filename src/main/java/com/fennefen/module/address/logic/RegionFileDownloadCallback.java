package com.fennefen.module.address.logic;

import com.fennefen.common.download.DownloadCallBack;
import com.fennefen.common.utils.BoxBindUtils;

import java.io.File;

/**
 * A region file (area, city, province or town csv) downloaded: its rows go into the region store,
 * and once imported the file counts as done under its key.
 */
public class RegionFileDownloadCallback implements DownloadCallBack {

	private final AddressUpdateLogic logic;
	private final String fileKey;

	public RegionFileDownloadCallback(AddressUpdateLogic logic, String fileKey) {
		this.logic = logic;
		this.fileKey = fileKey;
	}

	@Override
	public void downloadComplete(String path) {
		boolean present = path != null && new File(path).isFile();
		logic.importFromFile(path);
		if (present) {
			BoxBindUtils.setAddressFileImported(fileKey);
		}
	}
}
