/*
 * Lists the user's own vouchers for management and opens the screen for publishing new ones. The
 * "from" argument chooses items_act: "1" for "merchant" and "2" otherwise. initData requests page
 * 1 and loadMore requests later pages, both sending the same get_coupon_list request with the
 * login ID and token. The publish and delete broadcasts and the swipe refresh reload from page 1.
 * Results pass through createAdapter, addDataToAdapter and onNewDataComming.
 */
package com.talrolor.fragment.center.discount;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.core.activity.BaseActivity;
import com.core.fragment.ListFragment;
import com.talrolor.adapter.DiscountAdapter;
import com.talrolor.model.DiscountList;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;

import java.util.ArrayList;

public class VoucherManagerFragment extends ListFragment{
	private TextView mTv_add;//发布代金券
	private SwipeRefreshLayout mRefreshLayout;//刷新布局
	private DiscountList mList;
	/**
	 * Read from the arguments in onCreateView; initData and loadMore both call from.equals on it,
	 * so it must be non-null before either runs.
	 */
	private String from;
	@Override
	public <T> void onNewDataComming(T data) {
		// Stops the spinner on every result before the base class handles it.
		mRefreshLayout.setRefreshing(false);
		super.onNewDataComming(data);
	}
	
	@Override
	protected BaseAdapter createAdapter(Object data) {
		mList = (DiscountList) data;
		// A first page with fewer than 10 vouchers, the page size sent, turns off load more; for
		// example, 4 vouchers mean there is no second page.
		if (mList.getResultCode() == null || mList.getResultCode().size() < 10) {
			closeLoadMore();
		}
		return new DiscountAdapter(getContext(), mList, "voucher", "manger");
	}

	@Override
	protected void addDataToAdapter(Object newData) {
		ArrayList<DiscountList.ResultCode> datas = ((DiscountList) newData).getResultCode();
		// A null or empty later page calls notifyNoMoreData instead of appending.
		if (datas != null && datas.size() > 0) {
			mList.getResultCode().addAll(((DiscountList) newData).getResultCode());
		} else {
			notifyNoMoreData();
		}
	}

	@Override
	protected void loadMore(int pageIndex) {
		String items_act = "";
		// "merchant" selects "1"; any other value, including an empty string, selects "2".
		if(from.equals("merchant")){
			items_act = "1";
		}else{
			items_act = "2";
		}
		// Positional values: user ID, login token, items_act, coupon_type "2", page size 10, page index.
		getDataAccesser().access("/index.php/api5/woyao/get_coupon_list", new String[]{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),items_act,"2","10",pageIndex+""}, DiscountList.class, getCallBack(DiscountList.class));
	}

	@Override
	protected int getListViewId() {
		return R.id.lv_content;
	}
	
	@Override
	protected View onCreateView(LayoutInflater inflater) {
		// This runs before the base class calls initData, which depends on from being set.
		from = getArguments().getString("from");
		//广播通知发布代金券
		registerReceiver("releasediscount", new BaseActivity.OnBroadCastResultCallBack() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A newly published voucher causes the list to reset and reload from page 1.
				reset();
				initData();
			}
		});
		//广播通知代金券删除成功
		registerReceiver("deleteSuccess", new BaseActivity.OnBroadCastResultCallBack() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// After a deletion the list resets and is rebuilt from page 1.
				reset();
				initData();
			}
		});
		return inflater.inflate(R.layout.fragment_common_list, null);
	}

	@Override
	protected View onCreateHeaderView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_voucher_manager_head, null);
	}

	@Override
	protected void findViewFromView(View headerView) {
		mTv_add = (TextView) headerView.findViewById(R.id.tv_add);
	}

	@Override
	protected void findView() {
		/** 刷新布局*/
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
	}

	@Override
	protected void initData() {
		String items_act = "";
		if(from.equals("merchant")){//商家(平台商家)
			items_act = "1";
		}else{//个人（商家）
			items_act = "2";
		}
		// Sends the same positional values as loadMore, with the page index fixed at "1".
		getDataAccesser().access("/index.php/api5/woyao/get_coupon_list", new String[]{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),items_act,"2","10","1"}, DiscountList.class, getCallBack(DiscountList.class));//默认加载第1页
	}

	@Override
	protected void setListener() {
		mTv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the same from value on to ReleaseVoucherActivity.
				getActivity().startActivity(new Intent(getContext(), ReleaseVoucherActivity.class).putExtra("from",from));
			}
		});
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mRefreshLayout.setRefreshing(true);
				// After 500 ms, initData requests page 1 again; the spinner stops when
				// onNewDataComming receives the result.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						initData();
					}
				}, 500);
			}
		});
		getAdapterView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is skipped and row n maps to index n-1. Here sid comes from the
				// voucher, while toid and ereid are empty.
				if(position > 0 && mList != null && mList.getResultCode()!=null){
					startActivity(new Intent(getContext(),GetDiscountActivity.class)
					.putExtra("id",mList.getResultCode().get(position-1).getId()+"")
					.putExtra("name", mList.getResultCode().get(position-1).getNames())
					.putExtra("full_money",(int) mList.getResultCode().get(position-1).getTypeMoney()+"")
					.putExtra("subtarct_money", (int) mList.getResultCode().get(position-1).getMinAmount()+"")
					.putExtra("start_time", mList.getResultCode().get(position-1).getUseStime()+"")
					.putExtra("end_time", mList.getResultCode().get(position-1).getUseEtime()+"")
					.putExtra("discount_tontent", mList.getResultCode().get(position-1).getCouponInfo())
					.putExtra("use_content", mList.getResultCode().get(position-1).getCouponNotice())
					.putExtra("status",mList.getResultCode().get(position-1).getStatus()+"")
					.putExtra("itemsact",mList.getResultCode().get(position-1).getItemsAct()+"")
					.putExtra("toid","")
					.putExtra("sid",mList.getResultCode().get(position-1).getSid()+"")
					.putExtra("ereid","")
					.putExtra("range",mList.getResultCode().get(position-1).getRange()+"")
					.putExtra("fans",mList.getResultCode().get(position-1).getFans()+"")
					.putExtra("from","voucher")
					.putExtra("card",""));
				}

			}
		});
	}
	
}
