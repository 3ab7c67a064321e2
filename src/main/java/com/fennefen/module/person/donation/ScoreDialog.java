/*
 * Dialog that reads a donation amount, checks that it is positive and not above the balance text
 * it was built with, and passes it to a ScoreCallback; on OK it never dismisses itself, only
 * Cancel does.
 */
package com.fennefen.module.person.donation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseDialog;
import com.fennefen.common.utils.ToastUtils2;
import com.elrevan.R;

/**
 * Asks how much to donate, at most the balance it is shown. A valid amount goes to the callback;
 * the dialog stays open behind the pay-password dialog, which closes it.
 */
public class ScoreDialog extends BaseDialog implements View.OnClickListener {

    public interface ScoreCallback {
        void onScoreConfirmed(float score);
    }

    /**
     * Balance as display text, possibly with thousands commas; shown in the header and parsed
     * again on each OK.
     */
    private final String formattedScore;
    private EditText scoreEdit;
    private ScoreCallback callback;

    public ScoreDialog(LoveDonationActivity activity, String formattedScore) {
        super(activity, R.style.dialog);
        this.formattedScore = formattedScore;
    }

    public void setCallback(ScoreCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_donate_score);
        ((TextView) findViewById(R.id.tv_donate_balance)).setText(
                getContext().getString(R.string.donate_balance, formattedScore));
        // scoreEdit is only set here, so onClick relies on onCreate having run when the dialog was
        // shown.
        scoreEdit = (EditText) findViewById(R.id.et_donate_score);
        findViewById(R.id.tv_donate_ok).setOnClickListener(this);
        findViewById(R.id.tv_donate_cancel).setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_donate_cancel) {
            dismiss();
            return;
        }
        String input = scoreEdit.getText().toString().trim();
        float score;
        try {
            // Empty or unparsable input becomes 0, for example "abc" gives 0, so it gets the same
            // prompt as a zero amount.
            score = TextUtils.isEmpty(input) ? 0 : Float.parseFloat(input);
        } catch (NumberFormatException e) {
            score = 0;
        }
        if (score <= 0) {
            ToastUtils2.show("请输入捐赠金额");
            return;
        }
        float balance;
        try {
            // Commas are stripped first, so "1,234.5" parses to 1234.5; if parsing still fails the
            // balance is 0 and every positive amount is refused.
            balance = Float.parseFloat(formattedScore.replace(",", ""));
        } catch (NumberFormatException e) {
            balance = 0;
        }
        // An amount equal to the balance passes; with balance 100, 100 is accepted but 100.01 is
        // refused.
        if (score > balance) {
            ToastUtils2.show("捐赠金额不能大于可用余额");
            return;
        }
        // Without a callback a valid amount is dropped and the dialog stays open.
        if (callback != null) {
            callback.onScoreConfirmed(score);
        }
    }
}
