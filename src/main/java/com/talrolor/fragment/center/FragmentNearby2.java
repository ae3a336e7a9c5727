/*
 * A three-page version of the nearby screen: merchants, the eredar list and vouchers share one
 * ViewPager under three title tabs. A bar under the tabs slides along with the swipe. Tab taps and
 * page changes both go through selectTab, which moves the pager and highlights one tab. The
 * location row opens the city picker, and a "locationComming" broadcast refreshes the label from
 * the stored "Street" value. initData sets the bar's width from the page count, and onPageScrolled
 * uses that width to position the bar.
 */
package com.talrolor.fragment.center;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.activity.BaseActivity;
import com.core.factory.FragmentFactory;
import com.core.fragment.CenterFragment;
import com.talrolor.activity.LocationCityActivity;
import com.talrolor.fragment.center.discount.VoucherListFragment;
import com.velderel.iwant.R;
import com.velderel.iwant.adapter.MainPagerAdapter;
import com.velderel.iwant.model.LoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近模块
 */
public class FragmentNearby2 extends CenterFragment {

	private View mRootView;
	
	//标题
	private TextView mTv_location;
	private TextView mTv_merchant;              //商家
	private TextView mTv_eredar;                //达人
	private TextView mTv_discount;
	private TextView mTv_voucher;               //代金券
	private ViewPager mVp_nearby;
	private LinearLayout mLl_location;
	private MainPagerAdapter mAdapter;
	
	//个人信息存储
	private SharedPreferences mSharePreferences;
	private List<Fragment> fragmentList;
	
	/**
	 * The sliding bar under the tabs, sized to one page's share of the screen width.
	 */
	private View indicate;
	
	@Override
	protected void findView() {
		mLl_location = (LinearLayout) findViewById(R.id.ll_location);
		mTv_location = (TextView) findViewById(R.id.tv_location);
		mTv_merchant = (TextView) findViewById(R.id.tv_merchant);
		mTv_eredar = (TextView) findViewById(R.id.tv_eredar);
		mVp_nearby = (ViewPager) findViewById(R.id.vp_nearby);
		mTv_discount = (TextView) findViewById(R.id.tv_discount);
		mTv_voucher = (TextView) findViewById(R.id.tv_voucher);
		indicate = findViewById(R.id.indicate);
	}

	public void setStreet(String street) {
		mTv_location.setText(street);
	}
	@Override
	protected void initData() {
		fragmentList = new ArrayList<Fragment>();
		mAdapter = new MainPagerAdapter(getActivity().getSupportFragmentManager(),
				fragmentList);
		mVp_nearby.setAdapter(mAdapter);
		fragmentList.add(FragmentFactory.getFragment(getActivity(),MerchantListFragment.class));
		fragmentList.add(FragmentFactory.getFragment(getActivity(),EredarListFragment.class));
		fragmentList.add(FragmentFactory.getFragment(getActivity(),VoucherListFragment.class));
		mAdapter.notifyDataSetChanged();
		// The bar width is the screen width divided by the page count; on a 1080-pixel screen with
		// three pages it is 360 pixels. This runs after the pages are added, so the divisor is 3
		// and not 0.
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		indicate.getLayoutParams().width = screenWidth / fragmentList.size();
		// Changing the layout params field alone does not re-measure the view, so requestLayout is
		// needed for the new width to take effect.
		indicate.requestLayout();
		
		
		
		// Opens on the merchant page.
		selectTab(0);
		
		registerReceiver("locationComming", new BaseActivity.OnBroadCastResultCallBack() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Reads the street from the preferences loaded in onCreateView, with an empty
				// label when none is saved.
				String street = mSharePreferences.getString("Street", "");
				mTv_location.setText(street);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This is set before initData registers the receiver that reads it.
		mSharePreferences =  getContext().getSharedPreferences(LoginInfo.SP, getContext().MODE_PRIVATE);
		return inflater.inflate(R.layout.fragment_nearby2, container, false);
	}

	@Override
	public <T> void onNewDataComming(T Result) {

	}

	@Override
	protected void setListener() {
		// Page changes call selectTab, and scrolling drags the bar.
		mVp_nearby.setOnPageChangeListener(new OnVideoPageChangeListener());
		mTv_merchant.setOnClickListener(this);
		mTv_eredar.setOnClickListener(this);
		mTv_voucher.setOnClickListener(this);
		mLl_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getContext(), LocationCityActivity.class));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_merchant:
			selectTab(0);
			break;
		case R.id.tv_eredar:
			selectTab(1);
			break;
		case R.id.tv_voucher:
			selectTab(2);
			break;
		default:
			break;
		}
	}
	

	/**
	 * Positions 0, 1 and 2 highlight merchant, eredar and voucher in turn. Each case gives the
	 * chosen tab the title-bar color and scales it to 110% over 300 ms, and resets the other two
	 * tabs to black and 100%.
	 */
	private void selectTab(int position) {
		mVp_nearby.setCurrentItem(position);
		switch (position) {
		case 0:
			mTv_merchant.setTextColor(getResources().getColor(R.color.bg_title_bar));
			ViewCompat.animate(mTv_merchant).scaleX(1.1f).scaleY(1.1f)
					.setDuration(300).start();
			mTv_eredar.setTextColor(getResources().getColor(R.color.black));
			ViewCompat.animate(mTv_eredar).scaleX(1f).scaleY(1f)
					.setDuration(300).start();
			mTv_voucher.setTextColor(getResources().getColor(R.color.black));
			ViewCompat.animate(mTv_voucher).scaleX(1f).scaleY(1f)
					.setDuration(300).start();
			break;
		case 1:
			mTv_eredar.setTextColor(getResources().getColor(R.color.bg_title_bar));
			ViewCompat.animate(mTv_eredar).scaleX(1.1f).scaleY(1.1f)
					.setDuration(300).start();
			mTv_merchant.setTextColor(getResources().getColor(R.color.black));
			ViewCompat.animate(mTv_merchant).scaleX(1f).scaleY(1f)
					.setDuration(300).start();
			mTv_voucher.setTextColor(getResources().getColor(R.color.black));
			ViewCompat.animate(mTv_voucher).scaleX(1f).scaleY(1f)
					.setDuration(300).start();
			break;
		case 2:
			mTv_voucher.setTextColor(getResources().getColor(R.color.bg_title_bar));
			ViewCompat.animate(mTv_voucher).scaleX(1.1f).scaleY(1.1f)
					.setDuration(300).start();
			mTv_eredar.setTextColor(getResources().getColor(R.color.black));
			ViewCompat.animate(mTv_eredar).scaleX(1f).scaleY(1f)
					.setDuration(300).start();
			mTv_merchant.setTextColor(getResources().getColor(R.color.black));
			ViewCompat.animate(mTv_merchant).scaleX(1f).scaleY(1f)
					.setDuration(300).start();
			break;
		default:
			break;
		}
	}



	
	private class OnVideoPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// The bar moves one bar width per page, plus the fraction already swiped. At page 1
			// with offset 0.5 and a 360-pixel bar, it sits at 360 + 180 = 540 pixels.
			float offsetX = positionOffset * indicate.getWidth();
			int startX = position * indicate.getWidth();
			float translationX = startX + offsetX;
			// Translation moves the bar without changing its layout position, so the width set in
			// initData stays as it is.
			ViewCompat.setTranslationX(indicate, translationX);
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
