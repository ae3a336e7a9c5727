/*
 * Serves fragment and title by the same index from the two lists passed in, stored as given. The
 * titles list needs at least as many entries as the fragments list, or getPageTitle throws.
 */
package com.velderel.iwant.widget.scrollhead;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages below a ScrollableLayout's header, with the titles a PagerSlidingTabStrip shows.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<ScrollAbleFragment> mFragments;
	private List<String> mTitles;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<ScrollAbleFragment> fragments, List<String> titles) {
		super(fm);
		mFragments = fragments;
		mTitles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when its FragmentManager has no fragment yet for
		// the position, and reuses fragments it already added.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position);
	}
}
