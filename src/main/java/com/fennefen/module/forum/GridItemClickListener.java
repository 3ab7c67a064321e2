package com.fennefen.module.forum;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a grid cell outside its picture redraws the grid, so the check marks show the picks.
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {

	private final ImageSelectActivity activity;

	public GridItemClickListener(ImageSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.gridAdapter.notifyDataSetChanged();
	}
}
