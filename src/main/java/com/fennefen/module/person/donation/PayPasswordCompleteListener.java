/*
 * Bridges the pay-password dialog to LoveDonationActivity: the amount fixed when this listener is
 * built is passed, with the entered password and the dialog, to access$3500.
 */
package com.fennefen.module.person.donation;

import com.fennefen.module.order.InputPayPasswordDialog;

/**
 * Pay password entered: the donation is sent with the chosen amount.
 */
public class PayPasswordCompleteListener implements InputPayPasswordDialog.OnCompleteListener {

    private final LoveDonationActivity activity;
    /**
     * Amount confirmed in the score dialog, captured before the password is typed.
     */
    private final float score;
    private final InputPayPasswordDialog dialog;

    public PayPasswordCompleteListener(LoveDonationActivity activity, float score, InputPayPasswordDialog dialog) {
        this.activity = activity;
        this.score = score;
        this.dialog = dialog;
    }

    @Override
    public void onClick(String pwd) {
        LoveDonationActivity.access$3500(activity, score, pwd, dialog);
    }
}
