// Stand-in for the ID-card demo module's capture screen (not served). The detector needs a licence, which is always
// refused here, so the screen reports BACK_BY_OTHER to the result callback and finishes with RESULT_CANCELED.
package com.megvii.demo.activity;

import android.app.Activity;
import android.os.Bundle;

import com.megvii.idcardquality.IDCardQualityResult;

public class IDCardDetectActivity extends Activity {

    public static final int BACK_WITH_SUCCESS = 1;
    public static final int BACK_BY_USER = 2;
    public static final int BACK_BY_OTHER = 3;

    public interface ResultCallback {
        void onResult(int resultCode, IDCardQualityResult result);
    }

    private static ResultCallback resultCallback;

    public static void setSuccessResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No licensed detector can be started here, so there is never a card to capture.
        ResultCallback callback = resultCallback;
        if (callback != null) {
            callback.onResult(BACK_BY_OTHER, null);
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
