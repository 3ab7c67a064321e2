package com.fennefen.module.home;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key does not close the account-protection notice; only its button does.
 */
public class ValidateDialogKeyListener implements DialogInterface.OnKeyListener {

    private final HomeFragment fragment;

    public ValidateDialogKeyListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
