/*
 * Opens coupon management under a fixed title, passing only the launching Intent's "from" extra to
 * DiscountManagerFragment through a Bundle handed to changeView.
 */
package com.talrolor.fragment.center.discount;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

public class DiscountManagerActivity extends MyBaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		fragment.setTitle("优惠券管理");
		// A missing extra is passed on as null.
		String from = getIntent().getStringExtra("from");
		Bundle bundle = new Bundle();
		bundle.putString("from", from);
		changeView(fragment, FragmentFactory.getFragment(this, DiscountManagerFragment.class), bundle);
	}
}
