/*
 * Opens the phone-binding form under a back-button title bar titled 绑定手机. No right-hand action is
 * set and no argument bundle is passed.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.BindMobileFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

public class BindMobileActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		// The title can be set before changeView because the title fragment stores it and applies
		// it once its views exist.
		fragment.setTitle("绑定手机");
		changeView(fragment,
				FragmentFactory
						.getFragment(this, BindMobileFragment.class));
	}

}
