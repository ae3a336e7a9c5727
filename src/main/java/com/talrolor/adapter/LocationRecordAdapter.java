/*
 * Lists saved location points and lets the user either delete one or pick one. Deleting sends the
 * point's id through the hosting BaseActivity's data accesser, and the item is removed locally
 * when the raw response contains "10000". Picking writes the point's latitude, longitude and name
 * into the shared preferences it was given, broadcasts "locationComming" and finishes the hosting
 * Activity, so the context must be an Activity that is also a BaseActivity.
 */
package com.talrolor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.activity.BaseActivity;
import com.core.engine.BaseEngine;
import com.talrolor.model.LocationRecordInfo;
import com.velderel.iwant.R;

import java.util.ArrayList;

public class LocationRecordAdapter extends BaseAdapter {
	private Context context;
	private LocationRecordInfo mInfo;
	private ArrayList<LocationRecordInfo.ResultCode> mList;
	/**
	 * These are the preferences a picked location is written into. The caller owns them and
	 * decides which file they belong to.
	 */
	private SharedPreferences mSharePreferences;

	public LocationRecordAdapter(Context context, LocationRecordInfo mInfo,SharedPreferences mSharePreferences) {
		this.context = context;
		this.mInfo = mInfo;
		this.mSharePreferences = mSharePreferences;
		mList = mInfo.getResultCode();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public LocationRecordInfo.ResultCode getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.layout_location_item, null);
			holder = new ViewHolder();
			holder.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
			holder.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_content.setText(mList.get(position).getPointName());
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is captured before the request, so the removal targets that object even
				// if positions shift while the call is in flight.
				final LocationRecordInfo.ResultCode item = mList.get(position);
				((BaseActivity) context)
						.getDataAccesser()
						.access("/index.php/api5/woyao/del_point_info",
								new String[] { item.getId()
										+ "" }, String.class,
								new BaseEngine.DataCallBack<String>() {

									@Override
									public void onNewDataComming(String result) {
										// Success is found by a substring match on the raw
										// response text, not by a parsed code.
										if (result.contains("10000")) {
											// The item is removed by object and not by index,
											// which stays correct after earlier rows have been
											// deleted.
											mList.remove(item);
											notifyDataSetChanged();
										}

									}
								});
			}
		});
		holder.tv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationRecordInfo.ResultCode loc = mList.get(position);
				SharedPreferences.Editor editor = mSharePreferences.edit();
				editor.putString("Latitude", loc.getLat()+ "");
				editor.putString("Longitude", loc.getLon() + "");
				editor.putString("Street", loc.getPointName());
				// commit writes the values synchronously before the broadcast, so receivers read
				// the new location.
				editor.commit();
				context.sendBroadcast(new Intent("locationComming"));
				((Activity) context).finish();
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tv_content;
		ImageView iv_delete;
	}
}
