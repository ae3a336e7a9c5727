/*
 * Shows nearby vouchers in a list with two tabs: the merchant tab sends items_act "1" and the
 * other tab sends "2". Each tab can be in a plain listing mode or a keyword search mode.
 * selectTab, the swipe refresh, the broadcasts and the search box all reset the list and request
 * page 1 from the same endpoint. loadMore then uses currPage and that tab's mode flag to choose
 * requestData or requestSearchData for later pages. Results come back through the ListFragment
 * callbacks: createAdapter wraps the first page, addDataToAdapter appends later ones, and
 * onNewDataComming stops the refresh spinner.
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

//发现——优惠券
public class VoucherListFragment extends ListFragment {
	/**
	 * These are the values of currPage; selectTab sets it before loading, and both request methods
	 * map it to items_act "1" or "2".
	 */
	private static final int PAGE_MERCHANT=0;//平台商家
	private static final int PAGE_ERECHANT=1;//个人商家
	
	/**
	 * These are the per-tab modes: INIT means later pages come from requestData, and SEARCH means
	 * they come from requestSearchData with the search box text.
	 */
	private static final int LIST_DATA_TYPE_INIT = 0;
	private static final int LIST_DATA_TYPE_SEARCH = 1;
	private int currPage;
	/**
	 * Mode of the PAGE_MERCHANT tab; the editor action sets it to SEARCH, and it goes back to INIT
	 * whenever requestData runs for that tab.
	 */
	private int dataTypeAllPage = LIST_DATA_TYPE_INIT;
	/**
	 * Same flag for the PAGE_ERECHANT tab, kept separate so each tab remembers on its own whether
	 * it is searching.
	 */
	private int dataTypeAttentionPage = LIST_DATA_TYPE_INIT;
	
	private LinearLayout mLl_merchant,mLl_eredar;
	private TextView mTv_merchant,mTv_eredar;
	private ImageView mIv_merchant,mIv_eredar;
	private SwipeRefreshLayout mRefreshLayout;//刷新布局
	/**
	 * Holds the first page's result; addDataToAdapter appends later pages into its list, and item
	 * clicks read vouchers from it by index.
	 */
	private DiscountList mList;
	private EditText mEdt_search_content;
	private ImageView mIv_search_delete;
	private TextView mTv_search;
	private String discount;
	@Override
	public <T> void onNewDataComming(T data) {
		// Stops the spinner on every result before the base class handles it, so a pull-to-refresh
		// or tab load never stays spinning once data arrives.
		mRefreshLayout.setRefreshing(false);
		super.onNewDataComming(data);
	}
	
	@Override
	protected BaseAdapter createAdapter(Object data) {
		mList = (DiscountList) data;
		// The page size sent is 10, so a first page of 7 means no further page exists and load
		// more is turned off; a full page of 10 leaves it on.
		if (mList.getResultCode() == null || mList.getResultCode().size() < 10) {
			closeLoadMore();
		}
		return new DiscountAdapter(getContext(), mList, "voucher", "nearby");
	}

	@Override
	protected void addDataToAdapter(Object newData) {
		ArrayList<DiscountList.ResultCode> datas = ((DiscountList) newData).getResultCode();
		// A null or empty later page ends paging; for example, 10 items followed by 0 items calls
		// notifyNoMoreData on the second request.
		if (datas != null && datas.size() > 0) {
			mList.getResultCode().addAll(((DiscountList) newData).getResultCode());
		} else {
			notifyNoMoreData();
		}
	}

	@Override
	protected void loadMore(int pageIndex) {
		// The base class supplies the page index; currPage and that tab's mode flag choose the
		// request, so a tab searching for "x" keeps fetching search pages for "x".
		switch (currPage) {
		case PAGE_MERCHANT:
			switch (dataTypeAllPage) {
			case LIST_DATA_TYPE_INIT:
				requestData(pageIndex);
				break;
			// Falls through into default, which only breaks.
			case LIST_DATA_TYPE_SEARCH:
				requestSearchData(pageIndex);
			default:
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
			default:
				break;
			}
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
		//广播通知领取优惠券后刷新
		registerReceiver("getdiscount", new BaseActivity.OnBroadCastResultCallBack() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// After a voucher is claimed, the list resets and page 1 of the current tab
				// reloads; requestData also takes that tab out of search mode.
				reset();
				requestData(1);
			}
		});
		registerReceiver("loginSuccess",new BaseActivity.OnBroadCastResultCallBack() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A login changes the user ID sent with each request, so the list is rebuilt from
				// page 1 of the current tab.
				reset();
				requestData(1);
			}
		});
		return inflater.inflate(R.layout.fragment_common_list, null);
	}

	@Override
	protected View onCreateHeaderView(LayoutInflater inflater) {
		// The header holds the two tabs and the search box; findViewFromView looks up its views.
		return inflater.inflate(R.layout.fragment_voucher_list_head, null);
	}

	@Override
	protected void findViewFromView(View headerView) {
		mLl_merchant=(LinearLayout) headerView.findViewById(R.id.ll_merchant);
		mLl_eredar=(LinearLayout) headerView.findViewById(R.id.ll_eredar);
		mTv_merchant=(TextView) headerView.findViewById(R.id.tv_merchant);
		mTv_eredar=(TextView) headerView.findViewById(R.id.tv_eredar);
		mIv_merchant=(ImageView) headerView.findViewById(R.id.iv_merchant);
		mIv_eredar=(ImageView) headerView.findViewById(R.id.iv_eredar);
		mEdt_search_content = (EditText) headerView.findViewById(R.id.edt_search_content);
		mIv_search_delete = (ImageView) headerView.findViewById(R.id.iv_search_delete);
		mTv_search = (TextView) headerView.findViewById(R.id.tv_search);
	}

	@Override
	protected void findView() {
		/** 刷新布局*/
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// The spinner cycles through these four colours while a refresh is running.
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
	}

	@Override
	protected void initData() {
		// selectTab resets again, shows the spinner and loads page 1 of the merchant tab, so the
		// first screen is always that tab in plain mode.
		reset();
		selectTab(PAGE_MERCHANT);
	}

	@Override
	protected void setListener() {
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mRefreshLayout.setRefreshing(true);
				// The reload runs 500 ms later on a Handler; reset followed by requestData(1)
				// reloads the current tab and drops any search it had.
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
				// The literals 0 and 1 equal PAGE_MERCHANT and PAGE_ERECHANT, which are the only
				// cases selectTab handles.
				selectTab(0);
			}
		});
		mLl_eredar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});
		mEdt_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Shows the clear icon and switches only the current tab to SEARCH, so that tab's
				// later pages also go through requestSearchData.
				mIv_search_delete.setVisibility(View.VISIBLE);
				switch (currPage) {
				case PAGE_MERCHANT:
					dataTypeAllPage = LIST_DATA_TYPE_SEARCH;
					break;
				case PAGE_ERECHANT:
					dataTypeAttentionPage = LIST_DATA_TYPE_SEARCH;
					break;
				default:
					break;
				}
				// Resets the list, then requests page 1 using the trimmed text from the box.
				reset();
				requestSearchData(1);
				//隐藏键盘
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdt_search_content.getWindowToken(), 0);
				// Returning true tells the framework the editor action was handled.
				return true;
			}
		});
		//删除搜索的内容
		mIv_search_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEdt_search_content.setText("");
				// The clear icon stays hidden until the next search action shows it again.
				mIv_search_delete.setVisibility(View.GONE);
				reset();
				// Clearing the box loads page 1 of the first tab through requestData, which also
				// puts each tab it loads back out of search mode.
				selectTab(PAGE_MERCHANT);
			}
		});
		getAdapterView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A voucher opens only when a user ID is stored; otherwise a toast asks the user
				// to log in.
				if(!TextUtils.isEmpty(LoginInfo.getID(getContext()))){
					// Position 0 is skipped and each later row maps to index position-1, matching
					// the header row above the items; tapping position 3 opens index 2.
					if(position > 0 && mList != null&& mList.getResultCode()!=null){
						// Every value is passed as a string, and the two money amounts are cast to
						// int first, so 50.8 is sent as "50". Here toid comes from the voucher,
						// sid and ereid are empty, and from is "voucher".
						startActivity(new Intent(getContext(), GetDiscountActivity.class)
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
						.putExtra("toid",mList.getResultCode().get(position-1).getToid()+"")
						.putExtra("sid","")
						.putExtra("ereid","")
						.putExtra("range",mList.getResultCode().get(position-1).getRange()+"")
						.putExtra("fans",mList.getResultCode().get(position-1).getFans()+"")
						.putExtra("from","voucher")
						.putExtra("card",""));
					}
				}else{
					ToastUtil.show("请登录");
				}
			}
		});
	}
	/**
	 * 获取数据
	 */
	private void requestData(int pageIndex){
		// items_act stays empty if currPage matches neither tab.
		String items_act = "";
		switch (currPage) {
		case PAGE_MERCHANT:
			// Loading through this method puts the tab back into INIT mode, so its next loadMore
			// fetches plain pages.
			dataTypeAllPage = LIST_DATA_TYPE_INIT;
			items_act = "1";break;
		case PAGE_ERECHANT:
			dataTypeAttentionPage = LIST_DATA_TYPE_INIT;
			items_act = "2";break;
		default:
			break;
		}
		// Nothing is sent without an attached activity or a stored location.
		if (getActivity() != null) {
			String latstr = LoginInfo.getLatitude(getContext());
			String lonstr = LoginInfo.getLongitude(getContext());
			if (!TextUtils.isEmpty(latstr) && !TextUtils.isEmpty(lonstr)) {
				// A stored value that is not a number makes parseDouble throw
				// NumberFormatException.
				double lat = Double.parseDouble(latstr);
				double lon = Double.parseDouble(lonstr);
				// The positional values are: user ID, latitude, longitude, items_act, "2" for a
				// plain listing, an empty keyword, page size 10 and the page index.
				getDataAccesser().access(
						"/index.php/api5/woyao/get_coupons_lists",
						new String[] { LoginInfo.getID(getContext()),
								lat + "", lon + "", items_act,
								"2", "", "10",
								pageIndex + "" },
						DiscountList.class, getCallBack(DiscountList.class));
			} else {
				// With no stored location no request is sent, so the spinner is stopped here or it
				// would keep running.
				mRefreshLayout.setRefreshing(false);
			}
		}
	}
	
	/**
	 * Sends the same request as requestData, but with "1" and the trimmed search text in the fifth
	 * and sixth slots. It leaves the mode flags untouched, so callers set SEARCH before calling
	 * it.
	 */
	protected void requestSearchData(int pageIndex) {
		String items_act = "";
		switch (currPage) {
		case PAGE_MERCHANT:
			items_act = "1";break;
		case PAGE_ERECHANT:
			items_act = "2";break;
		default:
			break;
		}
		if (getActivity() != null) {
			String latstr = LoginInfo.getLatitude(getContext());
			String lonstr = LoginInfo.getLongitude(getContext());
			if (!TextUtils.isEmpty(latstr) && !TextUtils.isEmpty(lonstr)) {
				double lat = Double.parseDouble(latstr);
				double lon = Double.parseDouble(lonstr);
				getDataAccesser().access(
						"/index.php/api5/woyao/get_coupons_lists",
						new String[] { LoginInfo.getID(getContext()),
								lat + "", lon + "",	items_act,
								"1", mEdt_search_content.getText().toString().trim(), "10",
								pageIndex + "" },
						DiscountList.class, getCallBack(DiscountList.class));
			}
		}
	}
	/**
	 * 选中tab并加载对应数据
	 * @param position
	 */
	private void selectTab(int position){
		// Highlights the chosen tab in green, greys the other, then resets and reloads page 1.
		switch (position) {
		case 0:
			//改变背景
			mLl_merchant.setBackgroundResource(R.drawable.shape_border_green);
			mTv_merchant.setTextColor(getResources().getColor(R.color.bg_title_bar));
			mIv_merchant.setBackgroundResource(R.drawable.icon_xiala);
			
			mLl_eredar.setBackgroundResource(R.drawable.shape_border_gray);
			mTv_eredar.setTextColor(getResources().getColor(R.color.black));
			mIv_eredar.setBackgroundResource(R.drawable.icon_xiala_pre);
			
			reset();
			mRefreshLayout.setRefreshing(true);
			// currPage is set before requestData because requestData reads it to choose items_act
			// and which mode flag to reset.
			currPage = PAGE_MERCHANT;
			requestData(1);
			break;
		case 1:
			//改变背景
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
