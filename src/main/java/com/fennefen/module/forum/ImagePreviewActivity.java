/*
 * Shows the image paths from the "list" string-array extra in a swipeable pager; the back layout
 * closes the screen. A pager adapter is set only when the list has at least one path.
 */
package com.fennefen.module.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.elrevan.R;

import java.util.ArrayList;

public class ImagePreviewActivity extends BaseFragmentActivity implements OnClickListener{

	private LinearLayout backLayout;
	private ImagePreviewAdapter adapter;
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private ImageViewPager viewPager;
	
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		backLayout.setOnClickListener(this);
		viewPager = (ImageViewPager) findViewById(R.id.iv_image_viewpager);
		// getStringArrayListExtra returns null when the extra is absent, which replaces the empty
		// list made at the field, hence the null check.
		if (imagePaths != null && imagePaths.size() > 0) {
			adapter = new ImagePreviewAdapter(imagePaths, null);
		}
		if (adapter != null) {
			viewPager.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		Intent data = getIntent();
		if (data != null) {
			imagePaths = data.getStringArrayListExtra("list");
		}
		initViews();
	}
}
