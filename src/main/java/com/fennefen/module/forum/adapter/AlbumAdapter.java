/*
 * Adapter for the album list that binds each ImageBucket to a recycled row through a view holder,
 * loading the bucket's first picture as its cover through the adapter's own BitmapCache. The
 * bucket list is held as given and read again on every getView call.
 */
package com.fennefen.module.forum.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevan.R;
import com.fennefen.module.forum.BitmapCache;
import com.fennefen.module.forum.ImageBucket;

import java.util.List;

/**
 * Rows of the album list: the first picture as cover, the album name and its picture count.
 */
public class AlbumAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<ImageBucket> buckets;
	private final BitmapCache bitmapCache = new BitmapCache();

	public AlbumAdapter(Activity activity, List<ImageBucket> buckets) {
		this.activity = activity;
		this.buckets = buckets;
	}

	@Override
	public int getCount() {
		// A null bucket list shows as empty; getItem and getView assume a non-null list, which
		// holds whenever getCount is above zero.
		return buckets == null ? 0 : buckets.size();
	}

	@Override
	public ImageBucket getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class Holder {
		ImageView cover;
		TextView name;
		TextView count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row already carries its Holder in its tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_album_bucket, null);
			holder = new Holder();
			holder.cover = (ImageView) convertView.findViewById(R.id.iv_album_cover);
			holder.name = (TextView) convertView.findViewById(R.id.tv_album_name);
			holder.count = (TextView) convertView.findViewById(R.id.tv_album_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucket bucket = buckets.get(position);
		holder.name.setText(bucket.bucketName);
		holder.count.setText(String.valueOf(bucket.count));
		// The cover uses the first image's thumbnail path with its full path as the other source
		// and no callback; an empty bucket clears the cover so a recycled row doesn't keep another
		// album's picture.
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			bitmapCache.loadImage(holder.cover, bucket.imageList.get(0).thumbnailPath,
					bucket.imageList.get(0).imagePath, null, activity);
		} else {
			holder.cover.setImageBitmap(null);
		}
		return convertView;
	}
}
