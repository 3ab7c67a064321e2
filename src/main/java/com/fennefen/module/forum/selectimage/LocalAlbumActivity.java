/*
 * Lists the album folders in a ListView and hands row taps to ItemClickListener. onCreate starts
 * LoadAlbumRunnable on a separate thread and then reads the intent extras. initAdapter wraps
 * ImageSelectManager's album map in an AlbumFolderAdapter. That adapter's constructor fills the
 * activity's folderNames with the map's keys, sorted by FolderNameComparator. getView then turns
 * each row position into a name from that list, and the name into that folder's images, so
 * folderNames and the map the adapter holds must describe the same folders.
 */
package com.fennefen.module.forum.selectimage;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.utils.ImageLoader;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalAlbumActivity extends BaseFragmentActivity {

	ProgressBar progressBar;

	// 文件夹名称
	List<String> folderNames;

	ImageSelectManager albumManager;
	ListView albumList;
	/**
	 * Stays 0 only when getIntent() returns null; otherwise it takes the mMaxSelectImg extra, or
	 * -1 when that extra is absent.
	 */
	int maxSelectCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_album);
		albumList = (ListView) findViewById(R.id.local_album_list);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		albumManager = ImageSelectManager.getInstance();
		findViewById(R.id.ll_album_back).setOnClickListener(new AlbumBackClickListener(this));

		Thread thread = new Thread(new LoadAlbumRunnable(this));
		thread.start();
		// flag defaults to -1 and is read before the listener is built, because ItemClickListener
		// receives the value once, at construction.
		int flag = -1;
		if (getIntent() != null) {
			flag = getIntent().getIntExtra("flag", -1);
			maxSelectCount = getIntent().getIntExtra("mMaxSelectImg", -1);
		}
			
		albumList.setOnItemClickListener(new ItemClickListener(this, flag));
	}

	public class AlbumFolderAdapter extends BaseAdapter {
		Context context;
		Map<String, List<ImageSelectManager.ImageItem>> folderMap;

		/**
		 * This constructor replaces the enclosing activity's folderNames, so building a second
		 * adapter changes the rows that the first one resolves.
		 */
		AlbumFolderAdapter(Context context,
				Map<String, List<ImageSelectManager.ImageItem>> folderMap) {
			this.folderMap = folderMap;
			this.context = context;
			folderNames = new ArrayList<String>();
			Iterator<Map.Entry<String, List<ImageSelectManager.ImageItem>>> iterator = folderMap
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, List<ImageSelectManager.ImageItem>> entry = iterator.next();
				String folderName = entry.getKey();
				folderNames.add(folderName);
			}
			Collections.sort(folderNames, new FolderNameComparator(this,
					LocalAlbumActivity.this));
		}

		@Override
		public int getCount() {
			return folderMap == null ? 0 : folderMap.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private class FolderViewHolder {
			ImageView thumbnail;
			TextView name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FolderViewHolder holder;
			if (convertView == null || convertView.getTag() == null) {
				holder = new FolderViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_albumfoler, null);
				holder.thumbnail = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.name = (TextView) convertView
						.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {
				holder = (FolderViewHolder) convertView.getTag();
			}

			String folderName = null;
			// A position beyond folderNames leaves folderName null, and the row is returned
			// without setting its text or thumbnail.
			if (position < folderNames.size())
				folderName = folderNames.get(position);

			List<ImageSelectManager.ImageItem> folderImages = null;

			if (folderName != null) {
				folderImages = folderMap.get(folderName);
			}
			if (folderImages != null) {
				// The label is the folder name followed by its image count; for example, a folder
				// Camera holding 12 images shows Camera(12).
				holder.name.setText(folderName+"("+folderImages.size()+")");

				holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
				// The folder's first image serves as its thumbnail; an empty folder gets its label
				// but no image request.
				if (folderImages.size() > 0)
					ImageLoader.getInstance().display(
							folderImages.get(0).getPath(), holder.thumbnail,
							folderImages.get(0).getScaleType());
			}
			return convertView;

		}
	}

	/**
	 * Calls setAdapter on the ListView, so it must run on the UI thread; each call builds a new
	 * adapter and so rebuilds folderNames from the current album map.
	 */
	public void initAdapter() {
		albumList.setAdapter(new AlbumFolderAdapter(this, albumManager
				.getAlbumMap()));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
