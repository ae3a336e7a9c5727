/*
 * Opens the fans screen by placing a back-button title fragment, titled "粉丝", above
 * MyFansFragment; both come from FragmentFactory and are handed to the base class's changeView.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.MyFansFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

public class MyFansActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		fragment.setTitle("粉丝");
		changeView(fragment,
				FragmentFactory
						.getFragment(this, MyFansFragment.class));
	}

}
