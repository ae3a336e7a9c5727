/*
 * Opens the merchant fans list under a title that carries the caller's fan count, with
 * MyFansMerchantFragment placed below it through changeView.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.MyFansMerchantFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

/**
 * @description:粉丝账号
 */
public class MyFansMerchantActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		// A missing "fansNum" extra reads as 0, so the title becomes "粉丝0"; with fansNum 12 it
		// becomes "粉丝12".
		int num =getIntent().getIntExtra("fansNum", 0);
		fragment.setTitle("粉丝"+num);
		changeView(fragment,
				FragmentFactory
						.getFragment(this, MyFansMerchantFragment.class));
	}

}
