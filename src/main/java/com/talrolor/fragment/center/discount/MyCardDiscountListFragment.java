/*
 * Shows the signed-in user's coupons as a paged, pull-to-refresh list with two header tabs, each
 * fetched from "/index.php/api5/woyao/get_my_coupon" with its own items_act value. initData and
 * the tab clicks both go through selectTab. selectTab restyles the header, calls reset, shows the
 * spinner, sets currPage and then requests page 1. createAdapter keeps the first response as
 * mList, and addDataToAdapter appends later responses into mList's result list, so the adapter and
 * the item click handler read the same data. onNewDataComming hides the spinner for each response
 * before handing it on to the base class.
 */
package com.talrolor.fragment.center.discount;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.fragment.ListFragment;
import com.talrolor.adapter.DiscountAdapter;
import com.talrolor.model.DiscountList;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;

import java.util.ArrayList;

public class MyCardDiscountListFragment extends ListFragment {

	/**
	 * Tab indices. requestData turns PAGE_MERCHANT into items_act "1" and PAGE_ERECHANT into "2".
	 */
	private static final int PAGE_MERCHANT = 0, PAGE_ERECHANT = 1;

	/**
	 * The tab whose items_act every request sends. Only selectTab changes it, and loadMore and
	 * pull-to-refresh reuse whatever value it holds.
	 */
	private int currPage = PAGE_MERCHANT;

	private LinearLayout mLl_merchant, mLl_eredar, mLl_search;

	private TextView mTv_merchant, mTv_eredar;

	private ImageView mIv_merchant, mIv_eredar;

	private SwipeRefreshLayout mRefreshLayout;

	/**
	 * Null until createAdapter runs. Item clicks index into its result list, which
	 * addDataToAdapter grows page by page.
	 */
	private DiscountList mList;

	private String discount;

	@Override
	public <T> void onNewDataComming(T data) {
		// Stops the refresh spinner started by selectTab or a pull before the base class handles
		// the response.
		mRefreshLayout.setRefreshing(false);
		super.onNewDataComming(data);
	}

	@Override
	protected BaseAdapter createAdapter(Object data) {
		mList = (DiscountList) data;
		// requestData asks for 10 items per page, so a short first page means there are no further
		// pages. For example, 7 items closes load-more and 10 keeps it open. A null list is
		// treated as empty.
		if (mList.getResultCode() == null || mList.getResultCode().size() < 10)
			closeLoadMore();
		// The "discount" label is the only adapter argument that differs from the voucher list,
		// which passes "voucher".
		return new DiscountAdapter(getContext(), mList, "discount", "");
	}

	@Override
	protected void addDataToAdapter(Object newData) {
		ArrayList<DiscountList.ResultCode> datas = ((DiscountList) newData).getResultCode();
		// An empty or null page ends paging through notifyNoMoreData. Otherwise the items are
		// appended to the same list the adapter was built on.
		if (datas != null && datas.size() > 0)
			mList.getResultCode().addAll(((DiscountList) newData).getResultCode());
		else
			notifyNoMoreData();
	}

	@Override
	protected void loadMore(int pageIndex) {
		// Both tabs load the same way, because requestData picks items_act from currPage, so the
		// page index is the only input here.
		switch (currPage) {
		case PAGE_MERCHANT:
			requestData(pageIndex);
			break;
		case PAGE_ERECHANT:
			requestData(pageIndex);
			break;
		default:
			break;
		}
	}

	@Override
	protected int getListViewId() {
		return R.id.lv_content;
	}

	@Override
	protected View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_common_list, null);
	}

	@Override
	protected View onCreateHeaderView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_discount_list_head, null);
	}

	@Override
	protected void findViewFromView(View headerView) {
		mLl_merchant = (LinearLayout) headerView.findViewById(R.id.ll_merchant);
		mLl_eredar = (LinearLayout) headerView.findViewById(R.id.ll_eredar);
		mTv_merchant = (TextView) headerView.findViewById(R.id.tv_merchant);
		mTv_eredar = (TextView) headerView.findViewById(R.id.tv_eredar);
		mIv_merchant = (ImageView) headerView.findViewById(R.id.iv_merchant);
		mIv_eredar = (ImageView) headerView.findViewById(R.id.iv_eredar);
		mLl_search = (LinearLayout) headerView.findViewById(R.id.ll_search);
		// This list has no search row, so the header's search bar is hidden.
		mLl_search.setVisibility(View.GONE);
	}

	@Override
	protected void findView() {
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
	}

	@Override
	protected void initData() {
		// selectTab resets and requests page 1 for the first tab.
		reset();
		selectTab(PAGE_MERCHANT);
	}

	@Override
	protected void setListener() {
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mRefreshLayout.setRefreshing(true);
				// After a 500 ms delay the current tab is cleared and reloaded from page 1.
				// currPage is left as it was, so the same tab stays selected.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						reset();
						requestData(1);
					}
				}, 500);
			}
		});
		mLl_merchant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(PAGE_MERCHANT);
			}
		});
		mLl_eredar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(PAGE_ERECHANT);
			}
		});
		getAdapterView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header view, so list row n maps to index n - 1; tapping
				// position 3 opens the item at index 2. Both money amounts are cast to int before
				// becoming strings, so any fractional part is dropped.
				if (position > 0 && mList.getResultCode() != null)
					startActivity(new Intent(getContext(), GetDiscountActivity.class).putExtra("id", mList.getResultCode().get(position - 1).getId() + "")
							.putExtra("name", mList.getResultCode().get(position - 1).getNames())
							.putExtra("full_money", (int) mList.getResultCode().get(position - 1).getTypeMoney() + "")
							.putExtra("subtarct_money", (int) mList.getResultCode().get(position - 1).getMinAmount() + "")
							.putExtra("start_time", mList.getResultCode().get(position - 1).getUseStime() + "").putExtra("end_time", mList.getResultCode().get(position - 1).getUseEtime() + "")
							.putExtra("discount_tontent", mList.getResultCode().get(position - 1).getCouponInfo()).putExtra("use_content", mList.getResultCode().get(position - 1).getCouponNotice())
							.putExtra("qr_code", mList.getResultCode().get(position - 1).getQrcodeUrl()).putExtra("status", "0").putExtra("from", "discount").putExtra("card", "card")
							.putExtra("itemsact", mList.getResultCode().get(position - 1).getItemsAct() + "").putExtra("toid", "").putExtra("range", "").putExtra("fans", ""));
			}
		});
	}

	private void requestData(int pageIndex) {
		// Any currPage other than the two tabs sends an empty items_act.
		String items_act = "";
		switch (currPage) {
		case PAGE_MERCHANT:
			items_act = "1";
			break;
		case PAGE_ERECHANT:
			items_act = "2";
			break;
		default:
			break;
		}
		// The arguments are user id, token, items_act, coupon type "1" (the voucher list sends
		// "2"), page size "10" and the page index. The page size matches the threshold in
		// createAdapter.
		getDataAccesser().access("/index.php/api5/woyao/get_my_coupon",
				new String[] { LoginInfo.getID(getContext()), LoginInfo.getToken(getContext()), items_act, "1", "10", pageIndex + "" }, DiscountList.class,
				getCallBack(DiscountList.class));
	}

	/**
	 * Highlights the chosen tab green, greys the other, then clears the list and reloads page 1.
	 * currPage must be set before requestData, which reads it. Any other position changes nothing.
	 */
	private void selectTab(int position) {
		switch (position) {
		case PAGE_MERCHANT:
			mLl_merchant.setBackgroundResource(R.drawable.shape_border_green);
			mTv_merchant.setTextColor(getResources().getColor(R.color.bg_title_bar));
			mIv_merchant.setBackgroundResource(R.drawable.icon_xiala);
			mLl_eredar.setBackgroundResource(R.drawable.shape_border_gray);
			mTv_eredar.setTextColor(getResources().getColor(R.color.black));
			mIv_eredar.setBackgroundResource(R.drawable.icon_xiala_pre);
			reset();
			mRefreshLayout.setRefreshing(true);
			currPage = PAGE_MERCHANT;
			requestData(1);
			break;
		case PAGE_ERECHANT:
			mLl_eredar.setBackgroundResource(R.drawable.shape_border_green);
			mTv_eredar.setTextColor(getResources().getColor(R.color.bg_title_bar));
			mIv_eredar.setBackgroundResource(R.drawable.icon_xiala);
			mLl_merchant.setBackgroundResource(R.drawable.shape_border_gray);
			mTv_merchant.setTextColor(getResources().getColor(R.color.black));
			mIv_merchant.setBackgroundResource(R.drawable.icon_xiala_pre);
			reset();
			mRefreshLayout.setRefreshing(true);
			currPage = PAGE_ERECHANT;
			requestData(1);
			break;
		default:
			break;
		}
	}
}
