/*
 * Hosts the notice management screen by pairing a title fragment headed "公告管理" with
 * MyNoticeManageFragment; no right-button action is set here.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.MyNoticeManageFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

/**
 * @description:公告管理
 */
public class MyNoticeManageActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		fragment.setTitle("公告管理");
		changeView(fragment,
				FragmentFactory.getFragment(this, MyNoticeManageFragment.class));
		
	}
}
