// Stand-in for the ID-card quality SDK licence manager (not served). No key can be verified here, so every licence
// is refused and the cached licence never becomes valid (checkCachedLicense() stays 0).
package com.megvii.idcardquality;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class IDCardQualityLicenseManager {

    private final Context context;

    public IDCardQualityLicenseManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // Expiry time of the cached licence, 0 when there is none.
    public long checkCachedLicense() {
        return 0L;
    }

    // The licence request for this device and app.
    public String getContext(String uuid) {
        try {
            JSONObject request = new JSONObject();
            request.put("uuid", uuid);
            request.put("package", context.getPackageName());
            return request.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    // Verifies a licence; none can be verified here, so it is refused and nothing is cached.
    public long setLicense(String license) {
        return 0L;
    }
}
