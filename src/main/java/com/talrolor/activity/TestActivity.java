/*
 * Hosts TestCenterFragment under a title reading "测试" with a right-hand label "筛选"; no
 * right-button action is attached here, so tapping the label does nothing set by this code.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.TestCenterFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

public class TestActivity extends MyBaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		fragment.setTitle("测试");
		fragment.setTextRight("筛选");
		changeView(fragment,
				FragmentFactory.getFragment(this, TestCenterFragment.class));
	}
}
