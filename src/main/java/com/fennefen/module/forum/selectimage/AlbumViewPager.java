/*
 * A ViewPager that shows images full page in zoomable PhotoView pages. Its touch overrides catch
 * IllegalArgumentException from the base class and report the event as not handled instead of
 * crashing. The two inner adapters are non-static, so they must be created from a pager instance
 * and use its context and the tap listener stored by setOnSingleTapListener. That listener is read
 * as each page is built, so set it before the adapter instantiates pages. LocalViewPagerAdapter
 * shows ImageSelectManager items, and ViewPagerAdapter shows plain URL strings.
 */
package com.fennefen.module.forum.selectimage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennefen.common.utils.ImageLoader;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.elrevan.R;

import java.util.List;

public class AlbumViewPager extends ViewPager {

	private PhotoViewAttacher.OnPhotoTapListener singleTapListener;

	public AlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void setOnSingleTapListener(
			PhotoViewAttacher.OnPhotoTapListener singleTapListener) {
		this.singleTapListener = singleTapListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// If an exception is caught, this returns false, so the pager does not intercept the event
		// and its children keep receiving it.
		boolean result = false;

		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A caught exception yields false, which means the event counts as not consumed.
		boolean result = false;
		try {
			result = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return result;
	}

	public class LocalViewPagerAdapter extends PagerAdapter {

		private List<ImageSelectManager.ImageItem> images;

		/**
		 * images must not be null, because getCount calls size() on it directly.
		 */
		public LocalViewPagerAdapter(List<ImageSelectManager.ImageItem> images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so changes to
		 * the list show up.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view is both added to the container and returned, so the same object is the
			// key that isViewFromObject compares and destroyItem removes.
			View view = View.inflate(getContext(),
					R.layout.item_album_pager, null);
			container.addView(view);
			assert view != null;
			PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
			imageView.setOnPhotoTapListener(singleTapListener);

			ImageSelectManager.ImageItem imageItem = images.get(position);
			// The scale type comes from each ImageItem, while ViewPagerAdapter always passes
			// FIT_CENTER.
			ImageLoader.getInstance().display(
					imageItem.getUrl(), imageView,
					(FrameLayout) view.findViewById(R.id.loading_view),
					imageItem.getScaleType());
			return view;
		}
	}

	public class ViewPagerAdapter extends PagerAdapter {

		private List<String> urls;

		public ViewPagerAdapter(List<String> urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			// A null list gives zero pages, so instantiateItem never reaches urls.get.
			return urls == null ? 0 : urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(getContext(),
					R.layout.item_album_pager, null);
			container.addView(view);
			assert view != null;
			PhotoView imageView = (PhotoView) view.findViewById(R.id.image);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setOnPhotoTapListener(singleTapListener);

			String url = urls.get(position);
			ImageLoader.getInstance().display(
					url, imageView,
					(FrameLayout) view.findViewById(R.id.loading_view),
					ImageView.ScaleType.FIT_CENTER);
			return view;
		}

	}
}
