/*
 * Shows LocationCityFragment under a back-button title bar titled 选择位置. The fragment gets a bundle
 * built from the launch intent's extras.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.LocationCityFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

/**
 * 选择位置: locate now, or pick a saved location (LocationCityFragment).
 */
public class LocationCityActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment title_frag = FragmentFactory.getFragment(this,
				TitleWithBackAndRightTextBtnFragment.class);
		title_frag.setTitle("选择位置");
		// LocationCityFragment reads its arguments, so it always gets a Bundle.
		Bundle bundle = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
		// Every extra reaches the fragment under its original key.
		changeView(title_frag, FragmentFactory.getFragment(this, LocationCityFragment.class), bundle);
	}
}
