/*
 * Hosts a shop's detail screen, with three pages in a ViewPager (info, goods, trend) and follow
 * and unfollow requests for the shop. The shop id comes from the "sid" argument in onCreateView,
 * and the child pages read it back through getSid. Label taps and page swipes both go through
 * selectTab, so the current page and the label styles stay in step. On result code 10000,
 * addAttention and cancelAttention change the title bar's right icon, adjust
 * MerchantInfoFragment's fan count, broadcast "changeSuccess" and show the server message.
 */
package com.talrolor.fragment.center.merchant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.engine.BaseEngine;
import com.core.factory.FragmentFactory;
import com.core.fragment.CenterFragment;
import com.talrolor.fragment.title.TitleWithLeftAndRightBtnFragment;
import com.talrolor.model.Httptring;
import com.velderel.iwant.R;
import com.velderel.iwant.adapter.MainPagerAdapter;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.LoadingUtil;
import com.velderel.iwant.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MerchantDetailsFragment extends CenterFragment implements TitleWithLeftAndRightBtnFragment.Attention {

	private TextView mTv_merchant;

	private TextView mTv_merchandise;

	private TextView mTv_trend;

	private ViewPager mVp_merchant;

	public static final int CODE_ATTENTION_NOT = 0;

	public static final int CODE_ATTENTION = 1;

	/**
	 * Pages of the pager; list index is the tab position used by selectTab and onClick: 0 info, 1
	 * goods, 2 trend.
	 */
	private List<Fragment> fragmentList;

	private String sid;

	@Override
	public <T> void onNewDataComming(T data) {

	}

	@Override
	protected void findView() {

		mTv_merchant = (TextView) findViewById(R.id.tv_merchant);
		mTv_merchandise = (TextView) findViewById(R.id.tv_merchandise);
		mVp_merchant = (ViewPager) findViewById(R.id.vp_merchant);
		mTv_trend = (TextView) findViewById(R.id.tv_trend);
	}

	@Override
	protected void initData() {

		fragmentList = new ArrayList<Fragment>();
		// The adapter gets the list while it is still empty, so the notifyDataSetChanged after the
		// three adds is what makes the pager show them.
		MainPagerAdapter mAdapter = new MainPagerAdapter(getChildFragmentManager(), fragmentList);
		mVp_merchant.setAdapter(mAdapter);
		fragmentList.add(FragmentFactory.getFragment(getActivity(),
				MerchantInfoFragment.class));

		fragmentList.add(FragmentFactory.getFragment(getActivity(),
				MerchandiseInfoFragment.class));

		fragmentList.add(FragmentFactory.getFragment(getActivity(),
				MerchantTrendFragment.class));

		mAdapter.notifyDataSetChanged();
		selectTab(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The caller must supply the shop id under "sid" in the fragment arguments.
		sid = getArguments().getString("sid");
		return inflater.inflate(R.layout.layout_merchant_details, null);
	}

	@Override
	protected void setListener() {
		mVp_merchant.setOnPageChangeListener(new OnVideoPageChangeListener());
		mTv_merchant.setOnClickListener(this);
		mTv_merchandise.setOnClickListener(this);
		mTv_trend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_merchant:
			selectTab(0);
			break;
		case R.id.tv_trend:
			selectTab(2);
			break;
		case R.id.tv_merchandise:
			selectTab(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Moving to a different page also fires onPageSelected, which calls back in with the same
	 * position. The chosen label takes the title bar color and grows to 1.1 scale over 300 ms, and
	 * the others turn black.
	 */
	private void selectTab(int position) {
		mVp_merchant.setCurrentItem(position);

		switch (position) {
		case 0:
			mTv_merchant.setTextColor(getResources().getColor(
					R.color.bg_title_bar));
			ViewCompat.animate(mTv_merchant).scaleX(1.1f).scaleY(1.1f)
					.setDuration(300).start();
			mTv_merchandise.setTextColor(getResources()
					.getColor(R.color.black));
			ViewCompat.animate(mTv_merchandise).scaleX(1f).scaleY(1f)
					.setDuration(300).start();

			mTv_trend.setTextColor(getResources().getColor(R.color.black));
			break;
		case 1:
			mTv_merchandise.setTextColor(getResources().getColor(
					R.color.bg_title_bar));
			ViewCompat.animate(mTv_merchandise).scaleX(1.1f).scaleY(1.1f)
					.setDuration(300).start();
			mTv_merchant.setTextColor(getResources().getColor(R.color.black));
			ViewCompat.animate(mTv_merchant).scaleX(1f).scaleY(1f)
					.setDuration(300).start();

			mTv_trend.setTextColor(getResources().getColor(R.color.black));
			ViewCompat.animate(mTv_trend).scaleX(1f).scaleY(1f)
				.setDuration(300).start();
			break;
		case 2:
			mTv_trend.setTextColor(getResources().getColor(R.color.bg_title_bar));
			ViewCompat.animate(mTv_trend).scaleX(1.1f).scaleY(1.1f)
			.setDuration(300).start();
			mTv_merchandise.setTextColor(getResources()
					.getColor(R.color.black));
			ViewCompat.animate(mTv_merchandise).scaleX(1f).scaleY(1f)
					.setDuration(300).start();
			mTv_merchant.setTextColor(getResources().getColor(R.color.black));
			break;
		}

	}

	private class OnVideoPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Swiping between pages restyles the labels the same way as tapping them.
			selectTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * 添加关注
	 */
	public void addAttention() {
		// Sends the user's id, token and the shop id.
		getDataAccesser().access("/index.php/api5/woyao/followed",
				new String[] { LoginInfo.getID(getContext()),
						LoginInfo.getToken(getContext()), sid },
				Httptring.class, new BaseEngine.DataCallBack<Httptring>() {
					@Override
					public void onNewDataComming(Httptring result) {
						// Closes the loading indicator before the result is handled, on success or
						// failure.
						LoadingUtil.close();
						// 10000 is the only code treated as success; any other code just shows the
						// server message.
						if (result.getCode() == 10000) {
							FragmentFactory.getFragment(getContext(),
									TitleWithLeftAndRightBtnFragment.class)
									.setIcon_res_right(R.drawable.icon_like_green_process);
							ToastUtil.show(result.getMessage());
							// Increments the fan count through a static call on
							// MerchantInfoFragment.
							MerchantInfoFragment.addFansNum();
							getContext().sendBroadcast(new Intent("changeSuccess"));
						} else {
							ToastUtil.show(result.getMessage());
						}
					}
					
					@Override
					public void onConnectionTimeOut() {
						// Shows the timeout message, then leaves the rest to the base callback.
						ToastUtil.show("网络连接超时,请重新连接");
						super.onConnectionTimeOut();
					}
				});
	}

	

	/**
	 * 取消关注
	 */
	public void cancelAttention() {

		getDataAccesser().access("/index.php/api5/woyao/unfollow",
				new String[] { LoginInfo.getID(getContext()),
						LoginInfo.getToken(getContext()), sid },
				Httptring.class, new BaseEngine.DataCallBack<Httptring>() {
					@Override
					public void onNewDataComming(Httptring result) {
						LoadingUtil.close();
						if (result.getCode() == 10000) {
							FragmentFactory.getFragment(getContext(),
									TitleWithLeftAndRightBtnFragment.class)
									.setIcon_res_right(R.drawable.icon_like_green_normal);
							// On success, decrements the fan count, the reverse of addAttention.
							MerchantInfoFragment.subtractFansNum();
							getContext().sendBroadcast(new Intent("changeSuccess"));
							ToastUtil.show(result.getMessage());
						} else {
							ToastUtil.show(result.getMessage());
						}
					}
				});
	}

	/**
	 * Read by MerchandiseInfoFragment in its onCreateView to pick the shop whose goods it loads.
	 */
	public String getSid() {
		return sid;
	}

}
