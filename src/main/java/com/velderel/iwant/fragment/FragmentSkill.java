/*
 * Shows a paged, filterable list of people with skills, loaded from the server ten rows at a time
 * into a pull-to-refresh RecyclerView. onCreateView binds the views, and getData posts the current
 * filters (category, county, sort, gender, tab type) with pageIndex, then appends the reply to
 * mList, which the adapter displays. The three header buttons open drop-down popups through
 * showDropDownPop: categories and counties are fetched from the server, while the sort options are
 * built locally. Most choices, a tab switch or a pull-to-refresh reset pageIndex to 1, clear mList
 * and call getData again. mRequestSeq stops a reply from an older page-1 query from being appended
 * to a newer one.
 */
package com.velderel.iwant.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.R;
import com.velderel.iwant.SearchNewActivity;
import com.velderel.iwant.activity.personal.PersonalZoneActivity;
import com.velderel.iwant.adapter.LeftCateAdapter;
import com.velderel.iwant.adapter.RightCateAdapter;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.ClassifyModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.HotCity;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.TagModel;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.CommonPopupWindow;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;
import com.velderel.iwant.widget.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that the three category header layouts can share one click handler
 * that picks the popup to open.
 */
public class FragmentSkill extends Fragment implements OnClickListener {
	private Context mContext;
	/**
	 * Inflated once and kept across onCreateView calls, so the fragment reuses the same view tree
	 * each time it is shown.
	 */
	private View mRootView;
	private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;// 上拉刷新
	private RecyclerViewAdapter mRecyclerViewAdapter;
	private ImageView icon_back_to_top;// 返回顶部
	private SharedPreferences mSharePreferences;

	/**
	 * The adapter holds this same list object, so clearing or appending here changes what the
	 * RecyclerView shows once it is notified.
	 */
	private List<ResultModel> mList = new ArrayList<ResultModel>();

	private LinearLayout mLl_cate_tag0;
	private LinearLayout mLl_cate_tag1;
	private LinearLayout mLl_cate_tag2;
	private TextView mTv_cate_tag0;
	private TextView mTv_cate_tag1;
	private TextView mTv_cate_tag2;

	private CommonPopupWindow pop;
	private ListView mLeftListView;
	private ListView mRightListView;
	private List<ClassifyModel> mLeftList = new ArrayList<ClassifyModel>();
	private LeftCateAdapter mLeftCateAdapter;
	private List<TagModel> mRightList = new ArrayList<TagModel>();
	/**
	 * 1-based page sent as "pageindex"; page-1 loads start a new query and onLoadMore moves to the
	 * next page.
	 */
	private int pageIndex = 1;
	/** Bumped whenever a query restarts from page 1; older replies are ignored. */
	private int mRequestSeq;
	/**
	 * "-1" is also the area_id of the "全部区域" entry that getCountyById prepends, so choosing that
	 * entry restores this default.
	 */
	private String mCounty = "-1";
	/**
	 * Sent as "fans_nums"; the default "-1" equals the id of the "粉丝人数" sort entry built in
	 * setSort.
	 */
	private String mSortId = "-1";
	private String mFirst_classify = "-1";
	/**
	 * Kept so the right-hand "全部" entry can label the header with the chosen first-level category.
	 */
	private String mFirst_classify_name = "";
	private String mSecond_classify = "-1";
	/**
	 * Empty until setSort picks "只看男" or "只看女"; the other sort entries reset it to empty.
	 */
	private String mGender = "";
	private List<HotCity> mCountyList;

	/**
	 * Either "1" or "2", set by the tv_tag0 and tv_tag1 tabs and sent as "type".
	 */
	private String mType = "1";// 默认=1
	private TextView mTv_tag0;
	private TextView mTv_tag1;
	private LinearLayout mLl_group;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext is taken from the inflated view, so it is only assigned on the first pass.
		if (null == mRootView) {
			mRootView = inflater.inflate(R.layout.fragment_skill, null);
			mContext = mRootView.getContext();
		}
		// A view can have only one parent, so the reused root is detached from the container it
		// was last added to before it is returned again.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		mSharePreferences = mContext.getSharedPreferences(LoginInfo.SP,
				Activity.MODE_PRIVATE);
		// Runs on every onCreateView, so views are looked up again and the refresh indicator is
		// switched back on.
		initView();
		// Restart from page 1 with an empty list, and notify an existing adapter so it stops
		// showing the old rows before the new reply arrives.
		pageIndex = 1;
		mList.clear();
		if (null != mRecyclerViewAdapter) {
			mRecyclerViewAdapter.notifyDataSetChanged();
		}
		getData();
		setListener();

		return mRootView;
	}

	private void setListener() {
		mPullLoadMoreRecyclerView.getRecyclerView().setOnScrollListener(
				new RecyclerView.OnScrollListener() {

					@Override
					public void onScrolled(RecyclerView recyclerView, int dx,
							int dy) {
						super.onScrolled(recyclerView, dx, dy);
						// Scrolling up (negative dy) hides the back-to-top icon and scrolling down
						// shows it; dy of 0 leaves it unchanged.
						if (dy < 0) {
							icon_back_to_top.setVisibility(View.GONE);
						} else if (dy > 0) {
							icon_back_to_top.setVisibility(View.VISIBLE);
						}
					}
				});
		icon_back_to_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPullLoadMoreRecyclerView.scrollToTop();
			}
		});
		mRootView.findViewById(R.id.iv_search).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext,
								SearchNewActivity.class));
					}
				});
		mTv_tag0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting a tab recolours both labels, swaps the group background, sets mType
				// and reloads from page 1.
				mTv_tag0.setTextColor(getResources().getColor(R.color.white));
				mTv_tag1.setTextColor(getResources().getColor(
						R.color.bg_title_bar));
				mLl_group
						.setBackgroundResource(R.drawable.icon_merchant_nav_left);
				mType = "1";
				pageIndex = 1;
				mList.clear();
				getData();
			}
		});
		mTv_tag1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTv_tag0.setTextColor(getResources().getColor(
						R.color.bg_title_bar));
				mTv_tag1.setTextColor(getResources().getColor(R.color.white));
				mLl_group
						.setBackgroundResource(R.drawable.icon_merchant_nav_right);
				mType = "2";
				pageIndex = 1;
				mList.clear();
				getData();
			}
		});
	}

	private void initView() {
		icon_back_to_top = (ImageView) mRootView
				.findViewById(R.id.icon_back_to_top);
		// 分类
		mTv_cate_tag0 = (TextView) mRootView.findViewById(R.id.tv_cate_tag0);
		mTv_cate_tag1 = (TextView) mRootView.findViewById(R.id.tv_cate_tag1);
		mTv_cate_tag2 = (TextView) mRootView.findViewById(R.id.tv_cate_tag2);
		mLl_cate_tag0 = (LinearLayout) mRootView.findViewById(R.id.ll_cate_tag0);
		mLl_cate_tag1 = (LinearLayout) mRootView.findViewById(R.id.ll_cate_tag1);
		mLl_cate_tag2 = (LinearLayout) mRootView.findViewById(R.id.ll_cate_tag2);
		mLl_cate_tag0.setOnClickListener(this);
		mLl_cate_tag1.setOnClickListener(this);
		mLl_cate_tag2.setOnClickListener(this);
		// 标签
		mTv_tag0 = (TextView) mRootView.findViewById(R.id.tv_tag0);
		mTv_tag0.setSelected(true);
		mTv_tag1 = (TextView) mRootView.findViewById(R.id.tv_tag1);
		mLl_group = (LinearLayout) mRootView.findViewById(R.id.ll_group);

		mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) mRootView
				.findViewById(R.id.recyclerview);
		// The indicator stays on until the request's onEnd calls setPullLoadMoreCompleted.
		mPullLoadMoreRecyclerView.setRefreshing(true);
		mPullLoadMoreRecyclerView.setFooterViewText("正在加载...");
		mPullLoadMoreRecyclerView.setFooterViewTextColor(R.color.text_general);
		mPullLoadMoreRecyclerView
				.setFooterViewBackgroundColor(R.color.divider);
		mPullLoadMoreRecyclerView.setLinearLayout();
		mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreListener());
		// Empty view shown when the list has no rows.
		mPullLoadMoreRecyclerView.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.empty_view, null)); 
	}

	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, ResultModel resultModel);
	}

	/**
	 * Binds ResultModel rows to item_skill_person views; each row view carries its model as a tag
	 * so a single click handler can tell which row was clicked.
	 */
	public class RecyclerViewAdapter extends
			RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> implements
			View.OnClickListener {
		private List<ResultModel> list;
		private OnRecyclerViewItemClickListener mOnItemClickListener;
		private Context context;

		public List<ResultModel> getList() {
			return list;
		}

		public void setOnItemClickListener(
				OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
			this.mOnItemClickListener = onRecyclerViewItemClickListener;
		}

		public void setList(List<ResultModel> list) {
			this.list = list;
		}

		public void removeAllDataList() {
			// Removing the list's own contents from itself empties it.
			list.removeAll(list);
		}

		public RecyclerViewAdapter(Context context, List<ResultModel> list) {
			this.list = list;
			this.context = context;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_skill_person, parent, false);
			v.setOnClickListener(this);
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			holder.nickname.setText(list.get(position).nickname);
			holder.tellphone.setText(list.get(position).tellphone);
			holder.skills.setText(list.get(position).skills);
			holder.user_fans_nums.setText(list.get(position).user_fans_nums);
			BitmapHelp.setImageView(context, holder.avatar,
					list.get(position).avatar);
			// The gender icon is set only for the two values "男" and "女"; for any other value the
			// image view is left as it is.
			if ("男".equals(list.get(position).gender)) {
				holder.gender.setImageResource(R.drawable.icon_male);
			} else if ("女".equals(list.get(position).gender)) {
				holder.gender.setImageResource(R.drawable.icon_female);
			}
			// Read back in onClick to hand the clicked row's model to the listener.
			holder.itemView.setTag(list.get(position));
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			public TextView nickname;
			public TextView tellphone;
			public TextView skills;
			public TextView user_fans_nums;
			public ImageView avatar;
			public ImageView gender;

			public ViewHolder(View itemView) {
				super(itemView);
				nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
				tellphone = (TextView) itemView.findViewById(R.id.tv_mobile);
				skills = (TextView) itemView.findViewById(R.id.tv_skill);
				user_fans_nums = (TextView) itemView.findViewById(R.id.tv_num);
				avatar = (ImageView) itemView.findViewById(R.id.iv_image);
				gender = (ImageView) itemView.findViewById(R.id.iv_gender);
			}
		}

		@Override
		public void onClick(View v) {
			// Clicks do nothing until getData has set a listener after a reply.
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(
						v,
						(ResultModel) v.getTag());
			}
		}
	}

	/**
	 * Pull-down refresh restarts from page 1; reaching the end loads the next page into the same
	 * list.
	 */
	class PullLoadMoreListener implements
			PullLoadMoreRecyclerView.PullLoadMoreListener {

		@Override
		public void onRefresh() {
			pageIndex = 1;
			mList.clear();
			getData();
		}

		@Override
		public void onLoadMore() {
			// The page number is raised before the request, so after page 1 the next call asks for
			// page 2 and its rows are appended below.
			pageIndex++;
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.ll_cate_tag0 == v.getId()) {
			showDropDownPop(0);
		} else if (R.id.ll_cate_tag1 == v.getId()) {
			showDropDownPop(1);
		} else if (R.id.ll_cate_tag2 == v.getId()) {
			showDropDownPop(2);
		}
	}

	private void showDropDownPop(final int index) {
		// Category and county popups take half the display height; the sort popup sizes to its
		// content.
		int h = getActivity().getWindowManager().getDefaultDisplay().getHeight() / 2;
		if (2 == index) {
			h = LayoutParams.WRAP_CONTENT;
		}
		pop = new CommonPopupWindow(getActivity(),
				R.layout.layout_merchant_cate, LayoutParams.MATCH_PARENT, h) {
			@Override
			public void setUpPopupView(View view) {
				// index 0 is the two-column category picker, 1 the county list and 2 the sort and
				// gender options; the last two hide the left column and use only the right one.
				if (0 == index) {
					mLeftListView = (ListView) view
							.findViewById(R.id.listview_left);
					mRightListView = (ListView) view
							.findViewById(R.id.listview_right);
					mLeftListView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// An entry with a second level is highlighted and its
									// subcategories are shown on the right without reloading,
									// unless it is the first entry, which applies "全部分类" directly.
									if (null != mLeftList.get(position).second_level) {
										for (int i = 0; i < mLeftList.size(); i++) {
											if (i == position) {
												mLeftList.get(i).isSelected = true;
											} else {
												mLeftList.get(i).isSelected = false;
											}
										}
										mLeftCateAdapter.notifyDataSetChanged();
										// Stored before the position check, so choosing a
										// subcategory later sends this id as first_classify.
										mFirst_classify = mLeftList.get(position).id;
										mFirst_classify_name = mLeftList.get(position).name;
										if (position == 0) {
											mTv_cate_tag0.setText("全部分类");
											mFirst_classify = "-1";
											mSecond_classify = "-1";
											pageIndex = 1;
											mList.clear();
											getData();
											pop.dismiss();
										} else {
											// The right list is rebuilt by copying second_level
											// into mRightList, so inserting the "全部" entry below
											// does not add it to the model's own list.
											mRightList.clear();
											if (null != mLeftList.get(position).second_level) {
												mRightList
														.addAll(mLeftList.get(position).second_level);
											} else {
												mRightList.clear();
											}
											// A "全部" entry with id "-1" is put at position 0; the
											// right-list handler treats position 0 as "whole
											// first-level category" and shows mFirst_classify_name
											// in the header.
											TagModel secondLevel = new TagModel();
											secondLevel.id = "-1";
											secondLevel.name = "全部";
											if (!mRightList.contains(secondLevel)) {
												mRightList.add(0,secondLevel);
											}
											mRightListView
													.setAdapter(new RightCateAdapter(
															mContext,
															mRightList));
										}
									} else {
										// A category without subcategories is applied at once:
										// header label, ids (second level cleared to "-1"), page 1
										// reload, and the popup closes.
										mFirst_classify_name = mLeftList.get(position).name;
										mTv_cate_tag0.setText(mFirst_classify_name);
										mFirst_classify = mLeftList.get(position).id;
										mSecond_classify = "-1";
										pageIndex = 1;
										mList.clear();
										getData();
										pop.dismiss();
									}
								}
							});

					mRightListView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									String name = mRightList
											.get(position).name;
									if (0 == position) {
										mTv_cate_tag0.setText(mFirst_classify_name);
									} else {
										mTv_cate_tag0.setText(name);
									}
									// For position 0 this is the "全部" entry's "-1", so only the
									// first-level category filters the list.
									mSecond_classify = mRightList
											.get(position).id;
									pageIndex = 1;
									mList.clear();
									getData();
									pop.dismiss();
								}
							});
					// Categories are fetched each time this popup opens; the left adapter is
					// created in the reply, and the click handler reads mLeftList at click time,
					// so it sees the new list.
					getClassify();
				} else if (1 == index) {
					// 区县
					mLeftListView = (ListView) view
							.findViewById(R.id.listview_left);
					mRightListView = (ListView) view
							.findViewById(R.id.listview_right);
					mLeftListView.setVisibility(View.GONE);
					getCountyById();
				}
				if (2 == index) {
					// 排序、筛选
					mLeftListView = (ListView) view
							.findViewById(R.id.listview_left);
					mRightListView = (ListView) view
							.findViewById(R.id.listview_right);
					mLeftListView.setVisibility(View.GONE);
					setSort();
				}
			}
		};
		// The popup drops down below the category header row.
		pop.showAsDropDown(mRootView.findViewById(R.id.ll_cate_group), 0, 0);

	}

	private void getData() {
		// A new query from page 1 bumps the sequence, and each reply checks the value captured
		// when it was sent. Example: a county choice sends seq 3, then a tab tap sends seq 4
		// before reply 3 arrives; reply 3 sees 3 ≠ 4 and is dropped. Load-more pages keep the
		// current sequence.
		if (pageIndex == 1) {
			mRequestSeq++;
			// Callers clear mList before a page-1 load, so the adapter is told now rather than
			// when the reply arrives.
			if (null != mRecyclerViewAdapter) {
				mRecyclerViewAdapter.notifyDataSetChanged();
			}
		}
		final int requestSeq = mRequestSeq;
		RequestParams params = new RequestParams();
		// The stored county id from SharedPreferences, or empty if none is stored.
		params.addBodyParameter("area_id",
				mSharePreferences.getString("LocationCounty_ID", ""));
		params.addBodyParameter("fans_nums", mSortId);
		params.addBodyParameter("first_classify", mFirst_classify);
		params.addBodyParameter("second_classify", mSecond_classify);
		params.addBodyParameter("county", mCounty);
		params.addBodyParameter("gender", mGender);
		params.addBodyParameter("type", mType);
		params.addBodyParameter("pagesize", "10");
		params.addBodyParameter("pageindex", pageIndex + "");
		HttpRequestFactory.sendPostRequest("http://203.0.113.10:8080/index.php/api5/woyao/city_skill_people", params,
				new HttpRequestAdapter<GsonObjModel<List<ResultModel>>>() {
					@Override
					public void onHttpCodeIsError(BaseModel result) {
						ToastUtil.show(result.message);
					}

					@Override
					public void onParseSuccess(
							GsonObjModel<List<ResultModel>> response,
							String result) {
						// Rows are appended, so a page-1 reply lands in the list the caller just
						// cleared and later pages extend it.
						if (response != null && requestSeq == mRequestSeq) {
							List<ResultModel> list = response.resultCode;
							mList.addAll(list);
							// The adapter is created on the first reply and wraps mList itself;
							// later replies pass the same list back and notify.
							if (null == mRecyclerViewAdapter) {
								mRecyclerViewAdapter = new RecyclerViewAdapter(
										mContext, mList);
								mPullLoadMoreRecyclerView
										.setAdapter(mRecyclerViewAdapter);
							} else {
								mRecyclerViewAdapter.setList(mList);
								mRecyclerViewAdapter.notifyDataSetChanged();
							}
							// Set again after every reply; a row click opens PersonalZoneActivity
							// with the row's id as the "id" extra.
							mRecyclerViewAdapter
									.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
										@Override
										public void onItemClick(View view,
												ResultModel resultModel) {
											startActivity(new Intent(mContext,
													PersonalZoneActivity.class)
													.putExtra("id",
															resultModel.id));
										}
									});
						}
					}

					@Override
					public void onEnd() {
						// Clears the refresh or footer indicator once the request finishes.
						mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
						super.onEnd();
					}
				});
	}

	/**
	 * Binds the same ResultModel fields as RecyclerViewAdapter, but through a MyCommonAdapter and
	 * its MyViewHolder.
	 */
	class ShopAdapter extends MyCommonAdapter<ResultModel> {
		private List<ResultModel> list;
		private Context context;

		public ShopAdapter(Context context, List<ResultModel> list, int layoutId) {
			super(context, list, layoutId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_nickname, list.get(position).nickname);
			holder.setText(R.id.tv_mobile, list.get(position).tellphone);
			holder.setText(R.id.tv_skill, list.get(position).skills);
			holder.setText(R.id.tv_num, list.get(position).user_fans_nums);
			holder.setImageView(context, R.id.iv_image,
					list.get(position).avatar);
			ImageView gender = (ImageView) holder.getView(R.id.iv_gender);
			if ("男".equals(list.get(position).gender)) {
				gender.setImageResource(R.drawable.icon_male);
			} else if ("女".equals(list.get(position).gender)) {
				gender.setImageResource(R.drawable.icon_female);
			}
		}
	}

	/**
	 * 获取分类
	 */
	private void getClassify() {
		RequestParams params = new RequestParams();
		HttpRequestFactory.sendPostRequest(getActivity(), "http://203.0.113.10:8080/index.php/api5/woyao/get_skill_list", params,
				new HttpRequestAdapter<GsonObjModel<List<ClassifyModel>>>() {

					@Override
					public void onParseSuccess(
							GsonObjModel<List<ClassifyModel>> response,
							String result) {
						if (response != null) {
							// The field is replaced by the reply's list and "全部分类" with id "-1" is
							// inserted at index 0; a new adapter is built each time.
							mLeftList = response.resultCode;
							ClassifyModel model = new ClassifyModel();
							model.name = "全部分类";
							model.id = "-1";
							mLeftList.add(0, model);
							mLeftCateAdapter = new LeftCateAdapter(mContext,
									mLeftList);
							mLeftListView.setAdapter(mLeftCateAdapter);

						}
					}

				});
	}
	
	/**
	 * 获取区域分类
	 */
	private void getCountyById() {
		// Counties are requested for the same stored area id that getData sends as area_id.
		RequestParams params = new RequestParams();
		params.addBodyParameter("area_id",
				mSharePreferences.getString("LocationCounty_ID", ""));
		HttpRequestFactory.sendPostRequest(mContext,
				"http://203.0.113.10:8080/index.php/api5/woyao/get_county_by_areaid", params,
				new HttpRequestAdapter<GsonObjModel<List<HotCity>>>() {
					@Override
					public void onHttpCodeIsError(BaseModel result) {
						ToastUtil.show(result.message);
					}

					@Override
					public void onParseSuccess(
							GsonObjModel<List<HotCity>> response,
							String result) {
						if (response != null) {
							// "全部区域" with area_id "-1" goes first, so choosing it restores the
							// default county filter.
							mCountyList = response.resultCode;
							HotCity hotCity = new HotCity();
							hotCity.area_id = "-1";
							hotCity.area_name = "全部区域";
							mCountyList.add(0, hotCity);
							mRightListView.setAdapter(new CountyAdapter(mContext,
									mCountyList, R.layout.item_left_cate_no_arrow));
							mRightListView.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Picking a county sets the filter and header label, reloads
									// from page 1 and closes the popup.
									mCounty = mCountyList.get(position).area_id;
									mTv_cate_tag1
											.setText(mCountyList.get(position).area_name);
									pageIndex = 1;
									mList.clear();
									getData();
									pop.dismiss();
								}
							});
						}
					}
				});
	}

	/**
	 * Renders each county's area_name in the single-column popup list.
	 */
	class CountyAdapter extends MyCommonAdapter<HotCity> {
		private List<HotCity> list;
		private Context context;

		public CountyAdapter(Context context, List<HotCity> list, int layoutId) {
			super(context, list, layoutId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_name, list.get(position).area_name);
		}
	}

	/**
	 * One person row from the city_skill_people reply; every field is kept as a string, including
	 * the fan count.
	 */
	class ResultModel {
		public String id;
		public String nickname;
		public String tellphone;
		public String skills;
		public String user_fans_nums;
		public String avatar;
		public String gender;
	}

	class SortModel {
		public String id;
		public String name;
	}

	/**
	 * Renders each sort option's name in the single-column popup list.
	 */
	class SortAdapter extends MyCommonAdapter<SortModel> {
		private List<SortModel> list;
		private Context context;

		public SortAdapter(Context context, List<SortModel> list, int layoutId) {
			super(context, list, layoutId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_name, list.get(position).name);
		}
	}

	/**
	 * Builds the four fixed options. Positions 0 and 1 set mSortId to "0" or "-1" and clear the
	 * gender; positions 2 and 3 set the gender and keep the previous mSortId, and their ids are
	 * not read. Example: choosing "粉丝人数" then "只看女" sends fans_nums "-1" with gender "女".
	 */
	protected void setSort() {
		final List<SortModel> sortList = new ArrayList<SortModel>();
		SortModel model0 = new SortModel();
		model0.id = "0";
		model0.name = "离我最近";
		SortModel model1 = new SortModel();
		model1.id = "-1";
		model1.name = "粉丝人数";
		SortModel model2 = new SortModel();
		model2.id = "0";
		model2.name = "只看男";
		SortModel model3 = new SortModel();
		model3.id = "0";
		model3.name = "只看女";
		sortList.add(model0);
		sortList.add(model1);
		sortList.add(model2);
		sortList.add(model3);
		mRightListView.setAdapter(new SortAdapter(mContext, sortList,
				R.layout.item_left_cate_no_arrow));
		mRightListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header shows the chosen option's name whichever branch runs.
				mTv_cate_tag2.setText(sortList.get(position).name);
				if (2 == position) {
					mGender = "男";
				} else if (3 == position) {
					mGender = "女";
				} else {
					mSortId = sortList.get(position).id;
					mGender = "";
				}
				pageIndex = 1;
				mList.clear();
				getData();
				pop.dismiss();
			}
		});
	}

}
