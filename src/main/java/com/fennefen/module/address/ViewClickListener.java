package com.fennefen.module.address;

import android.view.View;
import android.widget.EditText;

import com.fennefen.common.utils.ToastUtils2;
import com.elrevan.R;

/**
 * The address form's rows: clear buttons empty their field, the region and street rows open the
 * picker, the delete row asks to confirm, the default box is remembered, and the text rows take
 * the cursor.
 */
public class ViewClickListener implements View.OnClickListener {

	private final AddAddressActivity activity;

	public ViewClickListener(AddAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clearName:
			activity.nameEdit.setText("");
			break;
		case R.id.clearPhone:
			activity.phoneEdit.setText("");
			break;
		case R.id.clear_detail_address:
			activity.detailEdit.setText("");
			break;
		case R.id.rl_address_region:
			activity.showAddressPicker(false);
			break;
		case R.id.rl_street:
			if (activity.areaId == -1) {
				ToastUtils2.show("请先选择所在地区");
			} else {
				activity.showAddressPicker(true);
			}
			break;
		case R.id.tv_delete_address:
			activity.showDeleteDialog();
			break;
		case R.id.setDefaultAddress:
			activity.is_default = activity.defaultAddressCheckBox.isChecked();
			break;
		case R.id.rl_address_detail:
			focus(activity.detailEdit);
			break;
		case R.id.name:
		case R.id.number:
		case R.id.address_detail_textview:
			focus((EditText) v);
			break;
		default:
			break;
		}
	}

	private void focus(EditText edit) {
		edit.setCursorVisible(true);
		edit.requestFocus();
	}
}
