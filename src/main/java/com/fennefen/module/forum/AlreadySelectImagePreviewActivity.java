/*
 * Previews the images already selected in a pager and lets the user delete them. onCreate reads
 * the path list and the start position from the intent, and initViews builds the adapter and the
 * page counter. Each deletion is applied both to the local list and to the shared
 * SelectedImages.paths. Going back returns the remaining list as the "list" extra with RESULT_OK.
 */
package com.fennefen.module.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.elrevan.R;

import java.util.ArrayList;

/**
 * 已经选择图片的预览
 * 
 */
public class AlreadySelectImagePreviewActivity extends BaseFragmentActivity
		implements View.OnClickListener {
	ArrayList<String> imagePaths = new ArrayList<String>();

	private RelativeLayout titleLayout;

	private LinearLayout backLayout;

	private ImageView deleteButton;

	private ImagePreviewAdapter adapter;

	private ImageViewPager viewPager;

	TextView picNumText;

	private int position;

	int currentIndex = 0;

	private void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.rl_select_title);
		titleLayout.setVisibility(View.VISIBLE);
		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		backLayout.setOnClickListener(this);
		deleteButton = (ImageView) findViewById(R.id.iv_delete_image);
		deleteButton.setOnClickListener(this);
		viewPager = (ImageViewPager) findViewById(R.id.iv_image_viewpager);
		picNumText = (TextView) findViewById(R.id.tv_pic_num);
		// Without paths no adapter is made, so the pager stays empty and the counter keeps its
		// layout text.
		if (imagePaths != null && imagePaths.size() > 0) {
			adapter = new ImagePreviewAdapter(imagePaths, titleLayout);
			// The start index is clamped to the list: the default position -1 gives 0, and
			// position 5 with 3 paths gives 2, shown as "3/3".
			currentIndex = Math.max(0, Math.min(position, imagePaths.size() - 1));
			picNumText.setText((currentIndex + 1) + "/" + imagePaths.size());
		}
		if (adapter != null) {
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(position);
			viewPager.setOnPageChangeListener(pageListener);

		}
	}

	private ViewPager.OnPageChangeListener pageListener = new PreviewPageChangeListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			Intent intent = new Intent();
			intent.putExtra("list", imagePaths);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.iv_delete_image:
			if (imagePaths.size() > 0) {
				// Deleting the only image left clears the shared selection and closes without
				// setting a result.
				if (imagePaths.size() == 1) {
					SelectedImages.paths.clear();
					finish();
				} else {
					// 删除currentIndex位置的
					if (SelectedImages.paths.size() > currentIndex) {
						SelectedImages.paths.remove(currentIndex);
					}
					// Each list is checked against its own size before removal, so an index past
					// either end leaves that list unchanged.
					if (imagePaths.size() > currentIndex)
						imagePaths.remove(currentIndex);
					adapter.setImagePaths(imagePaths);
					adapter.notifyDataSetChanged();
					picNumText.setText((currentIndex + 1) + "/"
							+ imagePaths.size());
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_img_preview);
		Intent intent = getIntent();
		if (intent != null) {
			imagePaths = (ArrayList<String>) intent
					.getStringArrayListExtra("list");
			position = intent.getIntExtra("position", -1);
		}
		initViews();
	}
}
