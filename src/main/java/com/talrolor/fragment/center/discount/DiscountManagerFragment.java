/*
 * Shows a paged, pull-to-refresh list of coupons fetched from the get_coupon_list endpoint, with a
 * header whose add button opens ReleaseDiscountActivity. The "from" argument read in onCreateView
 * picks the list type sent with every request, so it must be set before initData or loadMore runs.
 * The first page builds the adapter around mList, and later pages are appended into that same
 * list. Broadcasts or a swipe trigger a reload from page one.
 */
package com.talrolor.fragment.center.discount;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.core.activity.BaseActivity;
import com.core.fragment.ListFragment;
import com.talrolor.adapter.DiscountAdapter;
import com.talrolor.model.DiscountList;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;

import java.util.ArrayList;

/**
 *  优惠券管理
 *
 */
public class DiscountManagerFragment extends ListFragment{

	private SwipeRefreshLayout mRefreshLayout;
	/**
	 * Response of the first page. The adapter is built on this object, so later pages are added to
	 * its ResultCode list in place.
	 */
	private DiscountList mList;
    private String from;
	@Override
	public <T> void onNewDataComming(T data) {
		// Stops the swipe spinner started in onRefresh before the base class handles the data.
		mRefreshLayout.setRefreshing(false);
		super.onNewDataComming(data);
	}

	@Override
	protected BaseAdapter createAdapter(Object data) {

		mList = (DiscountList) data;

		// Requests ask for 10 items per page, so a first page that is missing or has fewer than 10
		// entries, for example 7, means there is nothing more to load.
		if (mList.getResultCode()==null||mList.getResultCode().size() < 10) {
			closeLoadMore();
		}
		return new DiscountAdapter(getContext(), mList,"discount","manger");
	}

	@Override
	protected void addDataToAdapter(Object newData) {

		ArrayList<DiscountList.ResultCode> datas = ((DiscountList) newData)
				.getResultCode();
		// An empty or missing page ends paging instead of appending.
		if (datas != null && datas.size() > 0) {
			mList.getResultCode().addAll(((DiscountList) newData).getResultCode());
		}else {
			notifyNoMoreData();
		}
	}

	@Override
	protected void loadMore(int pageIndex) {
		
		String items_act;
		// "merchant" sends "1" and anything else sends "2"; a missing argument throws here.
		if (from.equals("merchant")) {
			items_act = "1";
		}else {
			items_act = "2";
		}
		getDataAccesser().access("/index.php/api5/woyao/get_coupon_list",
				new String[] { LoginInfo.getID(getContext()),
				LoginInfo.getToken(getContext()),
				items_act,
				"1",
				"10",
				pageIndex+"" },
				DiscountList.class, getCallBack(DiscountList.class));
	}
	
	@Override
	protected int getListViewId() {

		return R.id.lv_content;
	}

	private TextView mTv_add;


	@Override
	protected View onCreateView(LayoutInflater inflater) {
		
		from = getArguments().getString("from");
		registerReceiver("releasediscount", new BaseActivity.OnBroadCastResultCallBack() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				initData();
			}
		});
		registerReceiver("deleteSuccess", new BaseActivity.OnBroadCastResultCallBack() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// After a delete the paging state is reset before reloading, while a new release
				// only reloads.
				reset();
				initData();
			}
		});
		return inflater.inflate(R.layout.fragment_common_list, null);
	}

	
	@Override
	protected View onCreateHeaderView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_discount_manager_head, null);
	}

	@Override
	protected void findViewFromView(View headerView) {

		mTv_add = (TextView) headerView.findViewById(R.id.tv_add);
	}

	@Override
	protected void findView() {

		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
	}


	@Override
	protected void initData() {
		
		String items_act;
		if (from.equals("merchant")) {
			items_act = "1";
		}else {
			items_act = "2";
		}
		getDataAccesser().access("/index.php/api5/woyao/get_coupon_list",
				new String[] { LoginInfo.getID(getContext()),
				LoginInfo.getToken(getContext()),
				items_act,
				"1",
				"10",
				"1"
				},
				DiscountList.class, getCallBack(DiscountList.class));
	}

	@Override
	protected void setListener() {

		// mTv_add is bound in findViewFromView, which must already have run.
		mTv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				getActivity().startActivity(new Intent(getContext(), ReleaseDiscountActivity.class)
						.putExtra("from", from));
			}
		});

		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				mRefreshLayout.setRefreshing(true);
				// Reloads page one after 500 ms; the spinner stays on until onNewDataComming stops
				// it.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						
						initData();
					}
				}, 500);
			}
		});
	}

}
