/*
 * Shows image thumbnails in a grid, each with a selected or unselected marker, drawn from the
 * ImageItem list given to the constructor. getView reuses cell views through ViewHolder tags and
 * asks its own BitmapCache to load each thumbnail with a callback bound to this adapter. Each
 * image click goes to an ItemClickListener built with the adapter, position, item and holder, so
 * that listener can act on the adapter's selection fields.
 */
package com.fennefen.module.forum.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennefen.module.forum.BitmapCache;
import com.fennefen.module.forum.ImageItem;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片适配器
 */
public class ImageGridAdapter extends BaseAdapter {
	TextCallback textCallback = null;
	Activity activity;
	public List<String> selectedPaths = new ArrayList<String>();
	List<ImageItem> items;
	// 选择项的个数
	int selectedCount = 0;
	BitmapCache bitmapCache;
	BitmapCache.ImageCallback imageCallback = new AdapterImageCallback(this);
	Handler handler;

	public ImageGridAdapter(Activity activity, List<ImageItem> items, Handler handler) {
		this.activity = activity;
		this.items = items;
		bitmapCache = new BitmapCache();
		this.handler = handler;
	}

	public interface TextCallback {
		public void onListen(int count);
	}

	public void setTextCallback(TextCallback listener) {
		textCallback = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells, so getView is never asked for a position it cannot
		// read.
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers read the items list directly rather than
		// going through this method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_image_grid, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.isselected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ImageItem item = items.get(position);
		// The view is tagged with this item's full path before loading, so a recycled cell carries
		// the path of the item it now shows.
		holder.imageView.setTag(item.imagePath);
		bitmapCache.loadImage(holder.imageView, item.thumbnailPath, item.imagePath, imageCallback, activity);

		if (item.isSelected) {
			holder.selectedIcon.setImageResource(R.drawable.pic_select_true);
		} else {
			holder.selectedIcon.setImageResource(R.drawable.pic_select_false);
		}
		// A new listener replaces the one a recycled cell kept from its previous position.
		holder.imageView.setOnClickListener(new ItemClickListener(this,position, item, holder));
		return convertView;
	}

	class ViewHolder {
		private ImageView imageView;
		ImageView selectedIcon;
	}
}
