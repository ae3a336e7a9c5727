/*
 * Hosts a ViewPager of card lists whose only page is the voucher list added in initData. The pager
 * adapter is given fragmentList before the fragment is added, and notifyDataSetChanged is called
 * after the add. Page swipes and taps on the voucher label both go to selectTab, which moves the
 * pager and restyles the voucher label.
 */
package com.talrolor.fragment.center.discount;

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

public class MyCardFragment extends CenterFragment {

	private TextView mTv_discount, mTv_voucher;

	private ViewPager mVp_card;

	private MainPagerAdapter mAdapter;

	private ArrayList<Fragment> fragmentList;

	private SharedPreferences mSharePreferences;

	/**
	 * Received data is ignored, since this fragment issues no requests of its own.
	 */
	@Override
	public <T> void onNewDataComming(T data) {

	}

	@Override
	protected void findView() {
		mTv_discount = (TextView) findViewById(R.id.tv_discount);
		mTv_voucher = (TextView) findViewById(R.id.tv_voucher);
		mVp_card = (ViewPager) findViewById(R.id.vp_card);
	}

	@Override
	protected void initData() {
		fragmentList = new ArrayList<Fragment>();
		mAdapter = new MainPagerAdapter(getChildFragmentManager(), fragmentList);
		mVp_card.setAdapter(mAdapter);
		fragmentList.add(FragmentFactory.getFragment(getActivity(), MyCardVoucherListFragment.class));
		mAdapter.notifyDataSetChanged();
		selectTab(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Opens the LoginInfo.SP preference file in private mode each time the view is created.
		mSharePreferences = getContext().getSharedPreferences(LoginInfo.SP, Context.MODE_PRIVATE);
		return inflater.inflate(R.layout.fragment_my_card, null);
	}

	@Override
	protected void setListener() {
		// Swipes reach selectTab through onPageSelected, which keeps the label styling in step
		// with the pager.
		mVp_card.setOnPageChangeListener(new OnVideoPageChangeListener());
		mTv_discount.setOnClickListener(this);
		mTv_voucher.setOnClickListener(this);
	}

	private class OnVideoPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			selectTab(index);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the voucher label is handled, and it selects page 0. A tap on tv_discount falls to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.tv_voucher:
			selectTab(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Always moves the pager first. Only page 0 also restyles, setting the voucher label black and
	 * scaling it back to 1.0 over 300 ms.
	 */
	private void selectTab(int position) {
		mVp_card.setCurrentItem(position);
		switch (position) {
		case 0:
			mTv_voucher.setTextColor(getResources().getColor(R.color.black));
			ViewCompat.animate(mTv_voucher).scaleX(1.0F).scaleY(1.0F).setDuration(300).start();
			break;
		default:
			break;
		}
	}

}
