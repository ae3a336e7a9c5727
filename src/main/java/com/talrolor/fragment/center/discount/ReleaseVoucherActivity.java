/*
 * Builds the voucher-release screen with a titled header, copies the launching intent's "from"
 * extra into the fragment's arguments, and passes title, fragment and bundle to changeView.
 */
package com.talrolor.fragment.center.discount;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

/**
 * 发布代金券的界面
 */
public class ReleaseVoucherActivity extends MyBaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment mTitle = 
				FragmentFactory.getFragment(ReleaseVoucherActivity.this,
						TitleWithBackAndRightTextBtnFragment.class);
		mTitle.setTitle("发布代金券");
		String from = getIntent().getStringExtra("from");
		ReleaseVoucherFragment mFragment = FragmentFactory.getFragment(ReleaseVoucherActivity.this, ReleaseVoucherFragment.class);
		Bundle bundle = new Bundle();
		// ReleaseVoucherFragment reads this key in onCreateView to choose items_act.
		bundle.putString("from", from);
		changeView(mTitle, mFragment, bundle);
	}
    
}
