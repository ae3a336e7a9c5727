/*
 * Shows a paged list from the city_skill_people endpoint under a header that holds an image
 * carousel, a search box and three tabs. initData (run on resume, on reload and on the
 * skillSuccess broadcast) switches to the all tab, then starts a thread that waits for a stored
 * latitude and posts the page 1 request and the carousel request to getHandler(). onNewDataComming
 * feeds carousel responses into the ImageCycleView and hands every other response to ListFragment;
 * createAdapter then keeps the first page in mInfo and addDataToAdapter appends later pages to it.
 * currPage and the per-tab data type flags decide whether loadMore and the tab handlers call
 * requestData or requestSearchData, and which mod_act value is sent.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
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

import com.core.activity.BaseActivity;
import com.core.fragment.ListFragment;
import com.talrolor.activity.EredarDetailsActivity;
import com.talrolor.adapter.EredarAdapter;
import com.talrolor.model.EredarInfo;
import com.talrolor.model.ShufflingInfo;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.recycle.ImageCycleView;
import com.velderel.iwant.widget.recycle.ImageCycleViewListener;

import java.util.ArrayList;

public class EredarListFragment extends ListFragment {
	/**
	 * Set by createAdapter; addDataToAdapter appends later pages to its result list, and item
	 * clicks index into that same list.
	 */
	private EredarInfo mInfo;
	private ImageView iv_go_top;
	private SharedPreferences mSharePreferences;
	private ImageCycleView mImageCycleView;
	private static final int LIST_DATA_TYPE_INIT = 0;
	private static final int LIST_DATA_TYPE_SEARCH = 1;
	/**
	 * Each of these holds LIST_DATA_TYPE_INIT or LIST_DATA_TYPE_SEARCH for one tab, so a tab keeps
	 * its search mode while the user is on another tab.
	 */
	private int dataTypeAllPage = 0;
	private int dataTypeAttentionPage = 0;
	private int dataTypeselfPage = 0;

	/**
	 * Values of currPage, which differ from the tab positions passed to selectTab: there the care
	 * tab is 2 and the self tab is 1.
	 */
	private static final int PAGE_ALL = 0;
	private static final int PAGE_SELF = 2;
	private static final int PAGE_ATTENTION = 1;

	/**
	 * Read by requestData and requestSearchData to choose mod_act, and by loadMore and the edit
	 * handlers to choose which mode flag applies.
	 */
	private int currPage = 0;
	private EditText mEdt_search_content;
	private ImageView mIv_search_delete;
	private TextView mTv_search;
	private TextView mTv_all;
	private TextView mTv_care;
	private TextView mTv_self;
	private ImageView mIv_all;
	private ImageView mIv_self;
	private ImageView mIv_care;
	private ImageView mIv_img;
	private LinearLayout mLl_all;
	private LinearLayout mLl_self;
	private LinearLayout mLl_care;
	private SwipeRefreshLayout mRefreshLayout;
	private ImageView mMerchant_or_eredar;
	/**
	 * Kept so that a later initData call can interrupt the previous polling thread before it
	 * starts a new one.
	 */
	private Thread mLocationThread;
	@Override
	public void onLoadingData() 
	{
		bindLoadViews(new View[]{mRefreshLayout});
	}
	@Override
	public void onReloadData() 
	{
	  // A reload goes through the same location-gated path as a first load.
	  initData();
	}
	
	@Override
	public <T> void onNewDataComming(T data)
	{
		// Carousel and list responses both end the pull-to-refresh spinner.
		this.mRefreshLayout.setRefreshing(false);
		if(data instanceof ShufflingInfo)
		{
			// Final so the click listener can capture it; the click position indexes this same
			// list given to setImageResources, so position 2 opens the third carousel entry's tid.
			final ArrayList<ShufflingInfo.ResultCode>shuffling = ((ShufflingInfo)data).getResultCode();
	
			if(shuffling != null)
			{
				ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() 
				{
					@Override
					public void onImageClick(int position, View imageView)
					{
						startActivity(new Intent (getContext(),EredarDetailsActivity.class)
						.putExtra("id", shuffling.get(position).getTid()+""));
						
					}
				
					@Override
					public void displayImage(String imageURL, ImageView imageView) 
					{
						BitmapHelp.setImageView(getContext(),imageView, imageURL);
					}
				};
				mImageCycleView.setImageResources(shuffling, mAdCycleViewListener);
				mImageCycleView.startImageCycle();
			
			
			
		}
		
		}
		else
		{
			// List responses (EredarInfo) take ListFragment's own path.
			super.onNewDataComming(data);
		}
	}
		@Override
	protected void findView()
	{
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		iv_go_top = (ImageView) findViewById(R.id.iv_go_top);

	}

	@Override
	protected void initData()
	{
		// changePage sets currPage to PAGE_ALL and resets; selectTab(0) only restyles the tab row
		// and loads nothing.
		changePage(PAGE_ALL);
		selectTab(0);
		// Interrupting the old poller makes its loop exit and its post-loop check return, so only
		// the newest thread posts a request.
		if(mLocationThread != null)
		{
			mLocationThread.interrupt();
		}
		mLocationThread = new Thread(new Runnable() 
		{
			
			@Override
			public void run()
			{
				// Waits in steps of 500 ms until a latitude is stored, the next initData call
				// replaces this thread, or the fragment is detached.
				while(!Thread.currentThread().isInterrupted() && getContext() != null
						&& TextUtils.isEmpty(LoginInfo.getLatitude(getContext())))
				{
					SystemClock.sleep(500);
				}
				// The loop can also end because of an interrupt or a detach, and this check tells
				// those exits apart from a stored latitude.
				if(Thread.currentThread().isInterrupted() || getContext() == null)
				{
					return;
				}
				getHandler().post(new Runnable() 
				{
					
					@Override
					public void run()
					{
						// The fragment can detach between the post and the run, so the Runnable
						// checks again before it touches the context.
						if(getActivity()!=null)
						{
							
						String latstr = LoginInfo.getLatitude(getContext());
						String lonstr = LoginInfo.getLongitude(getContext());

						// Latitude alone ended the wait, so longitude may still be empty here, and
						// then nothing is requested.
						if (TextUtils.isEmpty(latstr)||TextUtils.isEmpty(lonstr))
						{
							return;
						}
						
						// parseDouble throws NumberFormatException if the stored text is not
						// numeric, which ends the posted Runnable before any request is sent.
						double latitude = Double.parseDouble(latstr);
						double longitude = Double.parseDouble(lonstr);
						// Page 1 with an empty keyword and an empty mode slot, the same request
						// that requestData sends for PAGE_ALL.
						getDataAccesser().access(
								"/index.php/api5/woyao/city_skill_people",
								new String[] { latstr, 
										lonstr,
										LoginInfo.getID(getContext()), "", "",
										LoginInfo.getToken(getContext()), "10", "1"},
								EredarInfo.class, getCallBack(EredarInfo.class));
						getShuffing();
					}
					}
				});
			}
		});
		mLocationThread.start();
		
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// initData runs on every resume, so coming back always shows the all tab from page 1 and
		// restarts the location wait.
		initData();
	}
	@Override
	protected void setListener()
	{
		iv_go_top.setOnClickListener(this);
		getAdapterView().setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Position 0 is the header from onCreateHeaderView, so list entries start at 1;
				// position 3 opens result index 2.
				if(position <= 0)
				{
					return;
				}
				startActivity(new Intent (getContext(),EredarDetailsActivity.class)
				.putExtra("id", mInfo.getResultCode().get(position-1).getId()+""));
			}
		});
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() 
		{
			
			@Override
			public void onRefresh() 
			{
				mRefreshLayout.setRefreshing(true);
				// After the 500 ms delay, loadMore(1) sends the request that fits currPage and
				// that tab's mode, so a search stays a search on refresh.
				new Handler().postDelayed(new Runnable() 
				{
					
					@Override
					public void run()
					{
						reset();
						loadMore(1);
					}
				}, 500);
			}
		});
		mLl_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				selectTab(0);
				
				// On a second tap of the all tab the list is reset and posted through
				// mRefreshLayout so the spinner shows; on a switch, changePage resets and the
				// request goes out with no spinner.
				if(currPage == PAGE_ALL)
				{
					reset();
						mRefreshLayout.post(new Runnable() {
						
						@Override
						public void run() 
						{
							mRefreshLayout.setRefreshing(true);
							// Reruns a search if the all tab is in search mode, using whatever
							// text is in the box now.
							switch(dataTypeAllPage)
							{
								case 0:
									requestData(1);
									break;
									
								case 1:
									requestSearchData(1);
									break;
								default:
									break;
							}
							
						}
					});
			
					
				}else
				{
					changePage(PAGE_ALL);
					switch(dataTypeAllPage)
					{
						case 0:
							requestData(1);
							break;
							
						case 1:
							requestSearchData(1);
							break;
						default:
							break;
					}
					
					
				}
				
				
			}
		});
		mLl_self.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// The self tab does not switch tabs or load data; it only shows a toast.
				ToastUtil.show("此功能正在研发中");
				
			}
		});
		mLl_care.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// The care tab needs a non-empty stored token; without one it shows a login toast
				// and keeps the current tab.
				if(!TextUtils.isEmpty(LoginInfo.getToken(getContext())))
				{
					selectTab(2);
					if(currPage == PAGE_ATTENTION)
					{
						reset();
							mRefreshLayout.post(new Runnable() {
							
							@Override
							public void run() 
							{
								mRefreshLayout.setRefreshing(true);
								switch(dataTypeAttentionPage)
								{
									case 0:
										requestData(1);
										break;
										
									case 1:
										requestSearchData(1);
										break;
									default:
										break;
								}
								
							}
						});
						
						
					}else
					{
						// changePage sets currPage to PAGE_ATTENTION (1), which requestData turns
						// into mod_act "1".
						changePage(PAGE_ATTENTION);
						switch(dataTypeAttentionPage)
						{
						case 0:
							requestData(1);
							break;
							
						case 1:
							requestSearchData(1);
							break;
							default:
								break;
						}
						
					}
				}
				else
				{
					Toast.makeText(getContext(),"请登录", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mEdt_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Runs for any editor action and switches the current tab to search mode; on
				// PAGE_SELF no mode flag changes, but the search request is still sent.
				mIv_search_delete.setVisibility(View.VISIBLE);
				
				switch(currPage)
				{
				case PAGE_ALL:
					dataTypeAllPage = LIST_DATA_TYPE_SEARCH;
					break;
				case PAGE_ATTENTION:
					dataTypeAttentionPage = LIST_DATA_TYPE_SEARCH;
					break;
				}
				reset();
				// An empty box still sends a search request, with an empty keyword slot.
				requestSearchData(1);
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getContext().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEdt_search_content.getWindowToken(),0);
				
				// Returning true consumes the action, so the IME does not also handle it.
				return true;
			}
		});
		mIv_search_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Clearing the text puts only the current tab back to the plain list and reloads
				// page 1.
				mEdt_search_content.setText("");
				mIv_search_delete.setVisibility(View.GONE);
				switch(currPage)
				{
				case PAGE_ALL:
					dataTypeAllPage = LIST_DATA_TYPE_INIT;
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
	public void onClick(View v)
	{
		// The superclass handles clicks on other views first; only the go-top button is handled
		// here.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.iv_go_top:
		{
			getAdapterView().smoothScrollToPosition(0);
		}
			break;

		
		}
	}
	@Override
	protected int getListViewId()
	{
		return R.id.lv_content;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater)
	{
		//获取位置信息
	
		mSharePreferences = getContext().getSharedPreferences(LoginInfo.SP, getContext().MODE_PRIVATE);
	
		// This broadcast reloads at once with the stored coordinates and does not wait on the
		// polling thread in initData.
		registerReceiver("locationComming", new BaseActivity.OnBroadCastResultCallBack() {
			
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				String latitude = mSharePreferences.getString("Latitude", "");
				String longitude = mSharePreferences.getString("Longitude", "");
				initDataByLocation(latitude, longitude);
				
			}
		});
		// Reset, then a full initData: the all tab again, page 1, and a new location wait.
		registerReceiver("skillSuccess", new BaseActivity.OnBroadCastResultCallBack() {
			
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				reset();
				initData();
			}
		});
		
		return inflater.inflate(R.layout.fragment_common_list_has_gotop_btn,
				null);

	}
	@Override
	public View onCreateHeaderView(LayoutInflater inflater) 
	{
		return inflater.inflate(R.layout.layout_merchant_header, null);
	}
	
	@Override
	protected void findViewFromView(View headerView) 
	{
		mImageCycleView = (ImageCycleView) headerView.findViewById(R.id.cycleView);
		mEdt_search_content = (EditText)headerView.findViewById(R.id.edt_search_content);
		mEdt_search_content.setHint("搜索您感兴趣的达人");
		mIv_search_delete = (ImageView) headerView.findViewById(R.id.iv_search_delete);
		mTv_search = (TextView) headerView.findViewById(R.id.tv_search);
		mTv_all =(TextView) headerView.findViewById(R.id.tv_all);
		mTv_care = (TextView)headerView.findViewById(R.id.tv_care);
		mTv_self = (TextView) headerView.findViewById(R.id.tv_self);
		mLl_all = (LinearLayout) headerView.findViewById(R.id.ll_all);
		mLl_self = (LinearLayout) headerView.findViewById(R.id.ll_self);
		mLl_care = (LinearLayout) headerView.findViewById(R.id.ll_care);
		mIv_all = (ImageView)headerView.findViewById(R.id.iv_all);
		mIv_self = (ImageView)headerView.findViewById(R.id.iv_self);
		mIv_care = (ImageView) headerView.findViewById(R.id.iv_care);
		mTv_self.setText("认证");
		
	}
	
	@Override
	protected BaseAdapter createAdapter(Object data) 
	{
		this.mInfo = (EredarInfo) data;
		// Requests ask for "10" rows, so a first page with fewer rows means there is no next page:
		// 7 rows closes load-more, while 10 rows keeps it open.
		if(mInfo.getResultCode()==null||mInfo.getResultCode().size()<10)
		{
			closeLoadMore();
		}
		return new EredarAdapter(getContext(), mInfo);
	}
	
	@Override
	protected void addDataToAdapter(Object newData) 
	{

		ArrayList<EredarInfo.ResultCode> datas =  ((EredarInfo)newData).getResultCode();
		
		if(datas!=null && datas.size()>0)
		{
			// Appends to the list the adapter was built on, so createAdapter must have set mInfo
			// before any later page arrives.
			this.mInfo.getResultCode().addAll(((EredarInfo)newData).getResultCode());
			
		}else
		{
			// An empty or null page marks the end of the list.
			this.notifyNoMoreData();
		}
		

	}
	@Override
	protected void loadMore(int page)
	{
		// Picks the request by current tab and mode; PAGE_SELF only has the plain list, so its
		// load-more never searches.
		switch (currPage)
		{
		case PAGE_ALL:
			switch(dataTypeAllPage)
			{
			case LIST_DATA_TYPE_INIT:
					requestData(page);
				break;
			case LIST_DATA_TYPE_SEARCH:
				requestSearchData(page);
			}
		
			break;
		case PAGE_ATTENTION:
			switch(dataTypeAttentionPage)
			{
			case LIST_DATA_TYPE_INIT:
					requestData(page);
				break;
			case LIST_DATA_TYPE_SEARCH:
				requestSearchData(page);
			}
			break;
		case PAGE_SELF:
			switch(dataTypeselfPage)
			{
			case LIST_DATA_TYPE_INIT:
					requestData(page);
				break;
			}
			break;
			
		}
		
		
	}
	/**
	 * 选择Tab
	 */
	private void selectTab(int position)
	{
		// Position 1 is the only case that also resets, sets currPage to PAGE_SELF and loads page
		// 1; positions 0 and 2 only restyle.
		switch(position)
		{
		case 0:
			this.mTv_all.setTextColor(getResources().getColor(R.color.bg_title_bar));
			this.mTv_self.setTextColor(getResources().getColor(R.color.black));
			this.mTv_care.setTextColor(getResources().getColor(R.color.black));
			this.mIv_all.setBackgroundResource(R.drawable.icon_xiajiantou_green);
			this.mIv_self.setBackgroundResource(R.drawable.icon_xiajiantou2x);
			this.mIv_care.setBackgroundResource(R.drawable.icon_xiajiantou2x);
			break;
		case 1:
			this.mTv_self.setTextColor(getResources().getColor(R.color.bg_title_bar));
			this.mTv_all.setTextColor(getResources().getColor(R.color.black));
			this.mTv_care.setTextColor(getResources().getColor(R.color.black));
			this.mIv_self.setBackgroundResource(R.drawable.icon_xiajiantou_green);
			this.mIv_all.setBackgroundResource(R.drawable.icon_xiajiantou2x);
			this.mIv_care.setBackgroundResource(R.drawable.icon_xiajiantou2x);
			reset();;
			mRefreshLayout.setRefreshing(true);
			currPage = PAGE_SELF;
			requestData(1);
			break;
		case 2:
			this.mTv_care.setTextColor(getResources().getColor(R.color.bg_title_bar));
			this.mTv_self.setTextColor(getResources().getColor(R.color.black));
			this.mTv_all.setTextColor(getResources().getColor(R.color.black));
			this.mIv_care.setBackgroundResource(R.drawable.icon_xiajiantou_green);
			this.mIv_all.setBackgroundResource(R.drawable.icon_xiajiantou2x);
			this.mIv_self.setBackgroundResource(R.drawable.icon_xiajiantou2x);
			break;
		}
		
	}

	/**
	 * 切换当前页面
	 */
	private void changePage(int pageType)
	{
		// currPage is set before the reset so that requests issued right after read the new tab.
		currPage = pageType;
		reset();
		
	}
	

	/*
	 *请求全部列表数据
	 */
	private void requestData(int page)
	{
		// The mode slot is "" for all, "1" for PAGE_ATTENTION and "2" for PAGE_SELF.
		String mod_act = "";
		switch (currPage)
		{
			case PAGE_ALL:
			{
				mod_act = "";
			}
			break;
			case PAGE_ATTENTION:
			{
				mod_act = "1"; // 关注
			}
				break;

			case PAGE_SELF:
			{
				mod_act = "2"; // 认证
			}
				break;

		}

		// Callbacks such as the delayed refresh can run after the fragment detaches, so requests
		// are sent only while an activity is attached.
		if(getActivity()!=null)
		{
		String latstr = LoginInfo.getLatitude(getContext());
		String lonstr = LoginInfo.getLongitude(getContext());

		// Without both stored coordinates the method returns and sends no request.
		if (TextUtils.isEmpty(latstr)||TextUtils.isEmpty(lonstr))
		{
			return;
		}
		double latitude = Double.parseDouble(latstr);
		double longitude = Double.parseDouble(lonstr);
		// Slots in order: latitude, longitude, user id, keyword (empty here), mode, token, row
		// count "10", page as text.
		getDataAccesser().access(
				"/index.php/api5/woyao/city_skill_people",
				new String[] { latstr,
						lonstr,
						LoginInfo.getID(getContext()), "", mod_act,
						LoginInfo.getToken(getContext()), "10", page + "" },
				EredarInfo.class, getCallBack(EredarInfo.class));
		}
		
	}
	private void requestSearchData(int page)
	{
		String mod_act = "";
		switch (currPage)
		{
			case PAGE_ALL:
			{
				mod_act = "";
			}
			break;
			case PAGE_ATTENTION:
			{
				mod_act = "1"; // 关注
			}
			break;

			case PAGE_SELF:
			{
				mod_act = "2"; // 认证
			}
			break;

		}

		if(getActivity()!=null)
		{

		String latstr = LoginInfo.getLatitude(getContext());
		String lonstr = LoginInfo.getLongitude(getContext());

		if (TextUtils.isEmpty(latstr)||TextUtils.isEmpty(lonstr))
		{
			return;
		}
		double latitude = Double.parseDouble(latstr);
		double longitude = Double.parseDouble(lonstr);
		// The trimmed search text goes in the keyword slot, and mod_act in the mode slot.
		getDataAccesser().access(
				"/index.php/api5/woyao/city_skill_people",
				new String[] { latstr,
						lonstr,
						LoginInfo.getID(getContext()),
						mEdt_search_content.getText().toString().trim(), mod_act,
						LoginInfo.getToken(getContext()), "10", page + "" },
				EredarInfo.class, getCallBack(EredarInfo.class));
		}
	}
	/**
	 * Unlike initData, this uses the given coordinates directly and does not check them for empty
	 * text.
	 */
	protected void initDataByLocation(String latitude,String longitude)
	{
		changePage(PAGE_ALL);
		selectTab(0);
		// Here the carousel is requested before the list, while in initData it comes after it.
		getShuffing();
		getDataAccesser().access(
		"/index.php/api5/woyao/city_skill_people",
		new String[] { latitude,
				longitude,
				LoginInfo.getID(getContext()), "", "", LoginInfo.getToken(getContext()), 
				"10", "1"},
		EredarInfo.class, getCallBack(EredarInfo.class));
				
	}
	/**
	 * 获取轮播数据
	 */
	public void getShuffing()
	{
		// The response is ShufflingInfo, so onNewDataComming sends it to the carousel branch and
		// not to the list.
		getDataAccesser()
		.access("/index.php/api5/woyao/get_carousel",
				new String[] { LoginInfo.getCountryId(getContext()) ,"3"}, ShufflingInfo.class,
				getCallBack(ShufflingInfo.class));
	}

}
