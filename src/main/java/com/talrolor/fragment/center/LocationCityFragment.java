/*
 * Lists recorded locations and lets the user record the current one. initData loads the list from
 * get_point_list through the base list callback, and createAdapter wraps the result in a
 * LocationRecordAdapter. Tapping the header row asks the location SDK for the current address and
 * posts it with add_point_info. On success it saves latitude, longitude and street to the
 * preferences, broadcasts "locationComming" so the nearby screens update their label, and closes
 * the activity. findViewFromView must run before setListener, which uses the row it finds.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.core.engine.BaseEngine;
import com.core.fragment.ListFragment;
import com.talrolor.adapter.LocationRecordAdapter;
import com.talrolor.model.LocationRecordInfo;
import com.talrolor.utils.LocationTool;
import com.velderel.iwant.MyApplication;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.LoadingUtil;

public class LocationCityFragment extends ListFragment {
	
	private SwipeRefreshLayout mRefreshLayout;
	//个人信息存储
	private SharedPreferences mSharePreferences;
	private LocationRecordInfo mInfo;
	private LinearLayout location;
	
	@Override
	protected int getListViewId() {
		return R.id.lv_content;
	}
	
	
	@Override
	public <T> void onNewDataComming(T Result) {
		// Results that arrive after the fragment has left its activity are dropped before the base
		// class sees them.
		if(getActivity()!=null){
			super.onNewDataComming(Result);
		}
		
	}
	@Override
	protected void findView() {
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// Pull-to-refresh is turned off for this list.
		mRefreshLayout.setEnabled(false);
	}
	
	

	@Override
	protected void initData() {
		getArguments().get("aaa");
		// This request sends no parameters.
		getDataAccesser().access("/index.php/api5/woyao/get_point_list", new String[] {},
				LocationRecordInfo.class, getCallBack(LocationRecordInfo.class));
	}
	
	

	@Override
	protected void setListener() {
		location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoadingUtil.show(getContext());
				if(getContext()!=null){
					MyApplication.getContext().locSdk.getAddrNow(new LocationTool.WDLocationListenner() {
						
						@Override
						public void onLocationComing(final BDLocation location) {
							// If there is no location fix, or the fragment has lost its context in
							// the meantime, the loading indicator closes and nothing is posted.
							if(location==null||getContext()==null){
								LoadingUtil.close();
								return;
							}
							
								final Double lattitude = location.getLatitude();
								final Double longitude = location.getLongitude();
								final String address = location.getAddrStr();
								// The parameters are user id, latitude, longitude, full address
								// and country id, with the numbers turned into strings by
								// concatenation.
								getDataAccesser().access("/index.php/api5/woyao/add_point_info", new String[] {LoginInfo.getID(getContext()),lattitude+"",longitude+"",address,LoginInfo.getCountryId(getContext())},
										String.class, new BaseEngine.DataCallBack<String>() {
											@SuppressLint("ShowToast")
											@Override
											public void onNewDataComming(String result) {
												LoadingUtil.close();
												// Success is judged by whether the raw response text
												// contains "10000"; otherwise only the loading
												// indicator closes.
												if(result.contains("10000")&&getContext()!=null){
													Toast.makeText(getContext(), "\u83b7\u53d6\u5f53\u524d\u4f4d\u7f6e\u6210\u529f", 0).show();
													SharedPreferences.Editor editor = mSharePreferences.edit();
													// The stored values come from the SDK fix, not from
													// the response, and commit writes them before the
													// broadcast so receivers read the new street.
													editor.putString("Latitude", location.getLatitude() + "");
													editor.putString("Longitude", location.getLongitude() + "");
													editor.putString("Street", location.getStreet());
													editor.commit();
													getContext().sendBroadcast(new Intent("locationComming"));
													getActivity().finish();
												}
											}
										});
							}
					});
				}
				
				
			}
		});
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater) {
		mSharePreferences =  getContext().getSharedPreferences(LoginInfo.SP, getContext().MODE_PRIVATE);
		return inflater.inflate(R.layout.fragment_common_list, null);
	}



	@SuppressLint("InflateParams")
	@Override
	public View onCreateHeaderView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.layout_location_city, null);
	}



	@Override
	protected void findViewFromView(View headerView) {
		 location = (LinearLayout) headerView.findViewById(R.id.ll_location);
	}
	
	

	@Override
	protected void loadMore(int pageIndex) {
		
	}

	@Override
	protected BaseAdapter createAdapter(Object data) {
		mInfo = (LocationRecordInfo) data;
		// A missing list, or one with fewer than 10 records, counts as the last page, so load-more
		// is switched off.
		if (mInfo.getResultCode() == null || mInfo.getResultCode().size() < 10) {
			closeLoadMore();
		}
		// The adapter receives the preferences as well as the records.
		return new LocationRecordAdapter(getContext(), mInfo,mSharePreferences);
	}

	@Override
	protected void addDataToAdapter(Object newData) {

	}

}
