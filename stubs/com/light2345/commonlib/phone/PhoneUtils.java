// Stand-in for the host common library's phone helper (not served): asks the PackageManager for a dialer.
package com.light2345.commonlib.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PhoneUtils {

    private PhoneUtils() {
    }

    /** True when some installed app handles ACTION_DIAL. */
    public static boolean canDial(Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
