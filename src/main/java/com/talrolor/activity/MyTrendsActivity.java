/*
 * Shows the user's trends list: a back-button title reading "动态" above MyTrendsFragment, both
 * obtained from FragmentFactory and passed to changeView.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.MyTrendsFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

public class MyTrendsActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		fragment.setTitle("动态");
		changeView(fragment,
				FragmentFactory.getFragment(this, MyTrendsFragment.class));
	}

}
