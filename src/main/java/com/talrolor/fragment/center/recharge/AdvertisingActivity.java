/*
 * Shows the buy-advertising screen: builds a title bar with a back button and a right text button,
 * gives it a fixed title, and hands it together with AdvertisingFragment to changeView.
 */
package com.talrolor.fragment.center.recharge;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

public class AdvertisingActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TitleWithBackAndRightTextBtnFragment titleFragment = FragmentFactory.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);

		titleFragment.setTitle("购买广告位");
		
		changeView(titleFragment, FragmentFactory.getFragment(this, AdvertisingFragment.class));
	}

}
