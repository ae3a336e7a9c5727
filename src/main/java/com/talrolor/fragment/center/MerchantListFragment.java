/*
 * Shows a paged, pull-to-refresh list of merchants under a header that holds an image carousel,
 * three tabs and a keyword search box. Startup runs through initData: a location lookup stores
 * coordinates and area fields in shared preferences, fetches a county id (whose reply requests the
 * carousel) and then asks for the first list page. Every list request goes through requestData or
 * requestSearchData, which read currPage to pick the mod_act filter; loadMore chooses between them
 * from the current tab's data-type field. Carousel replies feed the header, and merchant replies
 * go to the base class, with createAdapter and addDataToAdapter keeping mInfo as the one list that
 * item clicks index into.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.core.activity.BaseActivity;
import com.core.engine.BaseEngine;
import com.core.fragment.ListFragment;
import com.talrolor.activity.MerchantDetailsActivity;
import com.talrolor.adapter.MerchantAdapter;
import com.talrolor.model.CountryIdInfo;
import com.talrolor.model.MerchantInfo;
import com.talrolor.model.ShufflingInfo;
import com.talrolor.utils.LocationTool;
import com.velderel.iwant.MyApplication;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.recycle.ImageCycleView;
import com.velderel.iwant.widget.recycle.ImageCycleViewListener;

import java.util.ArrayList;

public class MerchantListFragment extends ListFragment {
	/**
	 * Tab ids: currPage holds one of these, and the request methods map them to the mod_act filter
	 * ("" for PAGE_ALL, "2" for PAGE_SELF, "1" for PAGE_ATTENTION).
	 */
	private static final int PAGE_ALL = 0;
	private static final int PAGE_SELF = 1;
	private static final int PAGE_ATTENTION = 2;
	// 列表数据类型: 普通列表或搜索结果
	private static final int LIST_DATA_TYPE_INIT = 0;
	private static final int LIST_DATA_TYPE_SEARCH = 1;

	/**
	 * Each tab remembers its own mode as a LIST_DATA_TYPE_* value; the PAGE_ALL initializer is 0,
	 * the same value as LIST_DATA_TYPE_INIT, so every tab starts in normal-list mode.
	 */
	private int dataTypeAllPage = PAGE_ALL;
	private int dataTypeAttentionPage = PAGE_ALL;
	private int dataTypeselfPage = PAGE_ALL;	
	/**
	 * Tab whose list is shown; it chooses both the mod_act filter and which of the three mode
	 * fields loadMore consults.
	 */
	private int currPage = PAGE_ALL;
	private SwipeRefreshLayout mRefreshLayout;
	private ImageView iv_go_top;
	private ImageCycleView mImageCycleView;
	private EditText mEdt_search_content;
	private ImageView mIv_search_delete, mIv_all, mIv_self, mIv_care;
	private TextView mTv_all, mTv_self, mTv_care, mTv_search;
	private LinearLayout mLl_all, mLl_self, mLl_care;
	/**
	 * Set by createAdapter and extended in place by addDataToAdapter, so item clicks always index
	 * the rows the adapter shows.
	 */
	private MerchantInfo mInfo;
	private SharedPreferences mSharePreferences;
	/**
	 * Cleared on every resume and set after initDataOnece sends its request, so that method issues
	 * at most one list request per resume.
	 */
	boolean isInit = false;

	@Override
	public void onLoadingData() {
		// The refresh layout is the view handed to the base class as the loading view.
		bindLoadViews(new View[] { mRefreshLayout });
	}

	@Override
	public void onReloadData() {	
		initData();
	}

	@Override
	protected int getListViewId() {
		return R.id.lv_content;
	}

	@Override
	public <T> void onNewDataComming(T data) {
		// The spinner is stopped for every reply, carousel or list, before the reply is
		// dispatched.
		mRefreshLayout.setRefreshing(false);
		// Carousel data stays here and is not passed to the base class, so it never reaches
		// createAdapter or addDataToAdapter.
		if (data instanceof ShufflingInfo) {
			final ArrayList<ShufflingInfo.ResultCode> shuffling = ((ShufflingInfo) data).getResultCode();
			if (shuffling != null) {
				ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {

					@Override
					public void onImageClick(int position, View imageView) {
						// Position indexes the same list passed to setImageResources, so a tapped
						// slide opens the merchant whose tid and shop name it carries.
						startActivity(new Intent(getContext(), MerchantDetailsActivity.class).putExtra("id", shuffling.get(position).getTid()+"")
								.putExtra("shop_name", shuffling.get(position).getShopsName()));
					}

					@Override
					public void displayImage(String imageURL, ImageView imageView) {
						BitmapHelp.setImageView(getContext(), imageView, imageURL);
					}
				};
				mImageCycleView.setImageResources(shuffling, mAdCycleViewListener);
				mImageCycleView.startImageCycle();
			}	
		} else {
			if(data instanceof MerchantInfo){
				ArrayList<MerchantInfo.ResultCode> info = ((MerchantInfo)data).getResultCode();
				// A null result list only triggers a toast; the reply is still forwarded to the
				// base class below.
				if(info == null){
					ToastUtil.show("没有关注商家,请关注");
				}
			}
			super.onNewDataComming(data);
		}
	}

	/**
	 * Switching tabs always calls reset() before any new request is made.
	 */
	private void changePage(int pageType) {
		currPage = pageType;
		reset();	
	}

	@Override
	protected void findView() {
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		iv_go_top = (ImageView) findViewById(R.id.iv_go_top);

	}
	
	@Override
	protected void initData() {
		
		// Tab styling is updated before the activity check, so the header shows the first tab even
		// when the method returns early.
		reset();
		selectTab(0);
		if(getActivity() == null)return;
		
		// The callback stores coordinates, city, district and street in mSharePreferences, so that
		// field must already be set by onCreateView.
		MyApplication.getContext().locSdk.getAddrNow(new LocationTool.WDLocationListenner() {
			
			@Override
			public void onLocationComing(BDLocation location) {
				SharedPreferences.Editor local = mSharePreferences.edit();
				local.putString("Longitude", location.getLongitude()+"");
				local.putString("Latitude", location.getLatitude()+"");
				local.putString("LocationCity", location.getCity());
				local.putString("LocationCity_ID", location.getCityCode());
				local.putString("LocationCounty", location.getDistrict());
				//添加街道
				local.putString("Street", location.getStreet());
				local.commit();
				// Starts the county-id lookup, whose reply stores LocationCounty_ID and then
				// requests the carousel.
				getId(location.getDistrict());
				((FragmentNearby2)getFragment(FragmentNearby2.class)).setStreet(location.getStreet());
				// Runs after the street has been passed to the nearby fragment.
				initDataOnece();
			}
		});
	}

	/**
	 * The district name is the only parameter; a reply with a null ResultCode stores nothing and
	 * skips the carousel request.
	 */
	protected void getId(String district) {
		getDataAccesser().access("/index.php/api5/woyao/get_county_id", new String[]{district}, CountryIdInfo.class, new BaseEngine.DataCallBack<CountryIdInfo>() {
			
			@Override
			public void onNewDataComming(CountryIdInfo data) {
				CountryIdInfo.ResultCode mList = data.getResultCode();
				if(mList == null)return;
				int locationCounty_ID = mList.getAreaId();
				SharedPreferences.Editor local = mSharePreferences.edit();
				local.putString("LocationCounty_ID", locationCounty_ID+"");
				local.commit();
				
				initShffing();
				
			}
		});
		
	}
	@Override
	public void onResume() {	
		super.onResume();
		// Resetting here lets initDataOnece send its first-page request again after the fragment
		// comes back to the foreground.
		isInit = false;
	}
	/**
	 * changePage runs on every call, even when isInit already blocks the request.
	 */
	protected void initDataOnece() {
		changePage(PAGE_ALL);
		if(!isInit){
			if(getActivity() == null)return;
			String latstr = LoginInfo.getLatitude(getContext());
			String lonstr = LoginInfo.getLongitude(getContext());		
			// Without both stored coordinates no request is sent, and isInit stays false so a
			// later call can retry.
			if(TextUtils.isEmpty(latstr) || TextUtils.isEmpty(lonstr))return;
			double lat = Double.parseDouble(latstr);
			double lon = Double.parseDouble(lonstr);
			if (!TextUtils.isEmpty(LoginInfo.getLatitude(getContext()))) {
				getDataAccesser().access("/index.php/api5/woyao/get_shops_lists", new String[] { latstr, lonstr, LoginInfo.getID(getContext()),"","", LoginInfo.getToken(getContext()), "10", "1" }, MerchantInfo.class, getCallBack(MerchantInfo.class));		
			}
			isInit = true;
		}
	}
	
	private void requestData(int pageIndex) {
		String mod_act = "";
		// Example: on the attention tab mod_act becomes "1"; on the all tab it stays empty.
		switch (currPage) {
		case PAGE_ALL:
			mod_act = "";
			break;
		case PAGE_SELF:
			mod_act = "2";
			break;
		case PAGE_ATTENTION:
			mod_act = "1";
			break;
		}
		// A detached fragment has no context to read the login values from, so nothing is sent.
		if(getActivity() == null)return;
		String latstr = LoginInfo.getLatitude(getContext());
		String lonstr = LoginInfo.getLongitude(getContext());
		
		if(TextUtils.isEmpty(latstr) || TextUtils.isEmpty(lonstr))return;
		double lat = Double.parseDouble(latstr);
		double lon = Double.parseDouble(lonstr);
		if (!TextUtils.isEmpty(LoginInfo.getLatitude(getContext()))) {
			// Parameter order: latitude, longitude, user id, empty keyword, mod_act, token, "10"
			// (the same 10 that createAdapter checks against), then the page number.
			getDataAccesser().access("/index.php/api5/woyao/get_shops_lists", new String[] { latstr, lonstr, LoginInfo.getID(getContext()),"", mod_act, LoginInfo.getToken(getContext()), "10", pageIndex + "" }, MerchantInfo.class, getCallBack(MerchantInfo.class));		
		}
	}	
	private void requestSearchData(int pageIndex) {
		String mod_act = "";
		switch (currPage) {
		case PAGE_ALL:
			mod_act = "";
			break;
		case PAGE_SELF:
			mod_act = "2";
			break;
		case PAGE_ATTENTION: 
			mod_act = "1";
			break;
		}
		if(getActivity() == null)return;
		String latstr = LoginInfo.getLatitude(getContext());
		String lonstr = LoginInfo.getLongitude(getContext());
		
		if(TextUtils.isEmpty(latstr) || TextUtils.isEmpty(lonstr))return;
		double lat = Double.parseDouble(latstr);
		double lon = Double.parseDouble(lonstr);
		if (!TextUtils.isEmpty(LoginInfo.getLatitude(getContext()))) {
			// Same request as requestData, except the fourth parameter is the trimmed text of the
			// search box.
			getDataAccesser().access("/index.php/api5/woyao/get_shops_lists", new String[] { latstr, lonstr, LoginInfo.getID(getContext()), mEdt_search_content.getText().toString().trim(), mod_act, LoginInfo.getToken(getContext()),"10", pageIndex + "" }, MerchantInfo.class, getCallBack(MerchantInfo.class));		
		}	
	}

	/**
	 * Used by the location broadcast: it resets to the all tab, reloads the carousel and asks for
	 * page 1 with the given coordinates.
	 */
	protected void initDataByLocation(String latitude, String longitude) {
		changePage(PAGE_ALL);
		selectTab(0);
		initShffing();
		getDataAccesser().access("/index.php/api5/woyao/get_shops_lists", new String[] { latitude, longitude, LoginInfo.getID(getContext()),"","", LoginInfo.getToken(getContext()), "10", "1" }, MerchantInfo.class, getCallBack(MerchantInfo.class));
	}

	private void initShffing() {
		// The carousel is requested with the stored country id and a fixed "2".
		getDataAccesser().access("/index.php/api5/woyao/get_carousel", new String[] { LoginInfo.getCountryId(getContext()), "2" }, ShufflingInfo.class, getCallBack(ShufflingInfo.class));
	}

	@Override
	protected void setListener() {	
		iv_go_top.setOnClickListener(this);
		getAdapterView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the header view from onCreateHeaderView, so data row N sits at list
				// position N + 1 and header taps are ignored.
				if(position <= 0)return;
				startActivity(new Intent(getContext(), MerchantDetailsActivity.class)
						.putExtra("id", mInfo.getResultCode().get(position - 1).getSid()+""));
			}
		});
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Reloading through loadMore(1) keeps the current tab's search mode, so pulling
				// down on a search result refreshes that search.
				mRefreshLayout.setRefreshing(true);
				reset();
				loadMore(1);
			}
		});

		mLl_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTab(0);	
				// Tapping the tab that is already shown reloads page 1 with the spinner; tapping
				// it from another tab switches to it without the spinner.
				if (currPage == PAGE_ALL) {
					reset();
					// Posting defers setRefreshing and the request until the refresh layout
					// handles the queued runnable.
					mRefreshLayout.post(new Runnable() {

						@Override
						public void run() {
							mRefreshLayout.setRefreshing(true);
							// PAGE_ALL and PAGE_SELF equal 0 and 1, so these labels pick the same
							// branches as LIST_DATA_TYPE_INIT and LIST_DATA_TYPE_SEARCH.
							switch (dataTypeAllPage) {
							case PAGE_ALL:
								requestData(1);
								break;
							case PAGE_SELF:
								requestSearchData(1);
								break;
							}
						}
					});
				} else {
					changePage(PAGE_ALL);
					switch (dataTypeAllPage) {
					case LIST_DATA_TYPE_INIT:
						requestData(1);
						break;
					case LIST_DATA_TYPE_SEARCH:
						requestSearchData(1);
						break;
					}
				}
			}
		});
		mLl_self.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTab(1);

			}
		});
		mLl_care.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The followed-merchants tab opens only when a login token is stored.
				if (!TextUtils.isEmpty(LoginInfo.getToken(getContext()))) {
					selectTab(2);
					if (currPage == PAGE_ATTENTION) {
						reset();
						mRefreshLayout.post(new Runnable() {

							@Override
							public void run() {
								mRefreshLayout.setRefreshing(true);
								switch (dataTypeAttentionPage) {
								case LIST_DATA_TYPE_INIT:
									requestData(1);
									break;
								case LIST_DATA_TYPE_SEARCH:
									requestSearchData(1);
									break;
								}
							}
						});
					} else {
						changePage(PAGE_ATTENTION);
						switch (dataTypeAttentionPage) {
						case LIST_DATA_TYPE_INIT:
							requestData(1);
							break;
						case LIST_DATA_TYPE_SEARCH:
							requestSearchData(1);
							break;
						}
					}

				} else {
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(getContext(), "请登录", 0).show();
				}
			}
		});
		mEdt_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The current tab is switched into search mode. Returning true consumes the
				// editor action.
				mIv_search_delete.setVisibility(View.VISIBLE);
				switch (currPage) {
				case PAGE_ALL:
					dataTypeAllPage = LIST_DATA_TYPE_SEARCH;
					break;
				case PAGE_SELF:
					dataTypeselfPage = LIST_DATA_TYPE_SEARCH;
					break;
				case PAGE_ATTENTION:
					dataTypeAttentionPage = LIST_DATA_TYPE_SEARCH;
					break;
				}
				reset();
				requestSearchData(1);
				// The keyboard is hidden after the request is sent, so the results are not covered
				// by it.
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdt_search_content.getWindowToken(), 0);
				return true;
			}
		});
		mIv_search_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the box puts only the current tab back into normal mode; other tabs
				// keep their own mode.
				mEdt_search_content.setText("");
				mIv_search_delete.setVisibility(View.GONE);
				switch (currPage) {
				case PAGE_ALL:
					dataTypeAllPage = LIST_DATA_TYPE_INIT;
					break;
				case PAGE_SELF:
					dataTypeselfPage = LIST_DATA_TYPE_INIT;
					break;
				case PAGE_ATTENTION:
					dataTypeAttentionPage = LIST_DATA_TYPE_INIT;
					break;
				}
				reset();
				requestData(1);
			}
		});

	}

	@Override
	public void onClick(View v) {	
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_go_top:
			// Scrolls the list back to the header at position 0.
			getAdapterView().smoothScrollToPosition(0);
			break;
		default:
			break;
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater) {
		
		// A location broadcast reloads the list from the coordinates stored in preferences; this
		// callback reads mSharePreferences, which is assigned further down in this method.
		registerReceiver("locationComming", new BaseActivity.OnBroadCastResultCallBack() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String latitude = mSharePreferences.getString("Latitude", "");
				String longitude = mSharePreferences.getString("Longitude", "");
				initDataByLocation(latitude, longitude);
			}
		});
		
		// Reloads page 1 of the current tab in normal mode, since requestData ignores the search
		// box.
		registerReceiver("changeSuccess", new BaseActivity.OnBroadCastResultCallBack() {

			@Override
			public void onReceive(Context context, Intent intent) {
				reset();
				requestData(1);
			}
		});
		
		// These are the preferences named by LoginInfo.SP; the location callback in initData
		// writes to them.
		mSharePreferences = getContext().getSharedPreferences(LoginInfo.SP, getContext().MODE_PRIVATE);
		return inflater.inflate(R.layout.fragment_common_list_has_gotop_btn, null);
	}

	@Override
	public View onCreateHeaderView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.layout_merchant_header, null);

	}

	@Override
	protected void findViewFromView(View headerView) {
		mImageCycleView = (ImageCycleView) headerView.findViewById(R.id.cycleView);

		mEdt_search_content = (EditText) headerView.findViewById(R.id.edt_search_content);
		mIv_search_delete = (ImageView) headerView.findViewById(R.id.iv_search_delete);
		mTv_search = (TextView) headerView.findViewById(R.id.tv_search);

		mTv_all = (TextView) headerView.findViewById(R.id.tv_all);
		mTv_care = (TextView) headerView.findViewById(R.id.tv_care);
		mTv_self = (TextView) headerView.findViewById(R.id.tv_self);

		mLl_all = (LinearLayout) headerView.findViewById(R.id.ll_all);
		mLl_self = (LinearLayout) headerView.findViewById(R.id.ll_self);
		mLl_care = (LinearLayout) headerView.findViewById(R.id.ll_care);

		mIv_all = (ImageView) headerView.findViewById(R.id.iv_all);
		mIv_self = (ImageView) headerView.findViewById(R.id.iv_self);
		mIv_care = (ImageView) headerView.findViewById(R.id.iv_care);

	}

	@Override
	protected BaseAdapter createAdapter(Object data) {
		mInfo = (MerchantInfo) data;
		// Fewer than 10 rows, or none, in the first reply means there is no next page, so
		// load-more is turned off.
		if(mInfo.getResultCode() == null || mInfo.getResultCode().size()<10){
			closeLoadMore();
		}	
		return new MerchantAdapter(getContext(), mInfo);

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void addDataToAdapter(Object newData) {
		ArrayList<MerchantInfo.ResultCode>datas =  ((MerchantInfo)newData).getResultCode();
		// Later pages are appended to mInfo's own list; an empty or null page tells the base class
		// that no more data remains.
		if(datas != null && datas.size()>0){
			((ArrayList<MerchantInfo.ResultCode>)mInfo.getResultCode()).addAll(((MerchantInfo)newData).getResultCode());			
		}else{
			notifyNoMoreData();
		}
		
	}

	@Override
	protected void loadMore(int pageIndex) {
		// Example: on the attention tab after a search, loadMore(3) reaches requestSearchData(3),
		// which sends the keyword with mod_act "1" and page "3".
		switch (currPage) {
		case PAGE_ALL:
			switch (dataTypeAllPage) {
			case LIST_DATA_TYPE_INIT:
				requestData(pageIndex);
				break;
			case LIST_DATA_TYPE_SEARCH:
				requestSearchData(pageIndex);
				break;
			}
			break;
		case PAGE_SELF:
			switch (dataTypeselfPage) {
			case LIST_DATA_TYPE_INIT:
				requestData(pageIndex);
				break;
			case LIST_DATA_TYPE_SEARCH:
				requestSearchData(pageIndex);
				break;
			}
			break;
		case PAGE_ATTENTION:
			switch (dataTypeAttentionPage) {
			case LIST_DATA_TYPE_INIT:
				requestData(pageIndex);
				break;
			case LIST_DATA_TYPE_SEARCH:
				requestSearchData(pageIndex);
				break;
			}
			break;
		}

	}

	private void selectTab(int position) {
		switch (position) {
		case 0:
			mTv_all.setTextColor(getResources().getColor(R.color.bg_title_bar));
			mTv_self.setTextColor(getResources().getColor(R.color.black));
			mTv_care.setTextColor(getResources().getColor(R.color.black));
			mIv_all.setBackgroundResource(R.drawable.icon_xiajiantou_green);
			mIv_self.setBackgroundResource(R.drawable.icon_xiajiantou2x);
			mIv_care.setBackgroundResource(R.drawable.icon_xiajiantou2x);
			break;
		case 1:
			mTv_self.setTextColor(getResources().getColor(R.color.bg_title_bar));
			mTv_all.setTextColor(getResources().getColor(R.color.black));
			mTv_care.setTextColor(getResources().getColor(R.color.black));
			mIv_self.setBackgroundResource(R.drawable.icon_xiajiantou_green);
			mIv_all.setBackgroundResource(R.drawable.icon_xiajiantou2x);
			mIv_care.setBackgroundResource(R.drawable.icon_xiajiantou2x);
			// Unlike tabs 0 and 2, this branch sets currPage itself and requests page 1 through
			// requestData, so tapping the tab is enough to load the list.
			reset();
			mRefreshLayout.setRefreshing(true);		
			currPage = PAGE_SELF;
			requestData(1);
			break;
		case 2:
			mTv_care.setTextColor(getResources().getColor(R.color.bg_title_bar));
			mTv_self.setTextColor(getResources().getColor(R.color.black));
			mTv_all.setTextColor(getResources().getColor(R.color.black));
			mIv_care.setBackgroundResource(R.drawable.icon_xiajiantou_green);
			mIv_all.setBackgroundResource(R.drawable.icon_xiajiantou2x);
			mIv_self.setBackgroundResource(R.drawable.icon_xiajiantou2x);

			break;
		default:

			break;

		}
	}

}
