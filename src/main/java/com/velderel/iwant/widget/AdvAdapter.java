/*
 * Feeds a ViewPager from a fixed list of ImageViews. instantiateItem adds the view at a position
 * to the container and returns that same view as the page key, and isViewFromObject matches by
 * identity.
 */
package com.velderel.iwant.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pager adapter over prebuilt image views: each page is the view itself.
 */
public class AdvAdapter extends PagerAdapter {

	private List<ImageView> views;

	private Context context;

	public AdvAdapter(List<ImageView> data, Context context) {
		views = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the list's view for this position, which is the same object instantiateItem
		// returned as the key.
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}
}
