/*
 * Opens the skill fans list: the title shows "粉丝" followed by the count passed in the "fansNum"
 * extra, and MyFansSkillFragment fills the content area.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.MyFansSkillFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

public class MyFansSkillActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		// Without the extra the count defaults to 0, giving "粉丝0".
		int num =  getIntent().getIntExtra("fansNum", 0);
		fragment.setTitle("粉丝"+num);
		changeView(fragment,
				FragmentFactory.getFragment(this, MyFansSkillFragment.class));
	}

}
