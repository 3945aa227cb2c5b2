/*
 * Feeds a fixed array of image views to a ViewPager, one view per page, and uses each view itself
 * as the page's key object. instantiateItem attaches a view and destroyItem detaches it, so a view
 * sits in the pager only while its page is alive.
 */
package com.example.gtj.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages over the given picture views (首页 banner, product pictures), one view a page.
 */
public class SlideImgAdapter extends PagerAdapter {

	private final ImageView[] mImageViews;

	public SlideImgAdapter(ImageView[] imageViews) {
		mImageViews = imageViews;
	}

	@Override
	public int getCount() {
		return mImageViews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = mImageViews[position];
		// A view has one parent: take it from an earlier pager first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
