/*
 * Builds an expert's page from a title bar with back and follow buttons and EredarDetailsFragment.
 * The fragment gets a new bundle holding only the expert id.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.eredar.EredarDetailsFragment;
import com.talrolor.fragment.title.TitleWithLeftAndRightBtnFragment;

/**
 * An expert's page: info and posts, with follow in the title. Extra "id": the expert (and
 * "name", when given, as the first title).
 */
public class EredarDetailsActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithLeftAndRightBtnFragment title = FragmentFactory.getFragment(this, TitleWithLeftAndRightBtnFragment.class);
		// The title is null when no "name" extra is given.
		title.setTitle(getIntent().getStringExtra("name"));
		Bundle data = new Bundle();
		// Only the id is forwarded; other extras stay on the intent.
		data.putString("id", getIntent().getStringExtra("id"));
		changeView(title, FragmentFactory.getFragment(this, EredarDetailsFragment.class), data);
	}
}
