/*
 * Builds the city tab: a location row, a ViewPager with a sliding indicator, and a plus icon that
 * opens a popup menu. onCreateView reuses one cached root view and then runs initView, setListener
 * and initData in that order, because setListener creates the page list and adapter that initData
 * fills. The pager holds one TrendsList2Frament page, and the indicator's width is the screen
 * width divided by the page count. OnVideoPageChangeListener slides the indicator as pages scroll.
 * The location row starts ChooseCityActivity through the host activity with request code 233.
 */
package com.velderel.iwant.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.factory.FragmentFactory;
import com.core.utils.DensityUtil;
import com.talrolor.activity.CollectActivity;
import com.talrolor.activity.MessageActivity;
import com.talrolor.activity.ReleaseActivity;
import com.talrolor.activity.TrendsActivity;
import com.talrolor.fragment.center.TrendsList2Frament;
import com.talrolor.model.ReleaseClassifyResult;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.ChooseCityActivity;
import com.velderel.iwant.adapter.MainPagerAdapter;
import com.velderel.iwant.model.ClassifyModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市界面任务
 *
 */
public class FragmentBar2 extends Fragment implements View.OnClickListener {

	private Context mContext;
	private View mRootView;

	private LinearLayout mLl_location;
	private List<Fragment> fragmentList;
	public TextView mTv_city_name;
	private RelativeLayout mRl_trends_city;
	private TextView mTv_trends_city;
	private TextView mTv_message_city;
	private ImageView mIv_catagory_city;
	private TextView mTv_release_city;
	private View mIndicate_city;
	private ViewPager mVp_city;
	private TextView mTv_search_city;
	private ImageView mIv_add_pop;
	private SharedPreferences mSharePreferences;
	private MainPagerAdapter mAdapter;

	private int screenWidth = 0;

	/** 分类列表数据 */
	private List<ClassifyModel> mLeftList = new ArrayList<ClassifyModel>();


	/** 分类接口数据 */
	private List<ReleaseClassifyResult.ResultCode> mList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across calls, so returning from the back stack reuses the same
		// views instead of inflating again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_bar2, container,
					false);
			mContext = mRootView.getContext();
		}

		ViewGroup parent = (ViewGroup) mRootView.getParent();

		// The cached view may still sit in its old container, and adding a view that already has a
		// parent throws IllegalStateException.
		if (parent != null) {
			parent.removeView(mRootView);
		}

		// Mode 0 is Context.MODE_PRIVATE.
		mSharePreferences = mContext.getSharedPreferences(LoginInfo.SP, 0);

		// The order matters. initData adds to fragmentList and divides by its size, and that list
		// only exists once setListener has run. Each call rebuilds the list and adapter, so the
		// pager gets one page again rather than collecting more.
		initView();
		setListener();
		initData();
		return mRootView;
	}

	private Dialog mCityDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_trends_city: {

			// The dialog is toggled only while the first page is showing and only if a dialog
			// exists. Otherwise the click is ignored.
			if (mVp_city.getCurrentItem() == 0 && mCityDialog != null) {
				if (mCityDialog.isShowing()) {
					mCityDialog.dismiss();
				} else {
					mCityDialog.show();
				}
			}

			break;
		}

		}
	}

	// 供外部调用，进行跳转到动态界面
	public void changeToTab0() {

		// performClick goes through onClick, so the same page and dialog conditions apply.
		mRl_trends_city.performClick();

	}


	private void setListener() {
		fragmentList = new ArrayList<Fragment>();
		// Pages are managed by the host activity's fragment manager.
		mAdapter = new MainPagerAdapter(getActivity()
				.getSupportFragmentManager(), fragmentList);

		mVp_city.setAdapter(mAdapter);

		mVp_city.setOnPageChangeListener(new OnVideoPageChangeListener());

		mRl_trends_city.setOnClickListener(this);

		mLl_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Because the host activity starts it, result 233 is delivered to that activity's
				// onActivityResult, not to this fragment.
				getActivity().startActivityForResult(
						new Intent(mContext, ChooseCityActivity.class), 233);
			}
		});
		mIv_add_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty stored user ID counts as logged in.
				if(!TextUtils.isEmpty(LoginInfo.getID(mContext))){
					showPopupWindow(v);
				}else{
					ToastUtil.show("请登录");
				}
			}
		});
	}

	private void initView() {

		/** 城市检索 */
		mLl_location = (LinearLayout) mRootView
				.findViewById(R.id.ll_location);
		mTv_city_name = (TextView) mRootView.findViewById(R.id.tv_name_city);
		// 动态
		mRl_trends_city = (RelativeLayout) mRootView
				.findViewById(R.id.rl_trends_city);
		mTv_trends_city = (TextView) mRootView.findViewById(R.id.tv_trends_city);
		mTv_message_city = (TextView) mRootView
				.findViewById(R.id.tv_message_city);
		mIv_catagory_city = (ImageView) mRootView
				.findViewById(R.id.iv_catagory_city);
		mTv_release_city = (TextView) mRootView.findViewById(R.id.tv_release_city);
		mIndicate_city = mRootView.findViewById(R.id.indicate_city);
		mVp_city = (ViewPager) mRootView.findViewById(R.id.vp_city);

		mTv_search_city = (TextView) mRootView.findViewById(R.id.tv_search_city);
		mIv_add_pop = (ImageView) mRootView.findViewById(R.id.iv_add_pop);
	}

	private void initData() {

		// Returns an empty string when no county has been saved, leaving the label blank.
		String locationCounty = mSharePreferences
				.getString("LocationCounty", "");
		mTv_city_name.setText(locationCounty);
		
		fragmentList.add(FragmentFactory.getFragment(getActivity(),
				TrendsList2Frament.class));

		mAdapter.notifyDataSetChanged();

		// This is the display width in pixels, used to size the indicator.
		screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		// With the one page added above, the indicator spans the whole screen. With two pages on a
		// 1080px screen it would be 540px. The list must not be empty here.
		mIndicate_city.getLayoutParams().width = screenWidth / fragmentList.size();
		mIndicate_city.requestLayout();
	
	}
	
	

	private class OnVideoPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// The translation is (position + offset) × indicator width. For example, a width of
			// 540, position 0 and offset 0.5 move the indicator by 270px.
			float offsetX = positionOffset * mIndicate_city.getWidth();
			int startX = position * mIndicate_city.getWidth();
			float h = startX + offsetX;
			ViewCompat.setTranslationX(mIndicate_city, h);
		}

		@Override
		public void onPageSelected(int position) {

	}

	}

	


	/**
	 * Caches the name view of a recycled MyAdapter row so findViewById runs only once per row.
	 */
	class ViewHolder{
         TextView tv_name;
	}

	private void showPopupWindow(final View view) {

		// 一个自定义的布局，作为显示的内容

		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_window, null);
		// The 120×200 dp size is converted to pixels for this screen. Passing true as the last
		// argument makes the popup focusable.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				DensityUtil.dip2px(mContext, 120), DensityUtil.dip2px(mContext, 200), true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		TextView tv_release = (TextView) contentView.findViewById(R.id.tv_release);
		tv_release.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(), ReleaseActivity.class));
				// Each entry dismisses the popup after starting its screen, so the menu is gone
				// when the user comes back.
				popupWindow.dismiss();
			}
		});
		TextView tv_message = (TextView) contentView.findViewById(R.id.tv_message);
		tv_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(), MessageActivity.class));
				popupWindow.dismiss();
			}
		});
		TextView tv_trends = (TextView) contentView.findViewById(R.id.tv_trends);
		tv_trends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(), TrendsActivity.class));
				popupWindow.dismiss();
			}
		});
		TextView tv_collect = (TextView) contentView.findViewById(R.id.tv_collect);
		tv_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getActivity(), CollectActivity.class));
				popupWindow.dismiss();
			}
		});
		
		// The background is set before showing so the popup is drawn on this drawable.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dianhuadi));
		// The popup is anchored just below the tapped plus icon.
		popupWindow.showAsDropDown(view);
	}

	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount()
		{
			// mList must be assigned before this adapter is attached to a list, or the size call
			// fails.
			return mList.size();
		}

		@Override
		public ReleaseClassifyResult.ResultCode getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			ViewHolder viewHolder;

			// A new row is inflated only when none is recycled. Otherwise the holder tagged on the
			// recycled row is reused.
			if(convertView == null){
				convertView = View.inflate(getActivity(),R.layout.item_left_cate_no_arrow,null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}

			viewHolder.tv_name.setText(mList.get(position).getName());
			return convertView;
		}
	}



}
