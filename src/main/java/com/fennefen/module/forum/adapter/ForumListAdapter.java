/*
 * Post list adapter: getView reads each ForumListData row into a held set of views, choosing the
 * title, parsing the font colour and toggling the marks and avatar. The pith flag, fixed at
 * construction, decides whether a short title can replace the full one.
 */
package com.fennefen.module.forum.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.common.utils.ImageLoader;
import com.fennefen.module.forum.model.ForumListData;

import java.util.List;

/**
 * Rows of a post list: title in the post's font colour, "top"/"pith" marks, author, time, reply
 * count and the author's avatar. The pith list of the forum tab shows the short title. The list
 * passed in is held, not copied, so the owner's changes show after notifyDataSetChanged.
 */
public class ForumListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<ForumListData> data;
	private final boolean pith;

	public ForumListAdapter(Context context, List<ForumListData> data, boolean pith) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.pith = pith;
	}

	public void setData(List<ForumListData> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public ForumListData getItem(int position) {
		// Unlike getView, getItem tolerates null data and out-of-range positions and returns null,
		// so callers passing a position outside the list get null instead of an exception.
		return data == null || position < 0 || position >= data.size() ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class Holder {
		TextView title;
		TextView topMark;
		TextView pithMark;
		TextView author;
		TextView time;
		TextView reply;
		ImageView avatar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_forum_list, parent, false);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_forum_item_title);
			holder.topMark = (TextView) convertView.findViewById(R.id.tv_forum_item_top);
			holder.pithMark = (TextView) convertView.findViewById(R.id.tv_forum_item_pith);
			holder.author = (TextView) convertView.findViewById(R.id.tv_forum_item_author);
			holder.time = (TextView) convertView.findViewById(R.id.tv_forum_item_time);
			holder.reply = (TextView) convertView.findViewById(R.id.tv_forum_item_reply);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_forum_item_avatar);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ForumListData item = data.get(position);
		// The short title is used only in pith mode and only when non-empty; otherwise the full
		// title shows.
		String title = pith && !TextUtils.isEmpty(item.shortTitle) ? item.shortTitle : item.title;
		holder.title.setText(title);
		// Each row starts again from the default dark grey, so a recycled row doesn't keep the
		// previous post's colour.
		int color = 0xFF333333;
		if (!TextUtils.isEmpty(item.font_color)) {
			try {
				// Color.parseColor accepts forms like "#FF0000" or "red"; anything it rejects
				// throws IllegalArgumentException and the default stays.
				color = Color.parseColor(item.font_color);
			} catch (IllegalArgumentException e) {
				// an unknown colour keeps the default
			}
		}
		holder.title.setTextColor(color);
		// Only the value 1 shows each mark; any other number hides it.
		holder.topMark.setVisibility(item.isTop == 1 ? View.VISIBLE : View.GONE);
		holder.pithMark.setVisibility(item.isPith == 1 ? View.VISIBLE : View.GONE);
		holder.author.setText(item.username);
		holder.time.setText(item.showtime);
		holder.reply.setText(String.valueOf(item.reply));
		// An empty avatar hides the image view; a non-empty one sets it visible again, because the
		// recycled row may have been hidden before.
		if (TextUtils.isEmpty(item.avatar)) {
			holder.avatar.setVisibility(View.GONE);
		} else {
			holder.avatar.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(item.avatar, holder.avatar, ImageView.ScaleType.CENTER_CROP);
		}
		return convertView;
	}
}
