/*
 * Lists nearby coupons in a paged list under a header with two tabs and a search box, calling one
 * endpoint with items_act "1" or "2" depending on the tab. currPage records the active tab, and a
 * flag per tab records whether paging continues the plain list or a keyword search, so loadMore
 * asks for the next page of the right query. The base class passes the first response to
 * createAdapter and later pages to addDataToAdapter, which share mList. Tab clicks, pull to
 * refresh, searching, clearing the search and two broadcasts all call reset and reload page 1;
 * tapping a row opens GetDiscountActivity for logged-in users.
 */
package com.talrolor.fragment.center.discount;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.activity.BaseActivity;
import com.core.fragment.ListFragment;
import com.talrolor.adapter.DiscountAdapter;
import com.talrolor.model.DiscountList;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

import java.util.ArrayList;

/**
 * 附近的优惠券
 */
public class DiscountListFragment extends ListFragment {
	private LinearLayout mLl_merchant, mLl_eredar;
	private TextView	mTv_merchant, mTv_eredar, mTv_search;
	private ImageView	mIv_merchant, mIv_eredar;
	private EditText	mEdt_search_content;
	private SwipeRefreshLayout	mRefreshLayout;
	/**
	 * Holds the list the adapter shows; later pages are appended into its ResultCode list in
	 * place.
	 */
	private DiscountList	mList;
	private ImageView mIv_search_delete;
	private int dataTypeAllPage = 0; // 0：http all 1：http 搜索
	/**
	 * Same search-or-plain flag as dataTypeAllPage, but for the second tab.
	 */
	private int dataTypeAttentionPage = 0;
	
	/**
	 * Active tab, PAGE_MERCHANT or PAGE_ERECHANT; requestData and requestSearchData map it to
	 * items_act.
	 */
	private int	currPage = 0;
	private String discount;
	private static final int LIST_DATA_TYPE_INIT = 0;
	private static final int LIST_DATA_TYPE_SEARCH = 1;
	private static final int PAGE_MERCHANT = 0;
	private static final int PAGE_ERECHANT = 1;
	@Override
	public <T> void onNewDataComming(T arg0) {
		// Stops the refresh spinner on every response before the base class handles the data.
		mRefreshLayout.setRefreshing(false);
		super.onNewDataComming(arg0);
	}

	@Override
	protected BaseAdapter createAdapter(Object data) {
		// Runs for the first page. Ten matches the page size sent with each request, so a first
		// page of 7 items means nothing further can be loaded.
		mList = (DiscountList) data;
		// 如果返回的个数小于10才去掉加载
		if (mList.getResultCode() == null || mList.getResultCode().size() < 10)
			closeLoadMore();
		return new DiscountAdapter(getContext(), mList, "discount", "nearby");
	}

	@Override
	protected void addDataToAdapter(Object newData) {
		// Appends a later page to the list the adapter was built on, so mList must already be set
		// by createAdapter; a null or empty page means the end has been reached.
		ArrayList<DiscountList.ResultCode> datas = ((DiscountList) newData).getResultCode();
		if (datas != null && datas.size() > 0) {
			mList.getResultCode().addAll(((DiscountList) newData).getResultCode());
		} else
			notifyNoMoreData();
	}

	@Override
	protected void loadMore(int pageIndex) {
		// Picks plain or search paging from the active tab's flag, so scrolling after a search
		// keeps the same keyword; pageIndex comes from the base class.
		switch (currPage) {
		case PAGE_MERCHANT:
			switch (dataTypeAllPage) {
			case LIST_DATA_TYPE_INIT:
				requestData(pageIndex);
				break;
			case LIST_DATA_TYPE_SEARCH:
				requestSearchData(pageIndex);
				break;
			}
			break;
		case PAGE_ERECHANT:
			switch (dataTypeAttentionPage) {
			case LIST_DATA_TYPE_INIT:
				requestData(pageIndex);
				break;
			case LIST_DATA_TYPE_SEARCH:
				requestSearchData(pageIndex);
				break;
			}
		}
	}

	@Override
	protected int getListViewId() {
		return R.id.lv_content;
	}

	@Override
	protected View onCreateView(LayoutInflater inflater) {
		// Both broadcasts send the list back to page 1 of the first tab's plain list; requestData
		// also clears that tab's search flag.
		registerReceiver("getdiscount", new BaseActivity.OnBroadCastResultCallBack() {

			@Override
			public void onReceive(Context context, Intent intent) {
				reset();
				currPage = PAGE_MERCHANT;
				requestData(1);
			}
		});
		registerReceiver("loginSuccess", new BaseActivity.OnBroadCastResultCallBack() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				reset();
				currPage = PAGE_MERCHANT;
				requestData(1);
			}
		});
		return inflater.inflate(R.layout.fragment_common_list, null);
	}
	
	@Override
	protected View onCreateHeaderView(LayoutInflater inflater) {
		// The item click handler treats position 0 as this header, which holds the tabs and the
		// search box, and subtracts one from positions.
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
		mEdt_search_content = (EditText) headerView.findViewById(R.id.edt_search_content);
		mIv_search_delete = (ImageView) headerView.findViewById(R.id.iv_search_delete);
		mTv_search = (TextView) headerView.findViewById(R.id.tv_search);
	}

	@Override
	protected void findView() {
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
	}

	@Override
	protected void initData() {
		// selectTab(0) also calls reset and loads page 1 of the first tab with the spinner
		// showing.
		reset();
		selectTab(0);
	}

	@Override
	protected void setListener() {
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
			@Override
			public void onRefresh() {
				mRefreshLayout.setRefreshing(true);
				// After a 500 ms delay the current tab reloads as a plain list from page 1;
				// requestData clears its search flag, so a pull ends search paging even though the
				// search text stays in the box.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						reset();
						requestData(1);
					}
				}, 500);
			}
		});
		mLl_merchant.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectTab(0);
			}
		});
		mLl_eredar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});
		mEdt_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action runs the search: it marks the active tab as searching so
				// loadMore keeps the keyword, reloads page 1, hides the keyboard and returns true
				// to consume the action.
				mIv_search_delete.setVisibility(View.VISIBLE);
				switch (currPage) {
				case PAGE_MERCHANT:
					dataTypeAllPage = 1;
					break;
				case PAGE_ERECHANT:
					dataTypeAttentionPage = 1;
					break;
				}
				reset();
				requestSearchData(1);
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdt_search_content.getWindowToken(), 0);
				return true;
			}
			
		});
		mIv_search_delete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clearing the search returns to the first tab's plain list, whichever tab was
				// active.
				mEdt_search_content.setText("");
				mIv_search_delete.setVisibility(View.GONE);
				reset();
				currPage = PAGE_MERCHANT;
				requestData(1);
			}
		});
		getAdapterView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty stored login ID counts as logged out, and the tap only shows a prompt.
				if (!TextUtils.isEmpty(LoginInfo.getID(getContext()))) {
					// Position 0 is the header, so position 3 maps to mList entry 2. The (int)
					// casts drop any fractional part of the amounts, so an amount of 12.5 would be
					// passed as "12".
					if (position > 0 && mList.getResultCode() != null) {
						startActivity(new Intent(getContext(), GetDiscountActivity.class)
								.putExtra("id", mList.getResultCode().get(position - 1).getId() + "")
								.putExtra("name", mList.getResultCode().get(position - 1).getNames())
								.putExtra("full_money", (int)mList.getResultCode().get(position - 1).getTypeMoney() + "")
								.putExtra("subtarct_money", (int)mList.getResultCode().get(position - 1).getMinAmount() + "")
								.putExtra("start_time", mList.getResultCode().get(position - 1).getUseStime() + "")
								.putExtra("end_time", mList.getResultCode().get(position - 1).getUseEtime() + "")
								.putExtra("discount_tontent", mList.getResultCode().get(position - 1).getCouponInfo())
								.putExtra("use_content", mList.getResultCode().get(position - 1).getCouponNotice())
								.putExtra("status", mList.getResultCode().get(position - 1).getStatus() + "")
								.putExtra("itemsact", mList.getResultCode().get(position - 1).getItemsAct() + "")
								.putExtra("toid", mList.getResultCode().get(position - 1).getToid() + "")
								.putExtra("range", mList.getResultCode().get(position - 1).getRange() + "")
								.putExtra("fans", mList.getResultCode().get(position - 1).getFans() + "")
								.putExtra("from", "discount")
								.putExtra("card","")
								
						);
					}
				}else {
					ToastUtil.show("请登录");
				}
			}
		});
	}
	
	private void requestData(int pageIndex) {
		// Loads one page of the active tab's plain list and marks that tab as not searching.
		// Nothing is requested when the fragment is detached or when no latitude or longitude is
		// stored.
		String items_act = "";
		switch (currPage) {
		case PAGE_MERCHANT:
			items_act = "1";
			dataTypeAllPage = LIST_DATA_TYPE_INIT;
			break;
		case PAGE_ERECHANT:
			items_act = "2";
			dataTypeAttentionPage = LIST_DATA_TYPE_INIT;
			break;
		}
		if (getActivity() != null) {
			String latstr = LoginInfo.getLatitude(getContext());
			String lonstr = LoginInfo.getLongitude(getContext());
			if(!TextUtils.isEmpty(latstr) && !TextUtils.isEmpty(lonstr)) {
				double lat = Double.parseDouble(latstr);
				double lon = Double.parseDouble(lonstr);
				// Arguments in order: login ID, latitude, longitude, items_act, "1", an empty
				// keyword, page size 10 and the page index.
				getDataAccesser().access("/index.php/api5/woyao/get_coupons_lists",
						new String[] { LoginInfo.getID(getContext()), lat + "", lon + "", items_act, "1", "", "10", pageIndex + "" },
						DiscountList.class, getCallBack(DiscountList.class));
				}
		}
	}
	
	/**
	 * Unlike requestData, this leaves the search flags alone, so callers set them first; the
	 * keyword is the trimmed search text, in the slot where requestData sends an empty string.
	 */
	protected void requestSearchData(int pageIndex) {
		String items_act = "";
		switch (currPage) {
		case PAGE_MERCHANT:
			items_act = "1";
			break;
		case PAGE_ERECHANT:
			items_act = "2";
			break;
		}
		if (getActivity() != null) {
			String latstr = LoginInfo.getLatitude(getContext());
			String lonstr = LoginInfo.getLongitude(getContext());
			if(!TextUtils.isEmpty(latstr) && !TextUtils.isEmpty(lonstr)) {
				double lat = Double.parseDouble(latstr);
				double lon = Double.parseDouble(lonstr);
				getDataAccesser().access("/index.php/api5/woyao/get_coupons_lists",
						new String[] { LoginInfo.getID(getContext()), lat + "", lon + "", items_act, "1", mEdt_search_content.getText()
								.toString().trim(), "10", pageIndex + "" }, DiscountList.class,
						getCallBack(DiscountList.class));
				}
		}
	}
	
	/**
	 * Position 0 highlights the first tab and greys the second, and 1 does the opposite; either
	 * way reset is called, the spinner is shown and page 1 of that tab's plain list is requested.
	 * Other positions do nothing.
	 */
	private void selectTab(int position) {
		switch (position) {
		case 0:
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
		case 1:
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
		}
	}
}
