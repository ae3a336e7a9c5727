/*
 * Shows a two-page pager for the person whose id is passed in the arguments, with an info page and
 * a trend page, and handles following and unfollowing that person. onCreateView stores the "id"
 * argument, and EredarInfoFragment reads it back through getEredarId. Tapping a tab label and
 * swiping a page both go through selectTab, which moves the pager and restyles both labels.
 * addAttention and cancelAttention send the current user's id and token with the stored id. On
 * success they swap the title bar's right icon and ask EredarInfoFragment to redraw its fan count.
 */
package com.talrolor.fragment.center.eredar;

import android.annotation.SuppressLint;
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

/**
 * 工匠详情
 *
 */
@SuppressLint("InflateParams")
public class EredarDetailsFragment extends CenterFragment implements TitleWithLeftAndRightBtnFragment.Attention {
	
	/**
	 * Page list handed to the adapter; a page's index here is the tab position used by selectTab
	 * and onClick.
	 */
	private List<Fragment> fragmentList;
	private ViewPager mVp_eredar;
	/**工匠id*/
	private String id;
	
	private TextView mTv_eredar,mTv_trend;
	@Override
	public <T> void onNewDataComming(T data) {
		
	}

	@Override
	protected void findView() {
		mVp_eredar = (ViewPager)findViewById(R.id.vp_eredar);
		mTv_eredar = (TextView)findViewById(R.id.tv_eredar);
		mTv_trend = (TextView)findViewById(R.id.tv_trend);
	}

	@Override
	protected void initData() {
		
		fragmentList = new ArrayList<Fragment>();
		MainPagerAdapter mAdapter = new MainPagerAdapter(getChildFragmentManager(), fragmentList);
		mVp_eredar.setAdapter(mAdapter);
		// The order sets the page indexes: 0 is the info page and 1 is the trend page, matching
		// the cases in selectTab.
		fragmentList.add(FragmentFactory.getFragment(getActivity(), EredarInfoFragment.class));
		fragmentList.add(FragmentFactory.getFragment(getActivity(), EredarTrendFragment.class));
		
		
		// The pages are added after the adapter is set, so the adapter is told the data changed
		// before the first selectTab.
		mAdapter.notifyDataSetChanged();
		
		// Starts on the info page and gives the labels their first styling, since none is set
		// before this call.
		selectTab(0);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() returns null when no Bundle was set, so this fragment must be created
		// with arguments holding "id".
		id = getArguments().getString("id");
		return inflater.inflate(R.layout.layout_eredar_details, null);
	}

	@Override
	protected void setListener() {
		// Swiping reaches selectTab through onPageSelected, so the labels stay in step with the
		// page whether it was swiped or tapped.
		mVp_eredar.setOnPageChangeListener(new OnVideoPageChangeListener());
		mTv_eredar.setOnClickListener(this);
		mTv_trend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_eredar:
			selectTab(0);
			break;

		case R.id.tv_trend:
			selectTab(1);
			break;
		
		default:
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
			selectTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
	}
	
	/**
	 * Moves the pager, then colours the chosen label bg_title_bar and scales it to 1.1 over 300
	 * ms, while the other goes black and back to 1.0. Positions other than 0 or 1 only move the
	 * pager.
	 */
	private void selectTab(int position) {
		mVp_eredar.setCurrentItem(position);
		switch (position) {
		case 0:
			mTv_eredar.setTextColor(getResources().getColor(R.color.bg_title_bar));
			ViewCompat.animate(mTv_eredar).scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
			mTv_trend.setTextColor(getResources().getColor(R.color.black));
			ViewCompat.animate(mTv_trend).scaleX(1f).scaleY(1f).setDuration(300).start();
			break;
		case 1:
			mTv_trend.setTextColor(getResources().getColor(R.color.bg_title_bar));
			ViewCompat.animate(mTv_trend).scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
			mTv_eredar.setTextColor(getResources().getColor(R.color.black));
			ViewCompat.animate(mTv_eredar).scaleX(1f).scaleY(1f).setDuration(300).start();
			break;
			
		}
		
	}
	
	/**关注成功*/
	public static final int CODE_ATTENTION = 1;
	/**取消关注*/
	public static final int CODE_ATTENTION_NOT = 0;
	
	/**添加关注*/
	public void addAttention(){
		// Parameters are sent in this order: user id, token, then the id stored in onCreateView.
		getDataAccesser().access("/index.php/api5/woyao/followed_user", new String[]{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),id}, Httptring.class,
				new BaseEngine.DataCallBack<Httptring>() {

					@Override
					public void onNewDataComming(Httptring result) {
						LoadingUtil.close();
						// Only result code 10000 changes the icon and the fan count; any other
						// code just shows the server message.
						if (result.getCode() == 10000) {
							// Uses the same drawable EredarInfoFragment sets when the loaded
							// isAttention is 1, so the icon matches a fresh load.
							FragmentFactory.getFragment(EredarDetailsFragment.this.getContext(), TitleWithLeftAndRightBtnFragment.class).setIcon_res_right(R.drawable.icon_like_green_process);
							EredarInfoFragment.addFansNum();
							ToastUtil.show(result.getMessage());
						}else {
							ToastUtil.show(result.getMessage());
						}
					}
				});
	}
	
	
	/**取消关注*/
	public void cancelAttention(){
		getDataAccesser().access("/index.php/api5/woyao/unfollow_user", new String[]{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),id}, Httptring.class,
				new BaseEngine.DataCallBack<Httptring>() {

					@Override
					public void onNewDataComming(Httptring result) {
						LoadingUtil.close();
						if (result.getCode() == 10000) {
							// Puts back the drawable EredarInfoFragment uses for isAttention 0,
							// then lowers the displayed fan count.
							FragmentFactory.getFragment(EredarDetailsFragment.this.getContext(), TitleWithLeftAndRightBtnFragment.class).setIcon_res_right(R.drawable.icon_like_green_normal);
							EredarInfoFragment.subtractFansNum();
							ToastUtil.show(result.getMessage());
						}else {
							ToastUtil.show(result.getMessage());
						}
					}
				});
	}

	/**
	 * Null until onCreateView has run.
	 */
	public String getEredarId() {
		return id;
	}
	
}
