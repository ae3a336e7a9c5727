/*
 * Shows the add-skills form under a title bar. Tapping the title bar's right-hand 保存 text calls
 * the form's save.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.AddSkillsFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

/**
 * 添加技能: up to three skills, returned to the caller as "skills".
 */
public class AddSkillsActivtiy extends MyBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TitleWithBackAndRightTextBtnFragment title_frag = FragmentFactory.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		title_frag.setTitle("添加技能");
		title_frag.setTextRight("保存");
		title_frag.setFunc_right(new Runnable() {

			@Override
			public void run() {
				// The form is fetched again from FragmentFactory at click time, using the same
				// call that passes it to changeView below.
				FragmentFactory.getFragment(AddSkillsActivtiy.this, AddSkillsFragment.class).save();
			}
		});

		Bundle bundle = new Bundle();
		// If the intent has no "skill" extra, the bundle stores null under "skill".
		bundle.putSerializable("skill", getIntent().getSerializableExtra("skill"));
		changeView(title_frag, FragmentFactory.getFragment(this, AddSkillsFragment.class), bundle);
	}
}
