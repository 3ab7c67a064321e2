/*
 * A pager adapter over a fixed list of prebuilt views. Each page's key object is the view itself,
 * so isViewFromObject compares identity. instantiateItem adds the listed view to the pager, and
 * destroyItem removes it. The adapter holds the caller's list directly, so changes to that list
 * affect paging.
 */
package com.fennefen.common.expression;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<View> pages;

	public ViewPagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(pages.get(position));
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// The default keeps every existing page at its position, so notifyDataSetChanged does not
		// rebuild pages that are already shown.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(pages.get(position));
		// The returned key is the same view that was added, which is what makes the identity check
		// in isViewFromObject work.
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
