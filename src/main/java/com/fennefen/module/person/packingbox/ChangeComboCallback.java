/*
 * Handles the answer to a combo switch requested from BoxItemView; the answer is parsed as
 * PackingBoxBean but only its status and tips are read, and the local box data is updated rather
 * than reloaded.
 */
package com.fennefen.module.person.packingbox;

import android.text.TextUtils;
import android.widget.TextView;

import com.fennefen.common.dialog.CommonConfirmDialog;
import com.fennefen.common.utils.ToastUtils2;
import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.PackingBoxBean;
import com.elrevan.R;

/**
 * Answer to a combo switch: on "200" the box's current combo becomes the new one and its list is
 * redrawn; either way the dialog closes and the row's icon folds back.
 */
public class ChangeComboCallback extends HttpCallback<PackingBoxBean> {

	private final BoxItemView itemView;
	private final CommonConfirmDialog dialog;
	private final TextView button;
	/**
	 * The combo id asked for; the answer does not carry it, so it is kept here to write into
	 * boxInfo.
	 */
	private final int comboId;

	public ChangeComboCallback(BoxItemView itemView, Class<PackingBoxBean> clazz, CommonConfirmDialog dialog,
			TextView button, int comboId) {
		super(clazz);
		this.itemView = itemView;
		this.dialog = dialog;
		this.button = button;
		this.comboId = comboId;
	}

	@Override
	public void onSuccess(PackingBoxBean data) {
		if (data != null && "200".equals(data.getStatus())) {
			// Only the local boxInfo changes, and notifyDataSetChanged then redraws the list with
			// the new current combo.
			if (itemView.boxInfo != null) {
				itemView.boxInfo.setCurrentSoft(comboId);
			}
			if (itemView.comboAdapter != null) {
				itemView.comboAdapter.notifyDataSetChanged();
			}
			ToastUtils2.show(TextUtils.isEmpty(data.getTips()) ? "套餐切换成功" : data.getTips());
		} else {
			// Any status other than "200", or a null answer, keeps the old combo and toasts the
			// tips or a fixed failure text.
			ToastUtils2.show(data == null || TextUtils.isEmpty(data.getTips()) ? "套餐切换失败" : data.getTips());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		ToastUtils2.show(R.string.network_error_tips);
	}

	@Override
	public void onFinish() {
		// The dialog is dismissed only while it still shows.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// The row's icon folds whatever the result, the same end state as the cancel path.
		itemView.updateExpandIcon(button, false);
	}
}
