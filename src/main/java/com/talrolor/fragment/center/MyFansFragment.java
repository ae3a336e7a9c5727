/*
 * Hosts two swipeable tabs, each showing a list fragment, with a sliding indicator under the tab
 * titles. setListener creates the page list and adapter and wires the pager and titles; initData
 * then adds the two fragments, selects tab 0 and sizes the indicator to one tab's width. initData
 * uses fragmentList and mAdapter, so it only works when setListener has run first. Title clicks
 * and page swipes both go through selectTab, and the page listener moves the indicator as the
 * pager scrolls.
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

/**
 * 我的关注页面
 */
public class MyFansFragment extends CenterFragment {

	private ViewPager vp;
	private View mIndicate;
	private MainPagerAdapter mAdapter;
	private ArrayList<Fragment> fragmentList;
	private int screenWidth;
	private TextView mTv_my;
	private TextView mTv_collect;
	/**
	 * Root view kept across onCreateView calls so the same layout is reused instead of inflated
	 * again.
	 */
	private View mRootView;
	private SharedPreferences mSharePreferences;
	@Override
	protected void findView() {
		mIndicate = mRootView.findViewById(R.id.indicate);
		vp = (ViewPager) mRootView.findViewById(R.id.vp);
		mTv_my = (TextView) mRootView.findViewById(R.id.tv_my);
		// The second title is bound to tv_merchant and chooses page 1.
		mTv_collect = (TextView) mRootView.findViewById(R.id.tv_merchant);
		
	}

	@Override
	protected void initData() {
		// 设置数据
		fragmentList.add(FragmentFactory.getFragment(getActivity(), MyFansSkillFragment.class));
		fragmentList.add(FragmentFactory.getFragment(getActivity(), MyFansMerchantFragment.class));
		mAdapter.notifyDataSetChanged();
		selectTab(0);

		@SuppressWarnings("deprecation")
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();

		screenWidth = width;

		// Indicator width is one tab's share of the screen, e.g. 1080 px / 2 pages = 540 px.
		mIndicate.getLayoutParams().width = screenWidth / fragmentList.size();
		mIndicate.requestLayout();
	}

	@Override
	public <T> void onNewDataComming(T data) {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_my:
			selectTab(0);
			break;

		case R.id.tv_merchant:
			selectTab(1);
			break;

		default:
			break;
		}

	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(mRootView ==null){
			mRootView = inflater.inflate(R.layout.fragment_myfans, container, false);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		// A reused root view may still be attached to its old parent and must be removed before it
		// is returned.
		if(parent != null)
			parent.removeView(mRootView);
		mSharePreferences = getContext().getSharedPreferences(LoginInfo.SP,
				Context.MODE_PRIVATE);
		return mRootView;
	}

	@Override
	protected void setListener() {
		// 设置适配器
		fragmentList = new ArrayList<Fragment>();

		// Uses the child fragment manager because the pages are fragments nested inside this one.
		mAdapter = new MainPagerAdapter(getChildFragmentManager(), fragmentList);

		
		vp.setAdapter(mAdapter);

		// 监听Viewpager 页面改变
		vp.setOnPageChangeListener(new OnVideoPageChangeListener());

		mTv_my.setOnClickListener(this);
		mTv_collect.setOnClickListener(this);
	}
	

	/**
	 * 根据点击位置,改变 indicate字体颜色
	 * 
	 * @param position
	 */
	private void selectTab(int position) {
		// When this changes the page, the pager calls onPageSelected, which calls selectTab again
		// with the same position; that second call does not change the page, so the cycle stops.
		vp.setCurrentItem(position);

		switch (position) {
		case 0:
			// The selected title takes the title-bar color and grows to 1.1x over 300 ms; the
			// other returns to black and normal size.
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

		default:
			break;
		}
	}

	/**
	 * ViewPager的监听器,当ViewPager页面切换时的处理
	 */
	
	private class OnVideoPageChangeListener implements ViewPager.OnPageChangeListener {
		
		/**
		 * 页面滑动过程中调用,随之移动指示条
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			// Example: indicator 540 px wide, page 0 half scrolled (offset 0.5) gives 0 + 270 =
			// 270 px.
			float offsetX = positionOffset * mIndicate.getWidth();
			int startX = position * mIndicate.getWidth();
			float translationX = startX + offsetX;

			ViewCompat.setTranslationX(mIndicate, translationX);

		}

		@Override
		public void onPageSelected(int position) {

			selectTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}
	
}
