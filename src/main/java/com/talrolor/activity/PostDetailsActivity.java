/*
 * Opens a post's details, forwarding the "fid" and "img" extras to PostDetailsFragment in a Bundle
 * and choosing the title from them.
 */
package com.talrolor.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.PostDetailsFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

public class PostDetailsActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		String fid = getIntent().getStringExtra("fid");
		String name = getIntent().getStringExtra("name");
		String img = getIntent().getStringExtra("img");
		// A non-empty img extra titles the page "精华帖"; otherwise the name extra is shown, which is
		// null when the caller omitted it.
		if (!TextUtils.isEmpty(img))
			fragment.setTitle("精华帖");
		else
			fragment.setTitle(name);
		// fid and img are copied under their original keys even when absent, so the fragment
		// receives nulls in that case.
		Bundle data = new Bundle();
		data.putString("fid", fid);
		data.putString("img", img);
		changeView(fragment,
				FragmentFactory.getFragment(this, PostDetailsFragment.class),
				data);
	}
}
