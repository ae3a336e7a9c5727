/*
 * Lists the likes of one post: the title reads "赞", and the caller's "fid" extra is passed to
 * PraiseFragment in a Bundle under the same key.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.PraiseFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

public class PraiseActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		fragment.setTitle("赞");
		
		// A missing extra leaves fid null in the Bundle.
		String fid = getIntent().getStringExtra("fid");
		Bundle data = new Bundle();
		data.putString("fid", fid);
		changeView(fragment,
				FragmentFactory.getFragment(this, PraiseFragment.class),data);
	}

}
