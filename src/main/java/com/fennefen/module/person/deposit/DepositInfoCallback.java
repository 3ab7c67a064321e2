/*
 * Receives the deposit page's data and switches the page from loading to either content or the
 * retry view. A success stores the answer on the activity, where DepositItemClickListener later
 * reads the current rates, then calls showDeposit. A finishing activity is left untouched on both
 * paths.
 */
package com.fennefen.module.person.deposit;

import android.view.View;

import com.fennefen.http.HttpCallback;
import com.fennefen.module.person.model.DepositDataBean;
import com.fennefen.module.person.model.DepositListBean;

import java.util.ArrayList;

/**
 * The deposit page's data: kept and shown; an answer without data, or a failed request, shows
 * the retry view.
 */
public class DepositInfoCallback extends HttpCallback<DepositDataBean> {

	private final DepositActivity activity;

	public DepositInfoCallback(DepositActivity activity, Class<DepositDataBean> clazz) {
		super(clazz);
		this.activity = activity;
	}

	@Override
	public void onSuccess(DepositDataBean data) {
		if (activity.isFinishing()) {
			return;
		}
		activity.loadingLayout.setVisibility(View.GONE);
		if (data == null || data.data == null) {
			activity.emptyView.setVisibility(View.VISIBLE);
			return;
		}
		activity.depositData = data;
		activity.emptyView.setVisibility(View.GONE);
		// A missing list is replaced with an empty one, so showDeposit and the list adapter get a
		// list rather than null.
		if (data.data.getDepositList() == null) {
			data.data.setDepositList(new ArrayList<DepositListBean>());
		}
		activity.showDeposit(data.data);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		if (activity.isFinishing()) {
			return;
		}
		activity.loadingLayout.setVisibility(View.GONE);
		activity.emptyView.setVisibility(View.VISIBLE);
	}
}
