/*
 * Shows a debug screen listing each push client in PushSdk's API registry with its registration
 * ID, one per line, in an EditText, and rebuilds that text when the button is pressed. The SDK
 * version from BuildConfig is logged on creation.
 */
package com.galdetix.pushlibrary.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galdetix.push.common.log.PushLogger;
import com.galdetix.push.common.interfaces.IPushApi;
import com.galdetix.push.common.sdk.PushSdk;
import com.galdetix.pushlibrary.BuildConfig;
import com.galdetix.pushlibrary.R;

import java.util.List;

public class MPushTestActivity extends Activity {
    private static final String TAG = "MPushTestActivity_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushLogger.log(TAG + "PushSdkVersion: " + BuildConfig.VERSION_NAME);
        setContentView(R.layout.activity_push_test);
        final EditText registerIdView = (EditText) findViewById(R.id.tv_register_id);

        StringBuilder sb = new StringBuilder();
        // Fetched once; the click handler reuses this same list reference but calls
        // getRegistrationID afresh, so an ID that arrives after the screen opens shows on refresh.
        final List<IPushApi> apis = PushSdk.getInstance().getApiRegistry().getPushApis();
        if (apis != null && apis.size() > 0) {
            for (IPushApi api : apis) {
                // Null entries are skipped, and a null or empty list leaves the field blank.
                if (api == null) {
                    continue;
                }
                PushLogger.log(TAG + api.getPushClientType() + ":" + api.getRegistrationID(this));
                // Each line is the client type's string form, a colon and the ID, ending in a
                // newline.
                sb.append(api.getPushClientType() + ":" + api.getRegistrationID(this) + "\n");
            }
        }
        registerIdView.setText(sb.toString());

        findViewById(R.id.btn_register_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared, then replaced with the rebuilt text; getRegistrationID runs twice per
                // client, once for the log and once for the text.
                registerIdView.setText("");
                StringBuilder sb = new StringBuilder();
                if (apis != null && apis.size() > 0) {
                    for (IPushApi api : apis) {
                        if (api == null) {
                            continue;
                        }
                        PushLogger.log(TAG + api.getPushClientType() + ":" + api.getRegistrationID(MPushTestActivity.this));
                        sb.append(api.getPushClientType() + ":" + api.getRegistrationID(MPushTestActivity.this) + "\n");
                    }
                }
                registerIdView.setText(sb.toString());
            }
        });


    }
}
