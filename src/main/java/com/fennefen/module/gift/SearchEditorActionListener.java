/*
 * Makes the keyboard's search action, or a hardware enter press, run the same handler as the
 * search button by calling the activity's onClick with that button.
 */
package com.fennefen.module.gift;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search (or enter) key searches like the search button.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {

    private final GiftSearchActivity activity;

    public SearchEditorActionListener(GiftSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null for plain editor actions; only the enter key's down event counts, so
        // one press searches once.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.onClick(activity.mSearchButton);
            return true;
        }
        return false;
    }
}
