/*
 * Builds a two-page pager under a header and keeps the header's offset in step with whichever page
 * scrolls. Both pages get the same StickyScrollCallBack; each report is clamped into stic, and
 * initBarHeight moves the header up by that amount. When the user switches pages, onPageSelected
 * hands stic to the newly shown page through setStickyH. The tv_tag0 and tv_tag1 clicks select the
 * pages.
 */
package com.velderel.iwant.widget.stickviewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velderel.iwant.R;

/**
 * A shop's goods (DetailFragment2) and posts (DetailFragment3) in a pager under a header that
 * scrolls up with the page until only its tab row is left, then sticks. Argument "sid": the shop.
 */
public class AppDetailFragment extends Fragment {

	/** How far the header scrolls before it sticks. */
	public static final int STICKY_HEIGHT1 = PixValue.dip.valueOf(150);
	/** The whole header (its scrolling part and the tab row): the pages leave this much room. */
	public static final int STICKY_HEIGHT2 = PixValue.dip.valueOf(200);

	/**
	 * Told by a page how far it has scrolled.
	 */
	public interface StickyScrollCallBack {
		void onScrollChanged(int scrollY);
	}

	/** The header's current scroll (0 to STICKY_HEIGHT1), shared by the pages. */
	public int stic;
	private View mHeader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_detail, container, false);
		mHeader = view.findViewById(R.id.ll_header);
		final ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
		String sid = getArguments().getString("sid");
		final StickyScrollCallBack callBack = new StickyScrollCallBack() {
			@Override
			public void onScrollChanged(int scrollY) {
				// Clamped to 0..STICKY_HEIGHT1. A negative overscroll leaves the header in place,
				// and StickyListView's Integer.MAX_VALUE (first row off screen) becomes
				// STICKY_HEIGHT1, which is the header fully scrolled.
				stic = Math.min(Math.max(scrollY, 0), STICKY_HEIGHT1);
				initBarHeight();
			}
		};
		final DetailFragment2 goods = new DetailFragment2(sid);
		final DetailFragment3 posts = new DetailFragment3(sid);
		goods.setScrollCallBack(callBack);
		posts.setScrollCallBack(callBack);
		// the pages actually shown: after a recreate these are the restored instances
		final DetailFragment2[] shownGoods = {goods};
		final DetailFragment3[] shownPosts = {posts};
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// FragmentPagerAdapter may hand back a fragment it already holds instead of
				// calling getItem, so the callback is set again on whatever page comes back.
				Object page = super.instantiateItem(container, position);
				if (page instanceof DetailFragment2) {
					shownGoods[0] = (DetailFragment2) page;
					shownGoods[0].setScrollCallBack(callBack);
				} else if (page instanceof DetailFragment3) {
					shownPosts[0] = (DetailFragment3) page;
					shownPosts[0].setScrollCallBack(callBack);
				}
				return page;
			}

			@Override
			public Fragment getItem(int position) {
				// Position 0 is the goods page and position 1 the posts page, the same order that
				// tv_tag0 and tv_tag1 select below.
				return position == 0 ? goods : posts;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// the page shown next starts where the header is
				if (position == 0) {
					shownGoods[0].setStickyH(stic);
				} else {
					shownPosts[0].setStickyH(stic);
				}
			}
		});
		view.findViewById(R.id.tv_tag0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0);
			}
		});
		view.findViewById(R.id.tv_tag1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);
			}
		});
		return view;
	}

	/**
	 * Moves the header to the current scroll (stic).
	 */
	public void initBarHeight() {
		// A negative translation moves the header up; at the full STICKY_HEIGHT1 it has moved by
		// its whole scrolling part, leaving the last 50 dip of STICKY_HEIGHT2 in place.
		mHeader.setTranslationY(-stic);
	}
}
