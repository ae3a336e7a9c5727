/*
 * Hosts a two-page ViewPager, with merchants on page 0 and the eredar list on page 1, plus two
 * title tabs that stay in step with it. Both tab taps and swipes go through selectTab, which moves
 * the pager and recolors and rescales the tabs. The location label opens a city picker. It is
 * refreshed from the "Street" preference whenever a "locationComming" broadcast arrives.
 * onCreateView must run first so the receiver has preferences to read, and findView must run
 * before initData and setListener.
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
import android.widget.TextView;

import com.core.activity.BaseActivity;
import com.core.factory.FragmentFactory;
import com.core.fragment.CenterFragment;
import com.talrolor.activity.LocationCityActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.SearchNewActivity;
import com.velderel.iwant.adapter.MainPagerAdapter;
import com.velderel.iwant.model.LoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近模块
 */
public class FragmentNearby extends CenterFragment {

	private View mRootView;
	
	//标题
	private TextView mTv_location;
	private TextView mTv_merchant;              //商家
	private TextView mTv_eredar;                //达人
	private TextView mTv_search;                //搜索
	private ViewPager mVp_nearby;
	
	private MainPagerAdapter mAdapter;
	
	//个人信息存储
	private SharedPreferences mSharePreferences;
	/**
	 * The adapter and this fragment share this list, so pages appended after setAdapter appear
	 * only once notifyDataSetChanged is called.
	 */
	private List<Fragment> fragmentList;

	
	@Override
	protected void findView() {
		mTv_location = (TextView) findViewById(R.id.tv_location);
		mTv_merchant = (TextView) findViewById(R.id.tv_merchant);
		mTv_eredar = (TextView) findViewById(R.id.tv_eredar);
		mVp_nearby = (ViewPager) findViewById(R.id.vp_nearby);
		mTv_search = (TextView) findViewById(R.id.tv_search);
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
		fragmentList.add(FragmentFactory.getFragment(getActivity(),
				MerchantListFragment.class));
		fragmentList.add(FragmentFactory.getFragment(getActivity(),
				EredarListFragment.class));
		// This call is required because the pages were added after the adapter was attached.
		mAdapter.notifyDataSetChanged();
		// Opens on the merchant page with its tab highlighted.
		selectTab(0);
		
		registerReceiver("locationComming", new BaseActivity.OnBroadCastResultCallBack() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// The street is read from the preferences, not from the intent, and an unset value
				// shows an empty label.
				String street = mSharePreferences.getString("Street", "");
				mTv_location.setText(street);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This is set here because the location receiver registered in initData reads from it.
		mSharePreferences =  getContext().getSharedPreferences(LoginInfo.SP, getContext().MODE_PRIVATE);
		return inflater.inflate(R.layout.fragment_nearby, null);
	}

	@Override
	public <T> void onNewDataComming(T Result) {

	}

	@Override
	protected void setListener() {
		// Swipes also call selectTab, so the tab state follows the pager no matter what moved it.
		mVp_nearby.setOnPageChangeListener(new OnVideoPageChangeListener());
		// Both tab clicks are handled by this fragment's own onClick below.
		mTv_merchant.setOnClickListener(this);
		mTv_eredar.setOnClickListener(this);
		mTv_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getContext(), LocationCityActivity.class));
			}
		});
		
		mTv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), SearchNewActivity.class));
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
		default:
			break;
		}
	}
	

	/**
	 * Position 0 highlights the merchant tab and position 1 the eredar tab. The chosen tab takes
	 * the title-bar color and grows to 110% over 300 ms, while the other turns black and returns
	 * to 100%. Any other position only moves the pager.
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
			break;
		case 1:
			mTv_eredar.setTextColor(getResources().getColor(R.color.bg_title_bar));
			ViewCompat.animate(mTv_eredar).scaleX(1.1f).scaleY(1.1f)
					.setDuration(300).start();
			mTv_merchant.setTextColor(getResources().getColor(R.color.black));
			ViewCompat.animate(mTv_merchant).scaleX(1f).scaleY(1f)
					.setDuration(300).start();
			break;
		default:
			break;
		}
	}



	
	/**
	 * Only onPageSelected does anything; the two scroll callbacks are empty.
	 */
	private class OnVideoPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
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
