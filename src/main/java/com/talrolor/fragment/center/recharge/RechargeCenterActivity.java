/*
 * Shows the recharge-center screen: builds a back-and-text-button title bar, gives it a fixed
 * title, and hands it together with RechargeCenterFragment to changeView.
 */
package com.talrolor.fragment.center.recharge;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

//////////////充值中心
public class RechargeCenterActivity extends MyBaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TitleWithBackAndRightTextBtnFragment titleFragment = FragmentFactory.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		titleFragment.setTitle("充值中心");
		
		changeView(titleFragment, FragmentFactory.getFragment(this, RechargeCenterFragment.class));
	}

}
