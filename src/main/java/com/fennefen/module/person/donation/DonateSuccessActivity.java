/*
 * Shows the screen after a donation succeeds. onCreate reads the amount from the DONATION_MONEY
 * extra, sets an OK result for the caller, and then fills the views.
 */
package com.fennefen.module.person.donation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.elrevan.R;

public class DonateSuccessActivity extends BaseFragmentActivity {
    public static final String DONATION_MONEY = "donationMoney";
    private String donatedMoney;

    /**
     * Runs once from onCreate, after the extra is read. A missing extra leaves donatedMoney null,
     * and String.format then writes the text "null".
     */
    private void showDonatedMoney() {
        ((TextView) findViewById(R.id.tv_donated_money)).setText(String.format(getString(R.string.donation_money_cont), donatedMoney));
        findViewById(R.id.tv_ok).setOnClickListener(new DonateOkListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate_success);
        Intent intent = getIntent();
        if (intent != null) {
            this.donatedMoney = intent.getStringExtra(DONATION_MONEY);
            // It is only set when an intent is present.
            setResult(RESULT_OK);
        }
        showDonatedMoney();
    }
}
