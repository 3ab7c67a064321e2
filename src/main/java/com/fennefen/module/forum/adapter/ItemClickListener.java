package com.fennefen.module.forum.adapter;

import android.view.View;

import com.elrevan.R;
import com.fennefen.module.forum.ImageItem;
import com.fennefen.module.forum.SelectedImages;

/**
 * Tapping a grid picture picks or unpicks it. A pick that would bring the pictures kept for the
 * post plus those picked here past 9 is refused, and the grid's handler is told (message 0).
 */
public class ItemClickListener implements View.OnClickListener {

	private final ImageGridAdapter adapter;
	private final int position;
	private final ImageItem item;
	private final ImageGridAdapter.ViewHolder holder;

	public ItemClickListener(ImageGridAdapter adapter, int position, ImageItem item,
			ImageGridAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (item.isSelected) {
			item.isSelected = false;
			adapter.selectedPaths.remove(item.imagePath);
			adapter.selectedCount--;
			holder.selectedIcon.setImageResource(R.drawable.pic_select_false);
		} else {
			if (adapter.selectedCount + SelectedImages.paths.size() >= 9) {
				if (adapter.handler != null) {
					adapter.handler.sendEmptyMessage(0);
				}
				return;
			}
			item.isSelected = true;
			adapter.selectedPaths.add(item.imagePath);
			adapter.selectedCount++;
			holder.selectedIcon.setImageResource(R.drawable.pic_select_true);
		}
		if (adapter.textCallback != null) {
			adapter.textCallback.onListen(adapter.selectedCount);
		}
	}
}
