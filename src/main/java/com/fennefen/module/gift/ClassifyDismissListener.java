package com.fennefen.module.gift;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Hides the shadow behind the category popup when the popup closes.
 */
public class ClassifyDismissListener implements PopupWindow.OnDismissListener {

    private final GiftFragment fragment;

    public ClassifyDismissListener(GiftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        if (fragment.shadowView != null) {
            fragment.shadowView.setVisibility(View.GONE);
        }
    }
}
