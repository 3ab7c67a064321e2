// Stand-in for the face/ID-card SDK licence fetcher (not served). There is no licence service behind it: each
// registered licence manager receives an empty answer, which it refuses.
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.idcardquality.IDCardQualityLicenseManager;

import java.util.ArrayList;
import java.util.List;

public class Manager {

    private final List<IDCardQualityLicenseManager> managers = new ArrayList<IDCardQualityLicenseManager>();

    public Manager(Context context) {
    }

    public void registerLicenseManager(IDCardQualityLicenseManager manager) {
        if (manager != null) {
            managers.add(manager);
        }
    }

    public void takeLicenseFromNetwork(String licenseContext) {
        for (IDCardQualityLicenseManager manager : managers) {
            manager.setLicense("");
        }
    }
}
