/*
 * Pager adapter that builds one PhotoView per image path and loads it through ImageLoader. The
 * page count is cached from the list at construction or in setImagePaths. Because getItemPosition
 * returns POSITION_NONE, notifyDataSetChanged makes the pager rebuild every page.
 */
package com.fennefen.module.forum;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.fennefen.common.utils.ImageLoader;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewAdapter extends PagerAdapter {

	private int count;
	private ArrayList<String> imagePaths;
	View placeholder;
	int currentPosition = 0;
	
	public ImagePreviewAdapter(ArrayList<String> imagePaths,
			View placeholder) {
		this.imagePaths = imagePaths;
		this.placeholder = placeholder;
		// Count is read once here; items added to the same list later are not counted until
		// setImagePaths is called.
		count = this.imagePaths != null ? this.imagePaths.size() : 0;
	}

	public View createPhotoView(ViewGroup container, int position) {
		String imageUrl;
		PhotoView photoView = null;
		if (imagePaths != null) {
			imageUrl = imagePaths.get(position);
			if (null != imageUrl) {
				photoView = new PhotoView(container.getContext());
				ImageLoader.getInstance().displayImage(imageUrl, photoView, false);	
			}
			// A null path yields no view, so nothing is added to the container for that page.
			if(null==photoView){
				return null;
			}
			container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
					ViewPager.LayoutParams.MATCH_PARENT);
			photoView.setOnClickListener(new PhotoClickListener(this));
		}
		return photoView;
	}

	public void setImagePaths(ArrayList<String> imagePaths) {
		this.imagePaths = imagePaths;
		count = imagePaths == null ? 0 : imagePaths.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager drop and recreate every page on notifyDataSetChanged, so new paths from
		// setImagePaths are shown.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPhotoView(container, position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the PhotoView itself, so the page key and its view are the same
		// object.
		return arg0 == arg1;
	}

}
