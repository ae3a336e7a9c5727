/*
 * Opens another user's home page: the title shows the "name" extra, and the "id" extra is
 * forwarded to PersonalHomeFragment in a Bundle through the three-argument changeView.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.PersonalHomeFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

public class PersonalHomeActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		String userId = getIntent().getStringExtra("id");
		String name = getIntent().getStringExtra("name");
		fragment.setTitle(name);
		// The id reaches the fragment under the key "userId", not the "id" key it arrived with.
		Bundle data = new Bundle();
		data.putString("userId", userId);
		changeView(
				fragment,
				FragmentFactory.getFragment(this, PersonalHomeFragment.class),
				data);
	}
}
