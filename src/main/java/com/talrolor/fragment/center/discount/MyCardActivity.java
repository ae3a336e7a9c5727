/*
 * Shows MyCardFragment under the shared title bar, setting the bar's title before both are handed
 * to changeView. Unlike GetDiscountActivity, it passes no arguments bundle.
 */
package com.talrolor.fragment.center.discount;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

/**
 *  我的卡包
 */
public class MyCardActivity extends MyBaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TitleWithBackAndRightTextBtnFragment mFragment=FragmentFactory.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		
		mFragment.setTitle("我的卡包");
		
		changeView(mFragment, FragmentFactory.getFragment(this, MyCardFragment.class));
	}
}
