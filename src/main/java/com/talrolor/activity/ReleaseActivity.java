/*
 * Opens the post publishing screen, titled "帖子发布", with ReleaseFrament as content; no right-button
 * action is set, so publishing is left to the fragment.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.ReleaseFrament;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

public class ReleaseActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		fragment.setTitle("帖子发布");
		changeView(fragment,
				FragmentFactory.getFragment(this, ReleaseFrament.class));
	}

}
