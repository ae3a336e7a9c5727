/*
 * Shows a city header with the saved county name and embeds a trends list below it. onCreateView
 * opens the shared preferences that initData later reads, so it has to run first. Tapping the city
 * name opens the city chooser for a result; the add icon has a listener that does nothing.
 */
package com.talrolor.fragment.center;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.factory.FragmentFactory;
import com.core.fragment.CenterFragment;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.ChooseCityActivity;
import com.velderel.iwant.model.LoginInfo;

/**
 * 同城吧
 * 
 */
public class CityBarFragment extends CenterFragment {

	private SharedPreferences mSharePreferences;

	private TextView mTv_city_name;
	private ImageView mIv_add_pop;

	@Override
	protected void findView() {
		mTv_city_name = (TextView) findViewById(R.id.tv_name_city);
		mIv_add_pop = (ImageView) findViewById(R.id.iv_add_pop);
	}

	@Override
	protected void initData() {
		// Falls back to an empty label when no "LocationCounty" value has been saved.
		String locationCounty = mSharePreferences.getString("LocationCounty",
				"");
		mTv_city_name.setText(locationCounty);
		// Uses the base class's changeView to place a TrendsListFrament, obtained from
		// FragmentFactory, with the citybar header layout.
		changeView(R.layout.layout_citybar_header, FragmentFactory.getFragment(
				getContext(), TrendsListFrament.class));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mSharePreferences = getContext().getSharedPreferences(LoginInfo.SP,
				Context.MODE_PRIVATE);

		return inflater.inflate(R.layout.layout_city_bar, null);
	}

	@Override
	protected void setListener() {
		mTv_city_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Started from the host activity with request code 233, so the chosen city comes
				// back to the activity's onActivityResult rather than to this fragment.
				getActivity().startActivityForResult(
						new Intent(getContext(), ChooseCityActivity.class),
						233);
			}
		});
		mIv_add_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public <T> void onNewDataComming(T data) {

	}
}
