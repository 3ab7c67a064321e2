/*
 * Tag grid adapter that names each cell from its ForumTagBean and marks one cell selected by
 * position.
 */
package com.fennefen.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.module.forum.model.ForumTagBean;

import java.util.ArrayList;

/**
 * Cells of the publish screen's tag grid: the tag name, the chosen one highlighted.
 */
public class ForumTypeAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<ForumTagBean> tags;
	/**
	 * -1 means no cell is selected, since no position equals it.
	 */
	private int selectedPosition = -1;

	public ForumTypeAdapter(Context context, ArrayList<ForumTagBean> tags) {
		this.inflater = LayoutInflater.from(context);
		this.tags = tags;
	}

	/**
	 * Only stores the position; the caller must call notifyDataSetChanged for visible cells to
	 * change their highlight.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return tags == null ? 0 : tags.size();
	}

	@Override
	public ForumTagBean getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_forum_type, parent, false);
		}
		// With no holder, the name view is looked up again on every bind.
		TextView name = (TextView) convertView.findViewById(R.id.tv_forum_type_name);
		name.setText(tags.get(position).tagname);
		// The selected state is reset on every bind, so a recycled cell doesn't keep an earlier
		// highlight.
		name.setSelected(position == selectedPosition);
		return convertView;
	}
}
