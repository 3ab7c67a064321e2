package com.galdetix.permissionsdk.listener;

import android.view.View;

/**
 * Lets one click through every 800 ms, so a double tap does not act twice.
 */
public class ClickLimitListener implements View.OnClickListener {

    private static final long LIMIT = 800;

    private final OnLimitClickListener listener;
    private long lastClickTime = 0;

    public ClickLimitListener(OnLimitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long current = System.currentTimeMillis();
        if (current - lastClickTime < LIMIT) {
            return;
        }
        lastClickTime = current;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
