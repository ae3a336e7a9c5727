/*
 * Serves fragments straight from the given list by position. A null list gives zero pages, and
 * getItem then must not be called.
 */
package com.velderel.iwant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a list of fragments. The caller's list is held by reference: fragments added to it
 * after construction show once notifyDataSetChanged is called.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragmentList;

	public MainPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only the first time a position is shown and reuses
		// that fragment afterwards, so replacing a list entry later has no effect on an existing
		// page.
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return null == mFragmentList ? 0 : mFragmentList.size();
	}
}
