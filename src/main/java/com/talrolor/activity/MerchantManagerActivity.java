/*
 * Opens the shop-management form under a back-button title bar titled 商家管理. The form gets no
 * arguments and the right-hand text has no action.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.MerchantManagerFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

/**
 * 商家管理: the shop's name, phone, address and industries.
 */
public class MerchantManagerActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		// The title fragment keeps this value and applies it whether or not its views exist yet.
		fragment.setTitle("商家管理");
		changeView(fragment,
				FragmentFactory.getFragment(this, MerchantManagerFragment.class));
	}
}
