/*
 * Two-tab screen with a ViewPager holding MyTrendsListFrament and CollectListFragment, two header
 * labels and a sliding indicator bar. setListener creates the empty fragment list and the
 * MainPagerAdapter, then wires the pager and the label clicks. initData then fills the list,
 * refreshes the adapter, selects tab 0 and sizes the indicator, so setListener must run before
 * initData or fragmentList and mAdapter are null. Label clicks and swipes both end in selectTab: a
 * click calls it directly, which moves the pager, while a swipe reaches it through onPageSelected.
 * The indicator follows the scroll offset.
 */
package com.talrolor.fragment.center;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.factory.FragmentFactory;
import com.core.fragment.CenterFragment;
import com.velderel.iwant.R;
import com.velderel.iwant.adapter.MainPagerAdapter;
import com.velderel.iwant.model.LoginInfo;

import java.util.ArrayList;

public class MyTrendsFragment extends CenterFragment {

    /**
     * Inflated once and cached, so the same view tree is reused whenever onCreateView runs again.
     */
    private View mRootView;
    private View mIndicate;
    private ViewPager vp;
    private TextView mTv_my;
    private TextView mTv_collect;

    private ArrayList<Fragment> fragmentList;

    private MainPagerAdapter mAdapter;

    private SharedPreferences mSharePreferences;

    private int screenWidth;

    @Override
    public <T> void onNewDataComming(T data) {

    }

    @Override
    protected void findView() {

        mIndicate = mRootView.findViewById(R.id.indicate);
        vp = (ViewPager) mRootView.findViewById(R.id.vp);
        mTv_my = (TextView) mRootView.findViewById(R.id.tv_my);
        mTv_collect = (TextView) mRootView.findViewById(R.id.tv_collect);
    }

    @Override
    protected void initData() {
    	// The adapter was built over this same list object, so notifyDataSetChanged is what makes
    	// the pager see the two new pages.
    	fragmentList.add(FragmentFactory.getFragment(getActivity(), MyTrendsListFrament.class));
    	fragmentList.add(FragmentFactory.getFragment(getActivity(), CollectListFragment.class));
        mAdapter.notifyDataSetChanged();
        selectTab(0);

        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // The indicator gets one tab's share of the screen width. On a 1080 px wide display with
        // two pages it becomes 540 px.
        mIndicate.getLayoutParams().width = screenWidth/fragmentList.size();

        // Needed so that the changed layout params width is actually applied.
        mIndicate.requestLayout();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_my:
                selectTab(0);
                break;
            case R.id.tv_collect:
                selectTab(1);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_mytrends, container, false);
        }
        // A cached root may still be attached to the container it was given before. It is removed
        // from that parent first, since a view that already has a parent cannot be added to
        // another one.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        mSharePreferences = getContext().getSharedPreferences(LoginInfo.SP, Context.MODE_PRIVATE);

        return mRootView;
    }

    @Override
    protected void setListener() {

        // Created here rather than in initData because the adapter needs the list at construction
        // time; initData only appends to it.
        fragmentList = new ArrayList<Fragment>();
        mAdapter = new MainPagerAdapter(getChildFragmentManager(), fragmentList);
        vp.setAdapter(mAdapter);
        vp.setOnPageChangeListener(new OnVideoPageChangeListener());

        mTv_my.setOnClickListener(this);
        mTv_collect.setOnClickListener(this);
    }

    /**
     * Moves the pager and highlights the chosen label: its text turns bg_title_bar and scales up
     * to 1.1 over 300 ms, while the other label goes back to black at scale 1.0. Any position
     * other than 0 or 1 only moves the pager.
     */
    private void selectTab(int position) {
        vp.setCurrentItem(position);
        switch (position) {
            case 0:
                mTv_my.setTextColor(getResources().getColor(R.color.bg_title_bar));
                ViewCompat.animate(mTv_my).scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
                mTv_collect.setTextColor(getResources().getColor(R.color.black));
                ViewCompat.animate(mTv_collect).scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                break;
            case 1:
                mTv_collect.setTextColor(getResources().getColor(R.color.bg_title_bar));
                ViewCompat.animate(mTv_collect).scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
                mTv_my.setTextColor(getResources().getColor(R.color.black));
                ViewCompat.animate(mTv_my).scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                break;
        }
    }

    private class OnVideoPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Indicator offset is the page index times the indicator width, plus the scroll
            // fraction of one width. With width 540, position 0 and offset 0.5, translationX is
            // 270, halfway between the tabs.
            float offsetX = positionOffset * mIndicate.getWidth();
            int startX = position * mIndicate.getWidth();
            float translationX = startX + offsetX;
            ViewCompat.setTranslationX(mIndicate, translationX);
        }

        @Override
        public void onPageSelected(int position) {

            selectTab(position);
        }
    }
}
