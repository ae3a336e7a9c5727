/*
 * Lists merchants near the device's located city in a paged, pull-to-refresh RecyclerView,
 * filtered by shop type, category, county or business area, and sort order. The first location fix
 * stores the city and starts the first shop query. Each filter change records its choice in
 * fields, resets to page 1, clears mList and calls getShopData, which builds every request from
 * those fields. Three drop-down popups share one layout: category and county each use two linked
 * lists filled from the server, and the sort popup uses only the right list. A sequence counter
 * makes replies from a query that a later page-1 query replaced get dropped.
 */
package com.velderel.iwant.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.R;
import com.velderel.iwant.SearchNewActivity;
import com.velderel.iwant.activity.merchant.MerchantDetailActivity;
import com.velderel.iwant.adapter.LeftCateAdapter;
import com.velderel.iwant.adapter.RightCateAdapter;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.ClassifyModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.MerchantModel;
import com.velderel.iwant.model.TagModel;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.CommonPopupWindow;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;
import com.velderel.iwant.widget.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FragmentMerchant extends Fragment implements View.OnClickListener {
	// http 相关
	private List<MerchantModel> mList = new ArrayList<MerchantModel>();
	private ListView mLeftListView, mRightListView;
	// 左边列表
	private List<ClassifyModel> mLeftList = new ArrayList<ClassifyModel>();
	// 右边列表
	private List<TagModel> mRightList = new ArrayList<TagModel>();

	/** 直推用的适配器 **/
	private RecyclerViewAdapter mRecyclerViewAdapter;
	// 上拉下拉控件
	private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
	/**
	 * Page requested next; every filter change and pull-down refresh sets it to 1, and load-more
	 * increments it.
	 */
	private int pageIndex = 1;
	/** Bumped whenever a query restarts from page 1; older replies are ignored. */
	private int mShopRequestSeq;

	// 位置相关
	// 定位相关
	private LocationClient mLocClient;
	private String mLocationCity;// 地址
	/** 区县 */
	private List<County> mCountyList = new ArrayList<County>();
	private CountyAdapter mCountyAdapter;
	private List<Quan> mQuanList = new ArrayList<Quan>();
	/**
	 * mDistrictId is sent as district_id only when non-empty, so "" means no business-area filter.
	 */
	private String mCounty_name, mDistrictId = "";

	// 分类过滤用
	// 商家分类
	private String mShopType = "1";
	// 所属区县
	private String mCounty = "-1";
	// 一级分类
	private String mFirst_classify = "-1";
	/**
	 * Kept so that picking the "全部" entry in the second-level list can show the first-level name
	 * on the category tab.
	 */
	private String mFirst_classify_name = "";
	// 分类second_classify
	private String mSecond_classify = "";
	/**
	 * Rebuilt by getClassify; the category click handler calls notifyDataSetChanged on it after
	 * changing isSelected flags.
	 */
	private LeftCateAdapter mLeftCateAdapter;

	// 地理相关
	/** 百度地图相关 **/
	private boolean isFirstLocation = true;
	/**
	 * Registered on each LocationClient created in initLocation.
	 */
	private MyLocationListenner myListener;
	/** 定位动画 **/
	private RotateAnimation animation;
	/**
	 * Stays null until a sort entry is picked, and fans_nums is only sent when it is non-null.
	 */
	private String mSortId;

	/** 顶部按钮相关 **/
	// 顶部切换控件
	private TextView mTv_tag0, mTv_tag1;
	// 百度操作 /
	private ImageView mIv_location_progress;
	private TextView mTv_location;// 地址

	// 顶部切换背景
	private LinearLayout mLl_group;
	/** 回到顶部控件 **/
	private ImageView icon_back_to_top;
	/** 底部功能区关键字 **/
	private TextView mTv_cate_tag0, mTv_cate_tag1, mTv_cate_tag2;
	/** 底部功能区根布局 **/
	private LinearLayout mLl_cate_tag0, mLl_cate_tag1, mLl_cate_tag2;

	/**
	 * Taken from the root view when it is first inflated and kept for later calls.
	 */
	private Context mContext;
	private SharedPreferences mSharePreferences;
	/**
	 * Inflated once and reused when the fragment's view is recreated.
	 */
	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating only when no root exists keeps earlier view state, but initView, setListener
		// and initLocation still run on every call, so a new LocationClient is made each time.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_merchant, null);
			mContext = mRootView.getContext();
		}
		// A view can have only one parent, and adding a cached root that is still attached to an
		// old container throws, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		mSharePreferences = mContext.getSharedPreferences(LoginInfo.SP, Context.MODE_PRIVATE);
		initView();
		setListener();
		initLocation();
		return mRootView;
	}

	private void setListener() {
		mPullLoadMoreRecyclerView.getRecyclerView().setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Scrolling toward the top (dy < 0) hides the back-to-top button, scrolling down
				// shows it, and dy == 0 changes nothing.
				if (dy < 0) {
					icon_back_to_top.setVisibility(View.GONE);
				} else if (dy > 0) {
					icon_back_to_top.setVisibility(View.VISIBLE);
				}
			}
		});
		icon_back_to_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPullLoadMoreRecyclerView.scrollToTop();
			}
		});

		mRootView.findViewById(R.id.iv_location).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新定位
				// 开始
				if (null != mLocClient) {
					// Resetting the flag makes the next location fix set the city again and run
					// another getShopData with the current filters and page index.
					isFirstLocation = true;
					mLocClient.start();
					// 启动动画
					animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					// Each turn takes 1000 ms and setRepeatCount(10) allows 11 turns, about 11
					// seconds, unless onReceiveLocation cancels it first.
					animation.setDuration(1000);
					animation.setFillAfter(false);
					animation.setInterpolator(new LinearInterpolator());
					// 设置重复次数
					animation.setRepeatCount(10);
					mIv_location_progress.setAnimation(animation);

					animation.startNow();// 启动动画
				}
			}
		});
		mRootView.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SearchNewActivity.class));

			}
		});

		mTv_tag0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTv_tag0.setTextColor(getResources().getColor(R.color.white));
				mTv_tag1.setTextColor(getResources().getColor(R.color.bg_title_bar));
				mLl_group.setBackgroundResource(R.drawable.icon_merchant_nav_left);
				// Shop type "1" belongs to the left tab and "2" to the right one, and each tap
				// restarts the list from page 1.
				mShopType = "1";
				pageIndex = 1;
				mList.clear();
				getShopData();
			}
		});

		mTv_tag1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTv_tag0.setTextColor(getResources().getColor(R.color.bg_title_bar));
				mTv_tag1.setTextColor(getResources().getColor(R.color.white));
				mLl_group.setBackgroundResource(R.drawable.icon_merchant_nav_right);
				// Same reset as the left tab, so switching tabs raises the request sequence and
				// any pending reply for the other type is ignored.
				mShopType = "2";
				pageIndex = 1;
				mList.clear();
				getShopData();
			}
		});
	}

	private void initView() {
		icon_back_to_top = (ImageView) mRootView.findViewById(R.id.icon_back_to_top);

		mIv_location_progress = (ImageView) mRootView.findViewById(R.id.iv_location_progress);
		mTv_location = (TextView) mRootView.findViewById(R.id.tv_location);

		mTv_tag0 = (TextView) mRootView.findViewById(R.id.tv_tag0);
		mTv_tag0.setSelected(true);
		mTv_tag1 = (TextView) mRootView.findViewById(R.id.tv_tag1);
		mLl_group = (LinearLayout) mRootView.findViewById(R.id.ll_group);

		mTv_cate_tag0 = (TextView) mRootView.findViewById(R.id.tv_cate_tag0);
		mTv_cate_tag1 = (TextView) mRootView.findViewById(R.id.tv_cate_tag1);
		mTv_cate_tag2 = (TextView) mRootView.findViewById(R.id.tv_cate_tag2);
		mLl_cate_tag0 = (LinearLayout) mRootView.findViewById(R.id.ll_cate_tag0);
		mLl_cate_tag1 = (LinearLayout) mRootView.findViewById(R.id.ll_cate_tag1);
		mLl_cate_tag2 = (LinearLayout) mRootView.findViewById(R.id.ll_cate_tag2);

		mLl_cate_tag0.setOnClickListener(this);
		mLl_cate_tag1.setOnClickListener(this);
		mLl_cate_tag2.setOnClickListener(this);

		mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) mRootView.findViewById(R.id.recyclerview);
		// 开始就刷新一次
		mPullLoadMoreRecyclerView.setRefreshing(true);
		mPullLoadMoreRecyclerView.setFooterViewText("正在加载...");
		mPullLoadMoreRecyclerView.setFooterViewTextColor(R.color.text_general);
		mPullLoadMoreRecyclerView.setFooterViewBackgroundColor(R.color.divider);
		mPullLoadMoreRecyclerView.setLinearLayout();
		mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreListener());
		mPullLoadMoreRecyclerView.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.empty_view, null));
	}

	@Override
	public void onClick(View v) {
		if (R.id.ll_cate_tag0 == v.getId()) {
			// 弹出分类
			showDropDownPop(0);

		} else if (R.id.ll_cate_tag1 == v.getId()) {
			// 弹出区域
			showDropDownPop(1);

		} else if (R.id.ll_cate_tag2 == v.getId()) {
			// 弹出排序方式
			showDropDownPop(2);
		}
	}

	// 封装的popupwindow
	private CommonPopupWindow pop;

	/**
	 * 记录显示第几个下拉菜单 index 从0开始
	 * 
	 * @param index
	 */
	private void showDropDownPop(final int index) {
		// Category and county popups get half the screen height, while the two-row sort popup
		// wraps its content.
		int h = getActivity().getWindowManager().getDefaultDisplay().getHeight() / 2;
		if (2 == index) {
			h = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		// A new popup is built on every tap, and its list views replace mLeftListView and
		// mRightListView, which later callbacks use.
		pop = new CommonPopupWindow(getActivity(), R.layout.layout_merchant_cate, ViewGroup.LayoutParams.MATCH_PARENT, h) {

			@Override
			public void setUpPopupView(View view) {
				if (index == 0) {
					mLeftListView = (ListView) view.findViewById(R.id.listview_left);
					mRightListView = (ListView) view.findViewById(R.id.listview_right);
					// 设置点击事件
					mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// If the clicked entry has no second_level, the first loop pass
							// applies it as the whole filter, sends the query and returns;
							// otherwise the loop marks only the clicked entry as selected.
							for (int i = 0; i < mLeftList.size(); i++) {
								if (mLeftList.get(position).second_level != null) {
									if (i == position) {
										mLeftList.get(i).isSelected = true;
									} else {
										mLeftList.get(i).isSelected = false;
									}
								} else {
									// 点击一级菜单直推
									mFirst_classify_name = mLeftList.get(position).name;
									mTv_cate_tag0.setText(mFirst_classify_name);
									mFirst_classify = mLeftList.get(position).id;
									mSecond_classify = "-1";

									pageIndex = 1;
									mList.clear();
									getShopData();
									pop.dismiss();
									return;
								}
							}
							// 根据状态改变文本颜色
							mLeftCateAdapter.notifyDataSetChanged();
							// Reached only for entries that have a second level; the id and name
							// are stored so a later second-level pick can be combined with them.
							mFirst_classify = mLeftList.get(position).id;
							mFirst_classify_name = mLeftList.get(position).name;
							// Position 0 is the "全部分类" entry that getClassify prepends, so both
							// category ids go back to "-1".
							if (position == 0) {
								mTv_cate_tag0.setText("全部分类");
								mFirst_classify = "-1";
								// 取消二级菜单选定
								mSecond_classify = "-1";
								// 点击一级菜单直推
								pageIndex = 1;
								mList.clear();
								getShopData();
								pop.dismiss();
							} else {
								// 点击一级菜单更新二级菜单内容
								mRightList.clear();
								// The right list is rebuilt from the clicked entry's children each
								// time, with a "全部" entry of id "-1" put first.
								if (mLeftList.get(position).second_level != null) {
									mRightList.addAll(mLeftList.get(position).second_level);
								} else {
									mRightList.clear();
								}
								// Whether contains finds this new object depends on TagModel's
								// equality; if not found, the entry is inserted at index 0.
								TagModel secondLevel = new TagModel();
								secondLevel.id = "-1";
								secondLevel.name = "全部";
								if (!mRightList.contains(secondLevel))
									mRightList.add(0, secondLevel);
								mRightListView.setAdapter(new RightCateAdapter(mContext, mRightList));
							}
						}
					});
					// 设置点击事件
					mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							String name = mRightList.get(position).name;
							// Position 0 is the "全部" entry, so the tab shows the first-level name,
							// and "-1" is sent as second_classify.
							if (position == 0) {
								mTv_cate_tag0.setText(mFirst_classify_name);
							} else {
								mTv_cate_tag0.setText(name);
							}
							// 根据二级菜单选择id 重新请求数据
							mSecond_classify = mRightList.get(position).id;
							pageIndex = 1;
							mList.clear();
							getShopData();
							pop.dismiss();
						}
					});
					// 请求分类标签
					getClassify();
				} else if (index == 1) {
					mLeftListView = (ListView) view.findViewById(R.id.listview_left);
					mRightListView = (ListView) view.findViewById(R.id.listview_right);
					// 二级联动
					// 设置点击事件
					mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Counties with a non-empty second_level open their business areas on
							// the right; all others, including the prepended "全部区域" entry, apply
							// immediately in the else branch.
							if (mCountyList.get(position).second_level != null
									&& mCountyList.get(position).second_level.size() != 0) {
								for (int i = 0; i < mCountyList.size(); i++) {
									if (i == position) {
										mCountyList.get(i).isSelected = true;
									} else {
										mCountyList.get(i).isSelected = false;
									}
								}
								mCountyAdapter.notifyDataSetChanged();
								// The county id is stored now, but no query runs until a business
								// area is picked on the right.
								mCounty = mCountyList.get(position).area_id;
								mCounty_name = mCountyList.get(position).area_name;
								// 更换了区县
								if (position == 0) {
									mTv_cate_tag1.setText("全部区域");
									// 手动把区 id设置为空
									mCounty = "-1";
									mDistrictId = "";
									pageIndex = 1;
									mList.clear();
									getShopData();
									pop.dismiss();
								} else {
									// 更新二级菜单
									// 点击一级菜单更新二级菜单内容
									mQuanList.clear();
									if (mCountyList.get(position).second_level != null
											&& mCountyList.get(position).second_level.size() > 0) {
										mQuanList.addAll(mCountyList.get(position).second_level);
									} else {
										mQuanList.clear();
									}
									// A "全部商圈" entry with disid "-1" goes first, so position 0 on
									// the right keeps the whole county.
									Quan secondLevel = new Quan();
									secondLevel.disid = "-1";
									secondLevel.district_name = "全部商圈";
									if (!mQuanList.contains(secondLevel))
										mQuanList.add(0, secondLevel);
									mRightListView
											.setAdapter(new QuanAdapter(mContext, mQuanList, R.layout.item_right_cate));
								}
							} else {
								// Picking a county without areas drops any business-area filter;
								// for "全部区域" the area_id is "-1".
								mTv_cate_tag1.setText(mCountyList.get(position).area_name);
								mCounty = mCountyList.get(position).area_id;
								mDistrictId = "";
								pageIndex = 1;
								mList.clear();
								getShopData();
								pop.dismiss();
							}
						}
					});
					// 设置点击事件
					mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							String name = mQuanList.get(position).district_name;
							// For position 0 the tab shows the county name; disid "-1" is
							// non-empty, so it is still sent as district_id.
							if (position == 0) {
								mTv_cate_tag1.setText(mCounty_name);
							} else {
								mTv_cate_tag1.setText(name);
							}
							mDistrictId = mQuanList.get(position).disid;

							pageIndex = 1;
							mList.clear();
							getShopData();
							pop.dismiss();
						}
					});
					// 获取区域
					getCountyById();
				}

				// Checked separately from the 0/1 chain, and it only hides the left list because
				// sorting has one level.
				if (index == 2) {
					mLeftListView = (ListView) view.findViewById(R.id.listview_left);
					mRightListView = (ListView) view.findViewById(R.id.listview_right);
					mLeftListView.setVisibility(View.GONE);
					setSort();
				}
			}
		};
		pop.showAsDropDown(mRootView.findViewById(R.id.ll_cate_group), 0, 0);
	}

	private void getShopData() {
		// A page-1 query raises mShopRequestSeq and redraws the adapter, which callers have
		// already emptied by clearing mList; load-more pages keep the same value and so append.
		// Example: with the value at 3, tapping the other tab makes it 4, and the older reply
		// carrying 3 is discarded.
		if (pageIndex == 1) {
			mShopRequestSeq++;
			if (mRecyclerViewAdapter != null) {
				mRecyclerViewAdapter.notifyDataSetChanged();
			}
		}
		// Captured so the callback can check that no newer page-1 query has started since this one
		// was sent.
		final int requestSeq = mShopRequestSeq;
		RequestParams params = new RequestParams();
		// 定位当前城市获取的纬度和经度
		params.addBodyParameter("lat", mSharePreferences.getString("Latitude", ""));
		params.addBodyParameter("lon", mSharePreferences.getString("Longitude", ""));
		// 商家类型
		params.addBodyParameter("type", mShopType);
		// mLocationCity is set only by the first location fix after isFirstLocation was true.
		params.addBodyParameter("area_name", mLocationCity);
		params.addBodyParameter("area_id", mSharePreferences.getString("LocationCounty_ID", ""));
		// 判断地区id是否是空
		if (!TextUtils.isEmpty(mDistrictId)) {
			// Sent only when non-empty; both county paths set it to "" to drop the business-area
			// filter.
			params.addBodyParameter("district_id", mDistrictId);
		}
		if (mSortId != null) {
			params.addBodyParameter("fans_nums", mSortId);
		}
		params.addBodyParameter("first_classify", mFirst_classify);
		// Empty by default, so second_classify is left out until a category choice sets it, after
		// which "-1" is sent.
		if (!TextUtils.isEmpty(mSecond_classify)) {
			params.addBodyParameter("second_classify", mSecond_classify);
		}
		// 所在区id
		params.addBodyParameter("county", mCounty);
		// Ten shops per page; the server's reply for pageindex N is appended after earlier pages.
		params.addBodyParameter("pagesize", "10");
		params.addBodyParameter("pageindex", pageIndex + "");
		HttpRequestFactory.sendPostRequest("http://203.0.113.10:8080/index.php/api5/woyao/get_shops_lists", params,
				new HttpRequestAdapter<GsonObjModel<List<MerchantModel>>>() {
					@Override
					public void onEnd() {
						// Runs for every reply, including discarded ones, so the refresh or
						// load-more indicator always stops.
						mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
						super.onEnd();
					}

					@Override
					public void onHttpCodeIsError(BaseModel result) {
						ToastUtil.show(result.message);
					}

					@Override
					public void onParseSuccess(GsonObjModel<List<MerchantModel>> response, String result) {
						// Stale replies are dropped here, so they never append to a list that
						// already belongs to newer filters.
						if (response != null && requestSeq == mShopRequestSeq) {
							List<MerchantModel> list = response.resultCode;
							// The results go into mList, the same list the adapter holds, so
							// setList below passes the same reference again.
							mList.addAll(list);

							// 创建Adapter.
							if (mRecyclerViewAdapter == null) {
								// The adapter is made on the first accepted reply and reused for
								// every later one.
								mRecyclerViewAdapter = new RecyclerViewAdapter(mContext, mList);
								mPullLoadMoreRecyclerView.setAdapter(mRecyclerViewAdapter);
							} else {
								mRecyclerViewAdapter.setList(mList);
								mRecyclerViewAdapter.notifyDataSetChanged();
							}

							// The click listener is set again on each accepted reply and opens the
							// detail page with the tapped row's sid.
							mRecyclerViewAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
								@Override
								public void onItemClick(View view, MerchantModel position) {
									startActivity(new Intent(mContext, MerchantDetailActivity.class).putExtra("id",
											position.sid));
								}
							});

						}
					}
				});
	}

	/**
	 * 获取分类标签
	 */
	private void getClassify() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginInfo.getID(mContext));
		params.addBodyParameter("token", LoginInfo.getToken(mContext));
		HttpRequestFactory.sendPostRequest(getActivity(),
				"http://203.0.113.10:8080/index.php/api5/woyao/get_wyshops_classify", params,
				new HttpRequestAdapter<GsonObjModel<List<ClassifyModel>>>() {
					@Override
					public void onParseSuccess(GsonObjModel<List<ClassifyModel>> response, String result) {
						if (response != null) {
							// The field is replaced by the server's list, so the "全部分类" entry is
							// added again to each newly fetched list.
							mLeftList = response.resultCode;
							// 插入一个全部
							ClassifyModel model = new ClassifyModel();
							model.name = "全部分类";
							model.id = "-1";
							// Index 0 is the "all" entry that the left-click handler treats as
							// position 0.
							mLeftList.add(0, model);
							mLeftCateAdapter = new LeftCateAdapter(mContext, mLeftList);
							mLeftListView.setAdapter(mLeftCateAdapter);
						}
					}
				});
	}

	/**
	 * 获取区县列表
	 */
	private void getCountyById() {
		RequestParams params = new RequestParams();
		// Uses the same stored county id that getShopData sends as area_id.
		params.addBodyParameter("area_id", mSharePreferences.getString("LocationCounty_ID", ""));
		params.addBodyParameter("sourceof", "1");
		HttpRequestFactory.sendPostRequest(mContext,
				"http://203.0.113.10:8080/index.php/api5/woyao/get_county_by_areaid", params,
				new HttpRequestAdapter<GsonObjModel<List<County>>>() {
					@Override
					public void onParseSuccess(GsonObjModel<List<County>> response, String result) {
						if (response != null) {
							// The county list is replaced in the same way, with "全部区域" (area_id
							// "-1") prepended for position 0.
							mCountyList = response.resultCode;
							// 插入一个全部
							County city = new County();
							city.area_id = "-1";
							city.area_name = "全部区域";
							mCountyList.add(0, city);
							mCountyAdapter = new CountyAdapter(mContext, mCountyList, R.layout.item_left_cate);
							mLeftListView.setAdapter(mCountyAdapter);
						}
					}

					@Override
					public void onHttpCodeIsError(BaseModel result) {
						ToastUtil.show(result.message);
					}
				});
	}

	/**
	 * 设置排序方式
	 */
	protected void setSort() {
		// Builds the two fixed sort choices in place, with no request; the chosen id is sent as
		// fans_nums.
		final List<SortModel> list = new ArrayList<SortModel>();
		SortModel model1 = new SortModel();
		model1.id = "0";
		model1.name = "离我最近";
		SortModel model2 = new SortModel();
		// "0" is shown as nearest first and "-1" as by fan count.
		model2.id = "-1";
		model2.name = "粉丝人数";
		list.add(model1);
		list.add(model2);
		mRightListView.setAdapter(new SortAdapter(mContext, list, R.layout.item_left_cate_no_arrow));
		mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Storing the id makes every later query, including load-more pages, use this sort
				// until another is picked.
				mSortId = list.get(position).id;
				mTv_cate_tag2.setText(list.get(position).name);
				pageIndex = 1;
				mList.clear();
				getShopData();
				pop.dismiss();
			}
		});
	}

	/**
	 * Binds name, opening hours as "start-end", fan count, distance and thumbnail into an item
	 * layout through MyViewHolder.
	 */
	class ShopAdapter extends MyCommonAdapter<MerchantModel> {
		private Context context;
		private List<MerchantModel> list;

		public ShopAdapter(Context context, List<MerchantModel> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_title, list.get(position).shops_name);
			holder.setText(R.id.tv_business_time, list.get(position).hours_start + "-" + list.get(position).hours_end);
			holder.setText(R.id.tv_follow_num, list.get(position).fans_nums);
			holder.setText(R.id.tv_distance, list.get(position).range);
			holder.setImageView(context, R.id.iv_image, list.get(position).thumb);
		}
	}

	/**
	 * One row of the sort popup: the id sent to the server and the label shown on the tab.
	 */
	class SortModel {
		public String id;
		public String name;
	}

	class SortAdapter extends MyCommonAdapter<SortModel> {
		private Context context;
		private List<SortModel> list;

		public SortAdapter(Context context, List<SortModel> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_name, list.get(position).name);
		}
	}

	/**
	 * A business area inside a county; disid is sent as district_id.
	 */
	public class Quan {
		public String district_name, disid;
	}

	class QuanAdapter extends MyCommonAdapter<Quan> {
		private Context context;
		private List<Quan> list;

		public QuanAdapter(Context context, List<Quan> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_name, list.get(position).district_name);
		}
	}

	/**
	 * A county from get_county_by_areaid, with its business areas in second_level and isSelected
	 * driving the highlight in CountyAdapter.
	 */
	public class County {
		public String area_name, area_id;
		public boolean isSelected;
		public List<Quan> second_level;
	}

	/**
	 * Shows the selected county in orange, the others in the general text color, and an arrow only
	 * when the county has business areas.
	 */
	class CountyAdapter extends MyCommonAdapter<County> {
		private Context context;
		private List<County> list;

		public CountyAdapter(Context context, List<County> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			TextView text = holder.getText(R.id.tv_name);
			text.setText(list.get(position).area_name);
			// 控制左边颜色变化
			if (list.get(position).isSelected) {
				text.setTextColor(context.getResources().getColor(R.color.text_orange));
			} else {
				text.setTextColor(context.getResources().getColor(R.color.text_general));
			}
			TextView tv_arrow = holder.getText(R.id.tv_arrow);
			// 根据有无下级动态显示箭头
			if (list.get(position).second_level == null || list.get(position).second_level.size() == 0) {
				// A null or empty second_level hides the arrow, matching the click handler, which
				// applies such counties at once.
				tv_arrow.setVisibility(View.GONE);
			} else {
				tv_arrow.setVisibility(View.VISIBLE);
			}
		}
	}

	// 初始化定位
	private void initLocation() {

		// 定位初始化
		myListener = new MyLocationListenner();
		// The client is only configured here; it runs after onResume calls start, and it is
		// stopped after the first received fix.
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开gps
		option.setCoorType("gcj02"); // 设置坐标类型
		// Sets a 30000 ms scan interval, though onReceiveLocation stops the client after each fix.
		option.setScanSpan(30000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The address label updates on every fix, but only the first one after isFirstLocation
			// was set picks the city and loads shops.
			if (location != null) {
				mTv_location.setText(location.getAddrStr());
				if (isFirstLocation) {
					isFirstLocation = false;
					mLocationCity = location.getCity();
					getShopData();
				}
			}
			// Stopping after any callback, even a null location, ends the fix; tapping the
			// location icon or resuming starts it again.
			if (null != mLocClient) {
				mLocClient.stop();
			}
			if (animation != null)
				animation.cancel();
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	@Override
	public void onPause() {
		// 停止百度定位
		if (null != mLocClient) {
			// Matches the start in onResume, so the client does not run while the fragment is not
			// in the foreground.
			mLocClient.stop();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// 开始百度定位
		if (null != mLocClient) {
			// Starting here means each return to the fragment asks for a fresh fix, which updates
			// the address label.
			mLocClient.start();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 退出时停止定位
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}

	// 上拉下拉监听
	class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
		@Override
		public void onRefresh() {
			// A refresh clears the list and raises the request sequence through getShopData, so
			// any pending load-more reply is ignored.
			pageIndex = 1;
			mList.clear();
			getShopData();
		}

		@Override
		public void onLoadMore() {
			// The sequence is unchanged, so the reply for this page is appended to mList.
			pageIndex++;
			getShopData();
		}
	}

	/**
	 * 直推列表recyclerview的Adapter
	 */
	public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> implements
			View.OnClickListener {

		/**
		 * Holds the same list as the fragment's mList when built by getShopData.
		 */
		private List<MerchantModel> list;
		private Context context;

		private OnRecyclerViewItemClickListener mOnItemClickListener;

		public List<MerchantModel> getList() {
			return list;
		}

		public void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
			mOnItemClickListener = onRecyclerViewItemClickListener;
		}

		public void setList(List<MerchantModel> list) {
			this.list = list;
		}

		/**
		 * 移除所有的数据,用于刷新列表
		 */
		public void removeAllDataList() {
			// Removing a list's own contents from itself empties it, which empties mList as well
			// when the two are shared.
			list.removeAll(list);
		}

		public RecyclerViewAdapter(Context context, List<MerchantModel> dataList) {
			list = dataList;
			this.context = context;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merchant, parent, false);
			// One listener for all rows; it finds the row's data through the tag set in
			// onBindViewHolder.
			v.setOnClickListener(this);
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			holder.tv_title.setText(list.get(position).shops_name);
			holder.tv_business_time.setText(list.get(position).hours_start + "-" + list.get(position).hours_end);
			holder.tv_follow_num.setText(list.get(position).fans_nums);
			holder.tv_distance.setText(list.get(position).range);
			BitmapHelp.setImageView(context, holder.iv_image, list.get(position).thumb);

			// The tag is set again on every bind, so a recycled view always carries the model of
			// the row it now shows.
			holder.itemView.setTag(list.get(position));
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		@Override
		public void onClick(View v) {
			// Clicks before getShopData has set a listener do nothing.
			if (mOnItemClickListener != null) {
				// 注意这里使用getTag方法获取数据
				mOnItemClickListener.onItemClick(v, (MerchantModel) v.getTag());
			}
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			public TextView tv_title, tv_business_time, tv_follow_num, tv_distance;
			public ImageView iv_image;

			public ViewHolder(View itemView) {
				super(itemView);
				tv_title = (TextView) itemView.findViewById(R.id.tv_title);
				tv_business_time = (TextView) itemView.findViewById(R.id.tv_business_time);
				tv_follow_num = (TextView) itemView.findViewById(R.id.tv_follow_num);
				tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);

				iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
			}
		}

	}

	/**
	 * Gets the tapped row's view and its MerchantModel, taken from the view's tag.
	 */
	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, MerchantModel data);

	}
}
