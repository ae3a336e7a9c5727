/*
 * Lets the user pick a personal home background, under a title fragment whose right "保存" button
 * triggers the save on PersonalPhotoFragment.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.PersonalPhotoFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

/**
 * @description: 背景-个人主页
 */
public class PersonalPhotoActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		fragment.setTitle("选择一张背景图片");
		fragment.setTextRight("保存");
		// The action runs on a right-button tap, so it looks the fragment up through the same
		// FragmentFactory call used for changeView rather than holding a reference.
		fragment.setFunc_right(new Runnable() {
			
			@Override
			public void run() {
				PersonalPhotoFragment frag = FragmentFactory
						.getFragment(PersonalPhotoActivity.this, PersonalPhotoFragment.class);
				frag.save();
				
			}
		});
		changeView(fragment,
				FragmentFactory.getFragment(this, PersonalPhotoFragment.class));
	}

}
