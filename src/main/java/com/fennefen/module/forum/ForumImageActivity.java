/*
 * Shows one forum image full screen in a PhotoView, taking its URL from the launching Intent's
 * "url" extra and loading it through ImageLoader, with the loading view passed along for progress.
 */
package com.fennefen.module.forum;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.fennefen.common.baseui.BaseFragmentActivity;
import com.fennefen.common.baseui.SimpleTitleBar;
import com.fennefen.common.utils.ImageLoader;
import uk.co.senab.photoview.PhotoView;
import com.elrevan.R;

/**
 * 论坛查看帖子大图界面
 */
public class ForumImageActivity extends BaseFragmentActivity {

	private SimpleTitleBar titleBar;
	private FrameLayout loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_image);
		titleBar = (SimpleTitleBar) findViewById(R.id.simpleTitleBar);
		titleBar.setTitle(getString(R.string.back));
		loadingView = (FrameLayout) findViewById(R.id.loading_view);
		PhotoView imageView = (PhotoView)findViewById(R.id.iv_forum_image);
		Intent intent=getIntent();
		String imageUrl=null;
		if(intent!=null){
			imageUrl=intent.getStringExtra("url");
		}
		// With a missing or empty URL the image view is left blank and the loading view is
		// untouched.
		if(!TextUtils.isEmpty(imageUrl))
		ImageLoader.getInstance().displayImageWithLoading(imageUrl, imageView, loadingView);
	}

}
