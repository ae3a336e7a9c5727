/*
 * Shows another user's home page: a list header with avatar, background, name, age and gender, an
 * expert block and a shop block, above a paged list of that user's posts. The request path first
 * runs through initData or loadMore, and the result comes back through the shared callback.
 * createAdapter builds the post list and stores the response in mInfo, onNewDataComming fills the
 * header from the result, and addDataToAdapter appends later pages. The follow and unfollow icons
 * send their own requests, then swap visibility and reload page 1 through initData.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.engine.BaseEngine;
import com.core.fragment.ListFragment;
import com.core.utils.ImageUtils;
import com.talrolor.activity.EredarDetailsActivity;
import com.talrolor.activity.MerchantDetailsActivity;
import com.talrolor.adapter.TrendsAdapter;
import com.talrolor.model.PersonalHomeInfo;
import com.talrolor.view.RoundImageView;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

/**
 * <p>Description 个人主页<p>
 */
@SuppressLint("InflateParams")
public class PersonalHomeFragment extends ListFragment {
	private ImageView mIv_add_follow,mIv_un_follow,mIv_bg;
	private RoundImageView iv_head,iv_eredar_head;
	private TextView mTv_name,mTv_age,mTv_eredar_name,mTv_eredar_age,mTv_fans_num,mTv_distance_num,mTv_tag1,mTv_tag2,mTv_tag3,mTv_distance
			,mTv_like_num,mTv_shop_name,mTv_shop_tag1,mTv_shop_tag2,mTv_shop_tag3,mTv_blessing_content,mTv_benefit_content,mTv_special_content;
	private ImageView mIv_eredar_sex,mIv_women_sex,mIv_man_sex,mIv_shop_head;
	private LinearLayout mLl_sex,mLl_eredar_sex,mLl_eredar_info,mLl_shop_info,mLl_blessing,mLl_benefit,mLl_special;
	private RoundImageView mRiv_shop,mRiv_eredar;
	private String userId;
	/**
	 * Full response from createAdapter; addDataToAdapter appends later pages into its posts list.
	 */
	private PersonalHomeInfo mInfo; 
	/**
	 * Result part of the latest response; the click listeners and follow callback read it, so they
	 * assume a response has already arrived.
	 */
	private PersonalHomeInfo.ResultCode mList;
	private static String nickName;
	private SwipeRefreshLayout mRefreshLayout;

	@Override
	protected void findView() {
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// Pull-to-refresh is turned off, so reloads only come from initData calls after follow or
		// unfollow.
		mRefreshLayout.setEnabled(false);
	}

	@Override
	protected int getListViewId() {
		return R.id.lv_content;
	}

	@Override
	public <T> void onNewDataComming(T data) {
		super.onNewDataComming(data);
		mList = ((PersonalHomeInfo) data).getResultCode();
		if (getActivity() != null && mList != null) {
			nickName = mInfo.getResultCode().getNickname();
			//头像
			if (mList.getAvatar().length()>=4) {
				String htt = mList.getAvatar().substring(0, 4);
				if ("http".equals(htt)) {
					ImageUtils.getInstance(getContext()).setImage(iv_head, mList.getAvatar());
				}else{
					ImageUtils.getInstance(getContext()).setImage(iv_head, "http://203.0.113.10:8080/" + mList.getAvatar().replaceAll("\\\\", "").replaceAll("\"", ""));
				}
			}
			//背景图
			if ("".equals(mList.getThumb())) {
				mIv_bg.setImageResource(R.drawable.img_wode);
			}else {
				ImageUtils.getInstance(getContext()).setImage(mIv_bg, "http://203.0.113.10:8080/" + mList.getThumb().replaceAll("\\\\", "").replaceAll("\"", ""));
			}
			
			mTv_name.setText(mList.getNickname());
			mTv_age.setText(mList.getAges() + "");
			// Any gender value other than the fixed male string gets the female styling. Only the
			// matching icon is made visible; the other keeps its layout state.
			if ("男".equals(mList.getGender())) {
				mLl_sex.setBackgroundResource(R.drawable.shape_corner_man);
				mIv_man_sex.setVisibility(View.VISIBLE);
			}else {
				mLl_sex.setBackgroundResource(R.drawable.shape_corner_woman);
				mIv_women_sex.setVisibility(View.VISIBLE);
			}
			//达人信息
			if (mList.getIsOpenSkills() == 1) {
				mLl_eredar_info.setVisibility(View.VISIBLE);
				//头像
				if (mList.getAvatar().length()>=4) {
					String htt = mList.getAvatar().substring(0, 4);
					if ("http".equals(htt)) {
						ImageUtils.getInstance(getContext()).setImage(iv_eredar_head, mList.getAvatar());
					}else{
						ImageUtils.getInstance(getContext()).setImage(iv_eredar_head, "http://203.0.113.10:8080/" + mList.getAvatar().replaceAll("\\\\", "").replaceAll("\"", ""));
					}
				}
				mTv_eredar_name.setText(mList.getNickname());
				mTv_eredar_age.setText(mList.getAges() + "");
				if ("男".equals(mList.getGender())) {
					mLl_eredar_sex.setBackgroundResource(R.drawable.shape_corner_man);
					mIv_eredar_sex.setImageResource(R.drawable.icon_man);
				}else {
					mLl_eredar_sex.setBackgroundResource(R.drawable.shape_corner_woman);
					mIv_eredar_sex.setImageResource(R.drawable.icon_woman);
				}
				mTv_fans_num.setText(mList.getUserFansNums() + "人");
				// Exact size match: 1, 2 or 3 skills show that many tags with quotes removed,
				// while 0 or more than 3 show none.
				if (mList.getSkills().size() == 3) {
					mTv_tag1.setVisibility(View.VISIBLE);
					mTv_tag1.setText(mList.getSkills().get(0).replace("\"",""));
					mTv_tag2.setVisibility(View.VISIBLE);
					mTv_tag2.setText(mList.getSkills().get(1).replace("\"",""));
					mTv_tag3.setVisibility(View.VISIBLE);
					mTv_tag3.setText(mList.getSkills().get(2).replace("\"",""));
				}else if (mList.getSkills().size() == 2) {
					mTv_tag1.setVisibility(View.VISIBLE);
					mTv_tag1.setText(mList.getSkills().get(0).replace("\"",""));
					mTv_tag2.setVisibility(View.VISIBLE);
					mTv_tag2.setText(mList.getSkills().get(1).replace("\"",""));
				}else if (mList.getSkills().size() == 1) {
					mTv_tag1.setVisibility(View.VISIBLE);
					mTv_tag1.setText(mList.getSkills().get(0).replace("\"",""));
				}
			}else {
				mRiv_eredar.setVisibility(View.GONE);
				mLl_eredar_info.setVisibility(View.GONE);
			}
			
			//商铺信息
			if (mList.getIsOpenShops() == 1) {
				mRiv_shop.setVisibility(View.VISIBLE);
				mLl_shop_info.setVisibility(View.VISIBLE);
				ImageUtils.getInstance(getContext()).setImage(mIv_shop_head, "http://203.0.113.10:8080/" + mList.getShopsInfo().getThumb());
				mTv_like_num.setText(mList.getShopsInfo().getFansNums() + "");
				mTv_shop_name.setText(mList.getShopsInfo().getShopsName());
				// Unlike the skills check, this uses lower bounds, so five categories still show
				// the first three, and an empty list shows none.
				if (mList.getShopsInfo().getCats().size() > 2) {
					mTv_shop_tag1.setVisibility(View.VISIBLE);
					mTv_shop_tag1.setText(mList.getShopsInfo().getCats().get(0).replace("\"",""));
					mTv_shop_tag2.setVisibility(View.VISIBLE);
					mTv_shop_tag2.setText(mList.getShopsInfo().getCats().get(1).replace("\"",""));
					mTv_shop_tag3.setVisibility(View.VISIBLE);
					mTv_shop_tag3.setText(mList.getShopsInfo().getCats().get(2).replace("\"",""));
				}else if (mList.getShopsInfo().getCats().size() > 1) {
					mTv_shop_tag1.setVisibility(View.VISIBLE);
					mTv_shop_tag1.setText(mList.getShopsInfo().getCats().get(0).replace("\"",""));
					mTv_shop_tag2.setVisibility(View.VISIBLE);
					mTv_shop_tag2.setText(mList.getShopsInfo().getCats().get(1).replace("\"",""));
				}else if (mList.getShopsInfo().getCats().size() > 0) {
					mTv_shop_tag1.setVisibility(View.VISIBLE);
					mTv_shop_tag1.setText(mList.getShopsInfo().getCats().get(0).replace("\"",""));
				}
				// Each voucher row is revealed only when its text is non-empty; rows for empty
				// ones keep their layout state.
				if (!TextUtils.isEmpty(mList.getShopsInfo().getHuiVoucher())) {
					mLl_blessing.setVisibility(View.VISIBLE);
					mTv_blessing_content.setText(mList.getShopsInfo().getHuiVoucher());
				}
				if (!TextUtils.isEmpty(mList.getShopsInfo().getFuVoucher())) {
					mLl_benefit.setVisibility(View.VISIBLE);
					mTv_benefit_content.setText(mList.getShopsInfo().getFuVoucher());
				}
				if (!TextUtils.isEmpty(mList.getShopsInfo().getTeVoucher())) {
					mLl_special.setVisibility(View.VISIBLE);
					mTv_special_content.setText(mList.getShopsInfo().getTeVoucher());
				}
			}else {
				mRiv_shop.setVisibility(View.GONE);
				mLl_shop_info.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initData() {
		// Arguments are viewer ID, profile userId, page size "10" and page 1; the page size
		// matches the threshold in createAdapter.
		getDataAccesser().access("/index.php/api5/woyao/get_home_info",
				new String[] { LoginInfo.getID(getContext()),userId,"10",1+"" }, PersonalHomeInfo.class, getCallBack(PersonalHomeInfo.class));
		
	}

	@Override
	protected void setListener() {
		//关注用户
		mIv_add_follow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null token means not logged in, so a login prompt toast is shown instead of
				// sending the request.
				if (LoginInfo.getToken(getContext()) != null) {
					addFollow();
				}else {
					ToastUtil.show("请登录");
				}
			}
		});
		//取消关注
		mIv_un_follow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (LoginInfo.getToken(getContext()) != null) {
					unFollow();
				}else {
					ToastUtil.show("请登录");
				}
				
			}
		});
		//达人详情
		mLl_eredar_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the profile id as a string plus the nickname; mList must be set, which
				// happens once data has loaded.
				getActivity().startActivity(new Intent(getContext(), EredarDetailsActivity.class).putExtra("id", mList.getId() + "").putExtra("name", mList.getNickname()));
			}
		});
		//商铺详情
		mLl_shop_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getContext(), MerchantDetailsActivity.class).putExtra("id", mList.getShopsInfo().getSid() + ""));
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater) {
		// userId must be read here, before initData and loadMore put it into their requests.
		userId = getArguments().getString("userId");
		// Inflated with a null parent, so root layout parameters of the XML are not applied.
		return inflater.inflate(R.layout.fragment_common_white_list,null);
	}
	
	@Override
	public View onCreateHeaderView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_personalhome,null);
	}

	@Override
	protected void findViewFromView(View headerView) {
		mIv_add_follow = (ImageView) headerView.findViewById(R.id.iv_add_follow);
		mIv_un_follow = (ImageView) headerView.findViewById(R.id.iv_un_follow);
		mIv_bg = (ImageView) headerView.findViewById(R.id.iv_bg);
		iv_head = (RoundImageView) headerView.findViewById(R.id.iv_head);
		mTv_name = (TextView) headerView.findViewById(R.id.tv_name);
		mTv_age = (TextView) headerView.findViewById(R.id.tv_age);
		mIv_women_sex = (ImageView) headerView.findViewById(R.id.iv_women_sex);
		mIv_man_sex = (ImageView) headerView.findViewById(R.id.iv_man_sex);
		mLl_sex = (LinearLayout) headerView.findViewById(R.id.ll_sex);
		mRiv_shop = (RoundImageView) headerView.findViewById(R.id.riv_shop);
		mRiv_eredar = (RoundImageView) headerView.findViewById(R.id.riv_eredar);
		
		mLl_eredar_info = (LinearLayout) headerView.findViewById(R.id.ll_eredar_info);
		iv_eredar_head = (RoundImageView) headerView.findViewById(R.id.iv_eredar_head);
		mTv_eredar_name = (TextView) headerView.findViewById(R.id.tv_eredar_name);
		mTv_eredar_age = (TextView) headerView.findViewById(R.id.tv_eredar_age);
		mIv_eredar_sex = (ImageView) headerView.findViewById(R.id.iv_eredar_sex);
		mLl_eredar_sex = (LinearLayout) headerView.findViewById(R.id.ll_eredar_sex);
		mTv_fans_num = (TextView) headerView.findViewById(R.id.tv_fans_num);
		mTv_distance_num = (TextView) headerView.findViewById(R.id.tv_distance_num);
		mTv_tag1 = (TextView) headerView.findViewById(R.id.tv_tag1);
		mTv_tag2 = (TextView) headerView.findViewById(R.id.tv_tag2);
		mTv_tag3 = (TextView) headerView.findViewById(R.id.tv_tag3);
		
		mLl_shop_info = (LinearLayout) headerView.findViewById(R.id.ll_shop_info);
		mIv_shop_head = (ImageView) headerView.findViewById(R.id.iv_shop_head);
		mTv_distance = (TextView) headerView.findViewById(R.id.tv_distance);
		mTv_like_num = (TextView) headerView.findViewById(R.id.tv_like_num);
		mTv_shop_name = (TextView) headerView.findViewById(R.id.tv_shop_name);
		mTv_shop_tag1 = (TextView) headerView.findViewById(R.id.tv_shop_tag1);
		mTv_shop_tag2 = (TextView) headerView.findViewById(R.id.tv_shop_tag2);
		mTv_shop_tag3 = (TextView) headerView.findViewById(R.id.tv_shop_tag3);
		
		mLl_blessing = (LinearLayout) headerView.findViewById(R.id.ll_blessing);
		mLl_benefit = (LinearLayout) headerView.findViewById(R.id.ll_benefit);
		mLl_special = (LinearLayout) headerView.findViewById(R.id.ll_special);
		mTv_blessing_content = (TextView) headerView.findViewById(R.id.tv_blessing_content);
		mTv_benefit_content = (TextView) headerView.findViewById(R.id.tv_benefit_content);
		mTv_special_content = (TextView) headerView.findViewById(R.id.tv_special_content);
	}

	@Override
	protected BaseAdapter createAdapter(Object data) {
		TrendsAdapter adapter = null;
		mInfo = (PersonalHomeInfo) data;
		if (mInfo.getResultCode() != null && mInfo.getResultCode().getPostsList() != null) {
			if (mInfo.getResultCode().getPostsList().size()<10) {
				closeLoadMore();
			}
			adapter = new TrendsAdapter(mInfo.getResultCode().getPostsList(), getContext(), -1);
		}
		return adapter;
	}

	@Override
	protected void addDataToAdapter(Object newData) {
		PersonalHomeInfo.ResultCode datas = ((PersonalHomeInfo)newData).getResultCode();
		if(datas != null && datas.getPostsList() != null){
			if(datas.getPostsList().size()>0){			
				// New posts go into mInfo's list, the one handed to TrendsAdapter. An empty page
				// signals the end of the data instead.
				mInfo.getResultCode().getPostsList().addAll(datas.getPostsList());
			}else {
				notifyNoMoreData();
			}
		}
	}
	
	@Override
	protected void loadMore(int pageIndex) {
		// Same request as initData with the page index from the list paging.
		getDataAccesser().access("/index.php/api5/woyao/get_home_info",
				new String[] { LoginInfo.getID(getContext()),userId,"10",pageIndex+"" }, PersonalHomeInfo.class, getCallBack(PersonalHomeInfo.class));
	}
	
	/**
	 * <p>Description 关注用户<p>
	 */
	protected void addFollow() {
		getDataAccesser().access("/index.php/api5/woyao/followed_user",
				new String[] { LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),userId }, String.class, new BaseEngine.DataCallBack<String>() {
					
					@Override
					public void onNewDataComming(String result) {
						// Runs on any response. The icons swap and page 1 is reloaded only if the
						// user has a shop or expert skills open; otherwise a toast says such users
						// cannot be followed.
						if (mList.getIsOpenShops() == 1 || mList.getIsOpenSkills() == 1) {
							mIv_add_follow.setVisibility(View.GONE);
							mIv_un_follow.setVisibility(View.VISIBLE);
							initData();
						}else {
							ToastUtil.show("未开通达人和商铺不能被关注");
						}
					}
				});
	}
	
	/**
	 * <p>Description 取消关注<p>
	 */
	protected void unFollow() {
		getDataAccesser().access("/index.php/api5/woyao/unfollow_user",
				new String[] { LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),userId }, String.class, new BaseEngine.DataCallBack<String>() {
					
					@Override
					public void onNewDataComming(String result) {
						// Any response restores the follow icon and reloads page 1 for fresh
						// counts.
						mIv_add_follow.setVisibility(View.VISIBLE);
						mIv_un_follow.setVisibility(View.GONE);
						initData();
					}
				});
	}
	
}
