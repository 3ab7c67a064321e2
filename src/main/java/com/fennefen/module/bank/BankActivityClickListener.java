/*
 * Routes each tap on the card form, by view id, to the matching action on AddBankActivity. The
 * bank and region wheels share the form, so opening one hides the other, and tapping any of the
 * three text fields hides both.
 */
package com.fennefen.module.bank;

import android.view.View;
import android.widget.EditText;

import com.fennefen.common.utils.CommonUtils;
import com.fennefen.widget.addresswheel.WheelView;
import com.elrevan.R;

/**
 * The bank card form's taps: submit, the bank and region rows (each opens its wheel and shows
 * the wheel's current choice), the clear buttons, delete, and the default-card row.
 */
public class BankActivityClickListener implements View.OnClickListener {

	private final AddBankActivity activity;

	public BankActivityClickListener(AddBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			activity.submitBank();
			break;
		case R.id.rl_add_bank_bank_type:
			// The keyboard is hidden first so that it does not cover the wheel being shown.
			CommonUtils.hideSoftInput(activity);
			activity.addressWheelLayout.setVisibility(View.GONE);
			activity.bankWheelLayout.setVisibility(View.VISIBLE);
			// Calling the scroll-finished handler directly shows the wheel's current choice
			// without waiting for a scroll.
			activity.onScrollingFinished((WheelView) activity.findViewById(R.id.id_bank));
			break;
		case R.id.rl_add_bank_bank_address:
			CommonUtils.hideSoftInput(activity);
			activity.bankWheelLayout.setVisibility(View.GONE);
			activity.addressWheelLayout.setVisibility(View.VISIBLE);
			// The region wheel is read only once provinces have loaded; before that the layout
			// shows, but nothing is taken from it.
			if (activity.provinces != null && !activity.provinces.isEmpty()) {
				activity.onScrollingFinished((WheelView) activity.findViewById(R.id.id_bank_city));
			}
			break;
		case R.id.iv_add_bank_delete_name:
			activity.nameEdit.setText("");
			break;
		case R.id.iv_add_bank_clear_id_card:
			activity.idCardEdit.setText("");
			break;
		case R.id.iv_add_bank_clear_account:
			activity.accountEdit.setText("");
			break;
		case R.id.rl_add_bank_delete_bank_account:
			activity.deleteBank();
			break;
		case R.id.rl_add_bank_set_default_account:
			// The row toggles the checkbox, so a tap anywhere on the row flips the default flag.
			activity.defaultCheck.setChecked(!activity.defaultCheck.isChecked());
			break;
		case R.id.et_add_bank_name:
		case R.id.et_add_bank_id_card:
		case R.id.et_add_bank_account:
			((EditText) v).setCursorVisible(true);
			activity.addressWheelLayout.setVisibility(View.GONE);
			activity.bankWheelLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
