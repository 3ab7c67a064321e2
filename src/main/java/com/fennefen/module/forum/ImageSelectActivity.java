/*
 * Image picker grid built from the serializable image list extra. The complete button shows how
 * many paths the shared SelectedImages.paths already holds, out of 9. Completing copies the grid
 * adapter's picked paths into that shared list up to 9 in all. It then broadcasts the picks with
 * action EXTRA_FLAG and returns to ForumPublishActivity. Preview opens ImagePreviewActivity with
 * the picked paths.
 */
package com.fennefen.module.forum;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.module.forum.adapter.ImageGridAdapter;
import com.elrevan.R;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectActivity extends BaseFragmentActivity implements OnClickListener {

	private GridView gridView;
	ImageGridAdapter gridAdapter;
	private ImageLoaderHelper imageLoader;
	Button completeButton;
	private Button previewButton;
	private ImageView backButton;
	private TextView titleView;
	private List<ImageItem> selectedImages;
	/**
	 * Passed to the grid adapter when the grid is built.
	 */
	Handler handler = new ImageSelectHandler(this);

	public static final String EXTRA_IMAGE_LIST = "imagelist";
	public static final String EXTRA_FLAG = "listpath";

	private void initGrid() {
		gridView = (GridView) findViewById(R.id.gd_gridview);
		// A colour of 0 is fully transparent, which hides the grid's default tap highlight.
		gridView.setSelector(new ColorDrawable(0));
		gridAdapter = new ImageGridAdapter(ImageSelectActivity.this, selectedImages, handler);
		gridView.setAdapter(gridAdapter);
		gridAdapter.setTextCallback(new ImageSelectCallback(this));
		gridView.setOnItemClickListener(new GridItemClickListener(this));
	}

	private void completeSelection() {
		Intent intent = null;
		ArrayList<String> list = new ArrayList<String>();
		list.addAll(gridAdapter.selectedPaths);
		// at most 9 images are kept for publishing
		for (int i = 0; i < list.size(); i++) {
			// The cap counts paths kept from earlier too: with 7 already held and 4 picked, only
			// the first 2 are added.
			if (SelectedImages.paths.size() < 9) {
				SelectedImages.paths.add(list.get(i));
			}
		}
		intent = new Intent();
		intent.setAction(EXTRA_FLAG);
		// The broadcast carries every path picked here, not only the ones that fit under the cap.
		intent.putStringArrayListExtra("list", (ArrayList<String>) list);
		sendBroadcast(intent);
        intent = new Intent(ImageSelectActivity.this, ForumPublishActivity.class);
		// With both flags, an existing ForumPublishActivity in the task has the screens above it
		// closed and gets this intent through onNewIntent instead of being created again.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_back:	
			finish();
			break;
		case R.id.btn_complete:
			completeSelection();
			break;
		case R.id.btn_preview:
			intent = new Intent(ImageSelectActivity.this, ImagePreviewActivity.class);
			ArrayList<String> list = new ArrayList<String>();
			// The preview lists the paths picked in the
			// grid.
			list.addAll(gridAdapter.selectedPaths);
			// "list" is the key ImagePreviewActivity reads.
			intent.putExtra("list", list);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_select);

		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);

		Intent intent = getIntent();
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(intent.getStringExtra("imagelisttitle"));

		imageLoader = new ImageLoaderHelper();
		imageLoader.init(getApplicationContext());

		selectedImages = (List<ImageItem>) intent.getSerializableExtra(EXTRA_IMAGE_LIST);
		completeButton = (Button) findViewById(R.id.btn_complete);
		// The 9 matches the cap used in completeSelection.
		completeButton.setText("完成(" + SelectedImages.paths.size() + "/9)");
		completeButton.setOnClickListener(this);

		previewButton = (Button) findViewById(R.id.btn_preview);
		previewButton.setOnClickListener(this);
		initGrid();
	}
}
