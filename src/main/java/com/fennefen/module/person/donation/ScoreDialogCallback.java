package com.fennefen.module.person.donation;

/**
 * An amount chosen in the score dialog: the pay-password dialog comes next.
 */
public class ScoreDialogCallback implements ScoreDialog.ScoreCallback {

    private final LoveDonationActivity activity;

    public ScoreDialogCallback(LoveDonationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScoreConfirmed(float score) {
        LoveDonationActivity.access$3400(activity, score);
    }
}
