/*
 * Lists the device's image albums for picking. onCreate wires the back button, initialises an
 * ImageLoaderHelper with the application context, loads the album list and then builds the list
 * view from it. Taps on list items go to an ItemClickListener that is given this activity.
 */
package com.fennefen.module.forum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.elrevan.R;

import java.util.List;

public class AlbumSelectActivity extends BaseFragmentActivity {
	// 显示手机里的所有图片的列表控件
	private ListView listView;
	private ImageView backButton;

	// 相册列表数据
	List<ImageBucket> images;

	private com.fennefen.module.forum.adapter.AlbumAdapter adapter;
	// 相册数据的提供者
	private ImageLoaderHelper imageProvider;
	public Bitmap mBimap;
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	public static final String EXTRA_IMAGE_LIST_TITLE = "imagelisttitle";

	/**
	 * Must run after imageProvider.init and before initListView, which hands images to the
	 * adapter.
	 */
	private void loadData() {
		images = imageProvider.getAlbumList(false);
		mBimap = BitmapFactory.decodeResource(getResources(), 0);

	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		listView = (ListView) findViewById(R.id.listview);

		adapter = new com.fennefen.module.forum.adapter.AlbumAdapter(this,
				images);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	public Bitmap getmBimap() {
		return mBimap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_select);
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(new BackClickListener(AlbumSelectActivity.this));
		imageProvider = new ImageLoaderHelper();
		imageProvider.init(getApplicationContext());
		loadData();
		initListView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the bitmap reference on destroy, so getmBimap returns null afterwards.
		mBimap = null;

	}

}
