/*
 * Asks LocationTool for one fix on start and again on each tap of bmap_refresh. Each fix replaces
 * the single row. mList holds the fixes and mAdapter their address text, kept index-aligned so a
 * tapped position finds its BDLocation. The tapped row goes back with RESULT_OK, with the district
 * sent under "county".
 */
package com.velderel.iwant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.talrolor.utils.LocationTool;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择店铺位置: lists where the phone is now; the chosen place goes back as city, county, address,
 * latitude and longitude.
 */
public class ChooseShopLocationActivity extends BaseActivity {
	private ListView mListView;
	private List<BDLocation> mList = new ArrayList<BDLocation>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_shop_location);
		setTitle("选择店铺位置");
		mListView = (ListView) findViewById(R.id.bmap_listview);
		mAdapter = new ArrayAdapter<String>(this, R.layout.item_right_cate, R.id.tv_name);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BDLocation location = mList.get(position);
				Intent intent = new Intent();
				intent.putExtra("city", location.getCity());
				intent.putExtra("county", location.getDistrict());
				intent.putExtra("address", location.getAddrStr());
				// Coordinates are doubles in gcj02, the coordinate type LocationTool sets on its
				// client.
				intent.putExtra("latitude", location.getLatitude());
				intent.putExtra("longitude", location.getLongitude());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// The activity itself is the click listener, through the onClick override below.
		findViewById(R.id.bmap_refresh).setOnClickListener(this);
		locate();
	}

	private void locate() {
		LocationTool.getInstance(this).getAddrNow(new LocationTool.WDLocationListenner() {
			@Override
			public void onLocationComing(BDLocation location) {
				// Both lists are cleared and refilled together. If they fell out of step, a tap
				// could read the wrong fix or go past the end of mList.
				mList.clear();
				mList.add(location);
				mAdapter.clear();
				mAdapter.add(location.getAddrStr());
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.bmap_refresh) {
			locate();
		}
	}
}
