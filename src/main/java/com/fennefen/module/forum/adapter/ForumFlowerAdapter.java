/*
 * Ranking list adapter: type, fixed at construction, picks which WeekFlowers field valueText
 * formats, and getView fills a held row with place, name, value and avatar. setData swaps the
 * whole list and triggers a redraw.
 */
package com.fennefen.module.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.common.utils.ImageLoader;
import com.fennefen.module.forum.model.WeekFlowers;

import java.util.ArrayList;

/**
 * Rows of a ranking: place, avatar, name and the ranked value, which is the flower total (type 1),
 * the signed-in days (type 2) or the experience (type 3).
 */
public class ForumFlowerAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private ArrayList<WeekFlowers> data;
	private final int type;

	public ForumFlowerAdapter(Context context, ArrayList<WeekFlowers> data, int type) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.type = type;
	}

	/**
	 * Replaces the list reference and notifies, so the ListView asks getCount again and rebuilds
	 * visible rows; passing null empties the list.
	 */
	public void setData(ArrayList<WeekFlowers> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public WeekFlowers getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class Holder {
		TextView order;
		ImageView avatar;
		TextView name;
		TextView value;
	}

	/**
	 * "12朵", "30天" or "1500经验".
	 */
	String valueText(WeekFlowers item) {
		// Any type other than 2 or 3, including 1, falls to the flower total, e.g. totals 12 gives
		// "12朵".
		switch (type) {
		case 2:
			return item.days + "天";
		case 3:
			return item.exp + "经验";
		default:
			return item.totals + "朵";
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_forum_flower, parent, false);
			holder = new Holder();
			holder.order = (TextView) convertView.findViewById(R.id.tv_flower_order);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_flower_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_flower_name);
			holder.value = (TextView) convertView.findViewById(R.id.tv_flower_value);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		WeekFlowers item = data.get(position);
		// An order of 0 or less falls back to the 1-based row position, so row 0 shows "1".
		holder.order.setText(String.valueOf(item.order > 0 ? item.order : position + 1));
		// The short name wins when present, otherwise the user name shows.
		holder.name.setText(TextUtils.isEmpty(item.shortname) ? item.username : item.shortname);
		holder.value.setText(valueText(item));
		// avatar is preferred over face; when both are empty the default picture is set, which
		// also replaces a picture left on a recycled row.
		String avatar = TextUtils.isEmpty(item.avatar) ? item.face : item.avatar;
		if (TextUtils.isEmpty(avatar)) {
			holder.avatar.setImageResource(R.drawable.forum_avatar_default);
		} else {
			ImageLoader.getInstance().displayImage(avatar, holder.avatar, ImageView.ScaleType.CENTER_CROP);
		}
		return convertView;
	}
}
