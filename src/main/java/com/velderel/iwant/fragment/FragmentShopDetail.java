/*
 * Shows one shop's detail screen: a header with the shop's name, cover image, hours, address,
 * phone, follower count and follow state, above a three-tab pager whose content scrolls under that
 * header. onCreateView reads the shop id from the "sid" argument, binds the views, wires the click
 * handlers, sends the detail request and builds the pager, in that order. The detail response
 * fills the header and stores the model, coordinates and phone number in fields that the click
 * handlers read later. Follow and unfollow requests switch which of the two follow icons is
 * visible and then make the first tab reload its data.
 */
package com.velderel.iwant.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.merchant.GoodsFragment;
import com.velderel.iwant.activity.merchant.NoticeFragment;
import com.velderel.iwant.activity.merchant.PostFragment;
import com.velderel.iwant.activity.personal.ShopManageActivity;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.MerchantModel;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.widget.BaseMapActivity;
import com.velderel.iwant.widget.ShowBigImageActivity;
import com.velderel.iwant.widget.scrollhead.MyFragmentPagerAdapter;
import com.velderel.iwant.widget.scrollhead.PagerSlidingTabStrip;
import com.velderel.iwant.widget.scrollhead.ScrollAbleFragment;
import com.velderel.iwant.widget.scrollhead.ScrollableHelper;
import com.velderel.iwant.widget.scrollhead.ScrollableLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家详情页面
 * 
 */
public class FragmentShopDetail extends Fragment {

	/**
	 * Tab fragments in pager order: notice at 0, goods at 1, posts at 2. Pager page indices are
	 * used directly as indices into this list.
	 */
	private ArrayList<ScrollAbleFragment> fragmentList;
	private PostFragment mPostFragment;
	private GoodsFragment mGoodsFragment;
	private NoticeFragment mNoticeFragment;
	private ScrollableLayout mScrollLayout;
	private String mshopId;
	/**
	 * After a detail or follow response, only one of these two icons is visible: the follow icon
	 * when the user is not following, the unfollow icon when they are.
	 */
	private ImageView mTv_follow, mTv_unfollow;
	private TextView mTv_follow_num;
	/**
	 * Shop coordinates as strings, set by the detail response and passed to the map screen.
	 */
	private String mXpoint, mYpoint;
	private String mPhoneNumber;
	private TextView mTv_business_time;
	private ImageView mIv_clock;
	private ImageView mIv_cover;
	private ImageView mIv_edit;
	private ImageView mIv_back;
	private TextView mTv_title;
	private TextView mTv_name;
	/**
	 * Last detail response. It stays null until the response arrives, which the cover click
	 * handler checks before using it.
	 */
	private MerchantModel mModel;
	private TextView mTv_photo_num;
	private TextView mTv_location;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.fragment_shop_detail, container, false);

		ViewPager viewPager = (ViewPager) layout.findViewById(R.id.viewpager);
		mScrollLayout = (ScrollableLayout) layout.findViewById(R.id.scrollableLayout);

		mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
			@Override
			public void onScroll(int currentY, int maxY) {
			}
		});

		// The host must supply arguments containing a "sid" string. Without any arguments,
		// getArguments() returns null and this line throws.
		mshopId = getArguments().getString("sid");

		PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) layout.findViewById(R.id.pagerStrip);

		// initView must run before setListener, because setListener attaches handlers to
		// mTv_location, mTv_follow, mTv_unfollow, mIv_cover and mIv_back, which are null until
		// initView assigns them.
		initView(layout);
		setListener(layout);
		getMerchantDetail();
		initFragmentPager(viewPager, pagerSlidingTabStrip, mScrollLayout);
		return layout;
	}

	public void initFragmentPager(ViewPager viewPager, PagerSlidingTabStrip pagerSlidingTabStrip, ScrollableLayout mScrollLayout) {

		fragmentList = new ArrayList<>();
		// NoticeFragment receives mXpoint and mYpoint as they stand when this line runs; the
		// detail response assigns those fields only inside its callback.
		mNoticeFragment = new NoticeFragment(mshopId, mXpoint, mYpoint);
		mGoodsFragment = new GoodsFragment(mshopId);
		mPostFragment = new PostFragment(mshopId);
		fragmentList.add(mNoticeFragment);
		fragmentList.add(mGoodsFragment);
		fragmentList.add(mPostFragment);

		List<String> titleList = new ArrayList<>();
		titleList.add("商家");
		titleList.add("商 品");
		titleList.add("帖 子");

		// The child fragment manager nests the tab fragments in this fragment's lifecycle. Titles
		// pair with fragmentList by index, so both lists must keep the same order and length.
		viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList, titleList));

		// The scroll helper needs to know which tab's content is scrolling so it can coordinate
		// with the header. Page 0 is shown first, so its fragment is registered before any page
		// change happens.
		mScrollLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
		pagerSlidingTabStrip.setViewPager(viewPager);
		pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				Log.e("onPageSelected","page:"+i);
				// Keeps the scroll container in step with the visible tab. For example, selecting
				// page 2 makes the post fragment the container.
				mScrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragmentList.get(i));
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		viewPager.setCurrentItem(0);
	}

	private void initView(View view) {
		mIv_edit = (ImageView) view.findViewById(R.id.iv_edit);
		mIv_back = (ImageView) view.findViewById(R.id.iv_back);
		mTv_title = (TextView) view.findViewById(R.id.tv_title);

		mTv_name = (TextView) view.findViewById(R.id.tv_name);
		mIv_clock = (ImageView) view.findViewById(R.id.iv_lock);
		mIv_cover = (ImageView) view.findViewById(R.id.iv_cover);
		mTv_photo_num = (TextView) view.findViewById(R.id.tv_photo_num);
		mTv_business_time = (TextView) view.findViewById(R.id.tv_business_time);
		mTv_location = (TextView) view.findViewById(R.id.tv_location);
		mTv_follow_num = (TextView) view.findViewById(R.id.tv_follow_num);
		mTv_follow = (ImageView) view.findViewById(R.id.tv_add_follow);
		mTv_unfollow = (ImageView) view.findViewById(R.id.tv_un_follow);
	}

	private void setListener(View view) {
		view.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		view.findViewById(R.id.iv_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ShopManageActivity.class));
			}
		});

		mTv_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map screen opens only when neither coordinate equals the empty string.
				if (!"".equals(mXpoint)&&!"".equals(mYpoint)) {
					startActivity(new Intent(getActivity(), BaseMapActivity.class).putExtra("x", mXpoint).putExtra("y", mYpoint));
				}
			}
		});

		view.findViewById(R.id.iv_mobile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in rather than placing the
				// call. Nothing happens when the number is the empty string.
				if (!"".equals(mPhoneNumber)) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNumber));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});

		mTv_follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The follow request is sent only when checkLogin returns true.
				if (LoginInfo.checkLogin(getActivity())) {
					addFollow();
				}
			}
		});

		mTv_unfollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginInfo.checkLogin(getActivity())) {
					unFollow();
				}
			}
		});

		mIv_cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires a loaded model with at least one atlas image. The viewer starts at
				// index 0 and receives the whole list as a Serializable extra.
				if (mModel != null && mModel.atlas != null && mModel.atlas.size() > 0) {
					List<String> imageList = mModel.atlas;
					Intent intent = new Intent(getActivity(), ShowBigImageActivity.class);
					intent.putExtra("index", 0);
					intent.putExtra("pic", (Serializable) imageList);
					startActivity(intent);
				}
			}
		});

		mIv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	private void getMerchantDetail() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", mshopId);
		// The user id is sent alongside the shop id; the response's isAttention field decides
		// which follow icon is shown.
		params.addBodyParameter("uid", LoginInfo.getID(getActivity()));
		HttpRequestFactory.sendPostRequest(getActivity(), "http://203.0.113.10:8080/index.php/api5/woyao/get_shops_info", params, new HttpRequestAdapter<GsonObjModel<MerchantModel>>() {

			@Override
			public void onParseSuccess(GsonObjModel<MerchantModel> response, String result) {
				// A null response leaves every header view as it was laid out.
				if (response != null) {
					mModel = response.resultCode;
					// The edit icon is shown only when the logged-in user's ID equals the shop's
					// userid, so only that user can reach ShopManageActivity through it.
					if(LoginInfo.getID(getActivity()).equals(mModel.userid)){
						mIv_edit.setVisibility(View.VISIBLE);
						mIv_edit.setImageResource(R.drawable.icon_shezhi);
					}
					mTv_title.setText(mModel.shops_name);
					mTv_name.setText(mModel.shops_name);
					BitmapHelp.setImageView(getActivity(), mIv_cover, mModel.thumb);
					DisplayMetrics dm = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Sizes the cover to the full screen width at a 4:3 ratio. For example, a
					// width of 1080 px gives 1080 * 3 / 4 = 810 px tall, using integer division.
					mIv_cover.setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels, dm.widthPixels * 3 / 4));
					mPhoneNumber = mModel.tellphone;
					mTv_business_time.setText(mModel.hours_start + "-" + mModel.hours_end);
					// The clock icon appears only for the exact range 00:00 to 23:59; any other
					// hours leave it at its layout visibility.
					if ("00:00".equals(mModel.hours_start) && "23:59".equals(mModel.hours_end)) {
						mIv_clock.setVisibility(View.VISIBLE);
					}
					mTv_location.setText(mModel.shops_address);
					mXpoint = mModel.xpoint;
					mYpoint = mModel.ypoint;
					mTv_photo_num.setText(mModel.photo_count);
					mTv_follow_num.setText(mModel.fans_nums);
					String isAttention = mModel.isAttention;
					// Only the string "1" counts as following. Any other value, including null,
					// shows the follow icon.
					if ("1".equals(isAttention)) {
						mTv_follow.setVisibility(View.GONE);
						mTv_unfollow.setVisibility(View.VISIBLE);
					} else {
						mTv_follow.setVisibility(View.VISIBLE);
						mTv_unfollow.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * 关注
	 */
	private void addFollow() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", mshopId);
		params.addBodyParameter("uid", LoginInfo.getID(getActivity()));
		// Unlike the detail request, this request also sends the login token.
		params.addBodyParameter("token", LoginInfo.getToken(getActivity()));
		HttpRequestFactory.sendPostRequest(getActivity(), "http://203.0.113.10:8080/index.php/api5/woyao/followed", params, new HttpRequestAdapter<GsonObjModel<String>>() {

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if (response != null) {
					// Only the icon visibility changes here; the follower count keeps the value
					// from the last detail response. The first tab then reloads through initData.
					mTv_follow.setVisibility(View.GONE);
					mTv_unfollow.setVisibility(View.VISIBLE);
					((NoticeFragment) fragmentList.get(0)).initData();
				}
			}

			// This override is empty, so an HTTP error code leaves both icons unchanged.
			@Override
			public void onHttpCodeIsError(BaseModel result) {
			}
		});
	}

	/**
	 * 取消关注
	 */
	private void unFollow() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", mshopId);
		params.addBodyParameter("uid", LoginInfo.getID(getActivity()));
		params.addBodyParameter("token", LoginInfo.getToken(getActivity()));
		HttpRequestFactory.sendPostRequest(getActivity(), "http://203.0.113.10:8080/index.php/api5/woyao/unfollow", params, new HttpRequestAdapter<GsonObjModel<String>>() {

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if (response != null) {
					// Mirrors addFollow: shows the follow icon, hides the unfollow icon, then
					// reloads the first tab. The follower count is not updated.
					mTv_follow.setVisibility(View.VISIBLE);
					mTv_unfollow.setVisibility(View.GONE);
					((NoticeFragment) fragmentList.get(0)).initData();
				}
			}

			@Override
			public void onHttpCodeIsError(BaseModel result) {
			}
		});
	}
}
