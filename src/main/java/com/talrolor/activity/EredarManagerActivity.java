/*
 * Opens the expert-management form under a back-button title bar titled 达人管理. The form gets no
 * arguments and the right-hand text has no action.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.EredarManagerFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

/**
 * 达人管理: the phone number, skills and skill description.
 */
public class EredarManagerActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		// The title is applied now or when the title's views are created, whichever comes later.
		fragment.setTitle("达人管理");
		changeView(fragment,
				FragmentFactory.getFragment(this, EredarManagerFragment.class));
	}
}
