/*
 * Builds the collections screen from two factory fragments: a back-button title bar titled 收藏 and
 * CollectListFragment. No arguments are passed and the right text has no action.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.CollectListFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

/**
 * 我的收藏: title bar over the collected posts.
 */
public class CollectActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		// The title is set before the fragment is shown. The fragment stores it and applies it
		// once its views exist.
		fragment.setTitle("收藏");
		changeView(fragment,
				FragmentFactory.getFragment(this, CollectListFragment.class));
	}

}
