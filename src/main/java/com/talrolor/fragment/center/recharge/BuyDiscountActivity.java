/*
 * Shows the buy-voucher-quantity screen: builds a back-and-text-button title bar, gives it a fixed
 * title, and hands it together with BuyDiscountFragment to changeView.
 */
package com.talrolor.fragment.center.recharge;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

public class BuyDiscountActivity extends MyBaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TitleWithBackAndRightTextBtnFragment titleFragment = FragmentFactory.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		titleFragment.setTitle("购买代金券发行量");
		
		changeView(titleFragment, FragmentFactory.getFragment(this, BuyDiscountFragment.class));
	}
}
