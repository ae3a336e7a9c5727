/*
 * Shows a city feed: a list of posts under a header that holds a category strip, an image carousel
 * and two fixed images. initData resets the list and fires three requests, and onNewDataComming
 * tells the answers apart by type. Category and image results build the header, and post lists go
 * to ListFragment. Category taps, pull-to-refresh, paging, county choice and the login, release
 * and delete broadcasts all re-request posts_city_bar with a user ID, a county ID and a category
 * id. Those values decide which posts are shown.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.core.activity.BaseActivity;
import com.core.fragment.ListFragment;
import com.core.utils.ImageUtils;
import com.talrolor.activity.PostDetailsActivity;
import com.talrolor.adapter.TrendsAdapter;
import com.talrolor.model.CityBarImageInfo;
import com.talrolor.model.ReleaseClassifyResult;
import com.talrolor.model.ShufflingInfo;
import com.talrolor.model.TrendsList;
import com.velderel.iwant.MainActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.util.LoadingUtil;
import com.velderel.iwant.widget.recycle.ImageCycleView;
import com.velderel.iwant.widget.recycle.ImageCycleViewListener;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class TrendsList2Frament extends ListFragment {

	private ListView listView; // 列表
	private SwipeRefreshLayout mRefreshLayout; // 下拉刷新
	private ImageView iv_go_top; // 返回顶部

	/**
	 * The latest first-page result, set by createAdapter. addDataToAdapter appends later pages to
	 * its list, which is the list object that was handed to TrendsAdapter.
	 */
	private TrendsList mInfo;

	private HorizontalScrollView hsv;
	private ImageCycleView mImageCycleView;
	private ImageView mIv_img1;
	private ImageView mIv_img2;

	private String currId; // 用户ID
	/**
	 * Null until set. The request paths fall back to the login county when it is null, and once a
	 * county is chosen it is kept across later reloads.
	 */
	private String  currCountryId; // 县级市ID
	/**
	 * Static, so every instance shares the selected category. 0 stands for all categories and is
	 * sent to the server as -1.
	 */
	private static int CLASSIFY = 0; // 分类ID

	/**
	 * The category list with the all entry inserted at index 0, so the list index, the strip child
	 * index and the view id all match.
	 */
	private ArrayList<ReleaseClassifyResult.ResultCode> mList;
	private LinearLayout ll_hsv;
	private TextView mTv_choose;
	private TextView mTv_classify;

	/**
	 * 获取ListView的资源ID
	 */
	@Override
	protected int getListViewId() {
		return R.id.lv_content;
	}

	/**
	 * 加载数据
	 */
	@Override
	public void onLoadingData() {
		bindLoadViews(new View[] { mRefreshLayout });
	}

	/**
	 * 重新加载数据
	 */
	@Override
	public void onReloadData() {
		initData();
	}

	/**
	 * 本Fragment里面三个请求(分类、轮播图、ListView) 判断是哪个请求
	 */
	@SuppressLint("NewApi")
	@Override
	public <T> void onNewDataComming(final T result) {
		// * 关闭刷新动画
		mRefreshLayout.setRefreshing(false);
		// * 关闭Loading动画
		LoadingUtil.close();

		// By this point every response, whatever its type, has stopped the refresh and loading
		// animations. Image results fill the carousel and the two side images.
		if (result instanceof CityBarImageInfo) {
			if (result == null)
				return;

			final CityBarImageInfo imageInfo = (CityBarImageInfo) result;
			final CityBarImageInfo.ResultCode shuffling = imageInfo
					.getResultCode();
			if (shuffling == null)
				return;

			// A carousel tap opens PostDetailsActivity with the tapped entry's fid and an img
			// flag. Carousel images load through BitmapHelp.
			if (null != shuffling.getTop()) {
				ArrayList<ShufflingInfo.ResultCode> topImage = shuffling
						.getTop();
				ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {

					@Override
					public void onImageClick(int position, View imageView) {
						// 实现点击跳转
						if (getContext() != null)
							startActivity(new Intent(getContext(),
									PostDetailsActivity.class).putExtra("fid",
									shuffling.getTop().get(position).getFid()
											+ "").putExtra("img", "img"));
					}

					@Override
					public void displayImage(String imageURL, ImageView imageView) {

						BitmapHelp.setImageView(getContext(), imageView,
								imageURL);
					}

				};
				mImageCycleView.setImageResources(topImage,
						mAdCycleViewListener);
				mImageCycleView.startImageCycle();
			}

			if (null != shuffling) {
				
				// The left and right images are paths appended to a fixed server URL, and each
				// image opens its own post when tapped.
				ImageUtils.getInstance(getContext()).setImage(mIv_img1,
						"http://203.0.113.10:8080" + shuffling.getLeft().getFile());
				ImageUtils.getInstance(getContext()).setImage(mIv_img2,
						"http://203.0.113.10:8080" + shuffling.getRight().getFile());
				
				mIv_img1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getContext(),
								PostDetailsActivity.class).putExtra("fid",
										shuffling.getLeft().getFid() + "").putExtra("img", "img"));
					}
				});
				
				mIv_img2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getContext(),
								PostDetailsActivity.class).putExtra("fid",
										shuffling.getRight().getFid() + "").putExtra("img", "img"));
					}
				});
			}

		} else if (result instanceof ReleaseClassifyResult) {

			mList = ((ReleaseClassifyResult) result).getResultCode();
			if (mList != null) {
				// The strip is built only while it is empty, so a repeated category response after
				// a reload adds no duplicate entries.
				if (ll_hsv.getChildCount() <= 0) {
					// The all entry is built locally with only a name and shows the icon_all
					// drawable instead of a server image.
					ReleaseClassifyResult.ResultCode resultCode = new ReleaseClassifyResult.ResultCode();
					resultCode.setName("全部");
					mList.add(0, resultCode);
					for (int i = 0; i < mList.size(); i++) {
						final ReleaseClassifyResult.ResultCode item = mList.get(i);
						View view = View.inflate(getContext(),
								R.layout.layout_classify, null);
						// The view id is the index. The click handler compares it with each
						// child's index so that only the tapped entry is highlighted.
						view.setId(i);
						ImageView img = (ImageView) view
								.findViewById(R.id.iv_img);
						TextView txt = (TextView) view
								.findViewById(R.id.tv_classify);
						View v_line = (View) view.findViewById(R.id.v_line);
						if (i == 0) {
							img.setImageResource(R.drawable.icon_all);
							txt.setTextColor(getResources().getColor(
									R.color.bg_title_bar));
							v_line.setVisibility(View.VISIBLE);
						} else {
							ImageUtils.getInstance(getContext()).setImage(img,
									"http://203.0.113.10:8080/" + item.getFile());
							v_line.setVisibility(View.INVISIBLE);
						}

						txt.setText(item.getName());

						ll_hsv.addView(view);

						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								for (int i = 0; i < ll_hsv.getChildCount(); i++) {
									View childAt = ll_hsv.getChildAt(i);
									TextView txt = (TextView) childAt
											.findViewById(R.id.tv_classify);
									View v_line = (View) childAt
											.findViewById(R.id.v_line);
									if (v.getId() == i) {
										txt.setTextColor(getResources()
												.getColor(R.color.bg_title_bar));
										v_line.setVisibility(View.VISIBLE);
									} else {
										txt.setTextColor(getResources()
												.getColor(R.color.black));
										v_line.setVisibility(View.INVISIBLE);
									}
								}

								
								// A tap reloads page 1 for the item's category and then stores
								// that id in CLASSIFY, so refresh and paging stay in the same
								// category.
								getClassifyData(item.getId());
								CLASSIFY = item.getId();
							}
						});
					}
				}
			}
		} else {
			// Other results, such as TrendsList pages, are handled by ListFragment.
			super.onNewDataComming(result);
		}
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void findView() {
		listView = (ListView) findViewById(R.id.lv_content);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		iv_go_top = (ImageView) findViewById(R.id.iv_go_top);
	}

	/**
	 * 设置点击监听
	 */
	@Override
	protected void setListener() {
		iv_go_top.setOnClickListener(this);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The category reload is delayed by 500 ms. It uses CLASSIFY, so the refreshed
				// list keeps the selected category.
				mRefreshLayout.setRefreshing(true);
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						getClassifyData(CLASSIFY);
						
					}
				}, 500);
				
			}
		});
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_go_top:
			// Scrolls the list back to its first row.
			getAdapterView().smoothScrollToPosition(0);
			break;
		}
	}

	/**
	 * 请求数据 三个请求
	 */
	@Override
	public void initData() {
		
		reset();
		selectAllClassify();
		
		getDataAccesser().access("/index.php/api5/woyao/get_forum_classify",
				new String[] {}, ReleaseClassifyResult.class,
				getCallBack(ReleaseClassifyResult.class));

		// The user ID is read from LoginInfo on every call, so a login broadcast picks up the new
		// ID.
		currId = LoginInfo.getID(getContext());
		if (currCountryId == null)
			currCountryId = LoginInfo.getCountryId(getContext());

		// The carousel request for the current county; the second value is fixed at 1.
		getDataAccesser().access("/index.php/api5/woyao/get_carousel",
				new String[] { currCountryId, "1" }, CityBarImageInfo.class,
				getCallBack(CityBarImageInfo.class));

		// Requests page 1 with up to 10 posts in category -1 (all), for the login county unless
		// another county was already set.
		getDataAccesser().access("/index.php/api5/woyao/posts_city_bar",
				new String[] { currId,  currCountryId,
						"-1", "10", "1" }, TrendsList.class,
				getCallBack(TrendsList.class));

	}

	/**
	 * The first page is "all", so later pages and the header follow it.
	 */
	private void selectAllClassify() {
		CLASSIFY = 0;
		// ll_hsv stays null until the header views are found, so a call before that only resets
		// CLASSIFY.
		if (ll_hsv != null) {
			for (int i = 0; i < ll_hsv.getChildCount(); i++) {
				View childAt = ll_hsv.getChildAt(i);
				((TextView) childAt.findViewById(R.id.tv_classify)).setTextColor(getResources()
						.getColor(i == 0 ? R.color.bg_title_bar : R.color.black));
				childAt.findViewById(R.id.v_line).setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	/**
	 * 按所选县级市请求列表
	 */
	public void initDataByCounty(String choose_county_id) {
		// Choosing a county drops the category back to all, and the county id replaces
		// currCountryId for later pages and refreshes. The category and carousel requests are not
		// repeated.
		reset();
		selectAllClassify();
		currId = LoginInfo.getID(getContext());
		currCountryId = choose_county_id;
		getDataAccesser().access("/index.php/api5/woyao/posts_city_bar",
				new String[] { currId,  currCountryId, "-1",
						"10", "1" }, TrendsList.class,
				getCallBack(TrendsList.class));
	}

	/**
	 * 注册广播监听并加载布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater) {
		// 登录成功后刷新
		registerReceiver("loginSuccess", new BaseActivity.OnBroadCastResultCallBack() {

			@Override
			public void onReceive(Context context, Intent intent) {
				reset();
				initData();
			}
		});

		// 发帖成功后按所选县级市刷新
		registerReceiver("releaseSuccess", new BaseActivity.OnBroadCastResultCallBack() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing county_id extra sets currCountryId to null, so initData falls back to
				// the login county.
				currCountryId = intent.getStringExtra("county_id");
				reset();
				initData();
			}
		});

		// 删除帖子后刷新
		registerReceiver("deleSuccess", new BaseActivity.OnBroadCastResultCallBack() {

			@Override
			public void onReceive(Context context, Intent intent) {
				reset();
				initData();
			}

		});

		return inflater.inflate(R.layout.fragment_common_list_samecity, null);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateHeaderView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.layout_citybar_header2,	null);
		return root;
	}

	@Override
	protected void findViewFromView(View headerView) {
		hsv = (HorizontalScrollView) headerView.findViewById(R.id.hsv);
		mTv_classify = (TextView) headerView.findViewById(R.id.tv_classify);
		ll_hsv = (LinearLayout) headerView.findViewById(R.id.ll_hsv);
		mImageCycleView = (ImageCycleView) headerView
				.findViewById(R.id.cycleView);
		mIv_img1 = (ImageView) headerView.findViewById(R.id.iv_img1);
		mIv_img2 = (ImageView) headerView.findViewById(R.id.iv_img2);
		mTv_choose = (TextView) headerView.findViewById(R.id.tv_choose);

	}

	@SuppressWarnings("unchecked")
	@Override
	protected BaseAdapter createAdapter(Object data) {
		mInfo = (TrendsList) data;

		// Fewer than 10 posts means the first page is also the last. For example, 7 results turn
		// off load-more right away.
		if (mInfo.getResultCode() == null || mInfo.getResultCode().size() < 10)
			closeLoadMore();

		return new TrendsAdapter(mInfo.getResultCode(), getContext(), 1);
	}

	@Override
	protected void addDataToAdapter(Object newData) {
		ArrayList<TrendsList.ResultCode> datas = ((TrendsList) newData).getResultCode();
		if (datas != null && datas.size() > 0) {
			// New posts are appended to the list. An empty or null page signals that there is no
			// more data.
			mInfo.getResultCode().addAll(((TrendsList) newData).getResultCode());
		} else {
			notifyNoMoreData();
		}
	}

	@Override
	protected void loadMore(int pageIndex) {
		// The all category is sent as -1, and this value is stored back into CLASSIFY, so a later
		// refresh sends -1 directly.
		if (CLASSIFY == 0)
			CLASSIFY = -1;

		currCountryId = currCountryId == null ? LoginInfo
				.getCountryId(getContext()) : currCountryId;
		// Uses the same parameter order as the first page: user ID, county ID, category, page size
		// 10, page number.
		getDataAccesser().access("/index.php/api5/woyao/posts_city_bar",
				new String[] { currId, currCountryId, CLASSIFY + "", "10",
						pageIndex + "" }, TrendsList.class,
				getCallBack(TrendsList.class));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// * reqeustCode : 在发起请求时的requestCode
		// * resultCode : 在结束回调页面时写入的resultCode
		// * intent data : 从目标页面回调的Intent
		if (requestCode == 233 && resultCode == Activity.RESULT_OK) { // 市区选中成功
			if (data != null) {
				String county_id = data.getStringExtra("id");
				String county_name = data.getStringExtra("name");
				setFragmentBar2LocationText(county_name);
				initDataByCounty(county_id);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			initData();
		}
	}

	/**
	 * 县级市选择--设置顶部的名称
	 */
	private void setFragmentBar2LocationText(String text) {
		// The host must be MainActivity with mFragmentBar2 set, otherwise the cast or the field
		// access fails.
		MainActivity main = (MainActivity) getActivity();
		main.mFragmentBar2.mTv_city_name.setText(text);
	}

	/**
	 * 分类数据
	 */
	protected void getClassifyData(int position) {
		
		// Always loads page 1 for the given category with the current login ID, and maps 0 to -1
		// for all.
		reset();
		
		currCountryId = currCountryId == null ? LoginInfo
				.getCountryId(getContext()) : currCountryId;
		if (position == 0) {
			position= -1;
		}
			
		getDataAccesser().access("/index.php/api5/woyao/posts_city_bar",
				new String[] { LoginInfo.getID(getContext()),
						currCountryId, position + "", "10", "1" },
				TrendsList.class, getCallBack(TrendsList.class));
	}

	/**
	 * dip转像素
	 */
	public static int dp2px(Context context, int dp) {
		float f = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel. For example, 10 dp at density 1.5 gives 15 + 0.5 = 15.5,
		// cast to 15, and 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * f + 0.5F);
	}
}
