/*
 * Opens the notice publishing screen. The caller's "hui", "fu" and "te" strings and a serialized
 * MyNoticeManageFragment.Item are copied under the same keys into a Bundle for
 * ReleaseNoticeFragment, and the title's right "发布" button calls that fragment's save.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.MyNoticeManageFragment;
import com.talrolor.fragment.center.ReleaseNoticeFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

/**
 * @description:发布公告
 */
public class ReleaseNoticeActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		fragment.setTitle("发布公告");
		fragment.setTextRight("发布");
		// The Runnable fetches the fragment from FragmentFactory when tapped instead of keeping
		// the instance created for changeView.
		fragment.setFunc_right(new Runnable() {
			@Override
			public void run() {
				ReleaseNoticeFragment frag = FragmentFactory
						.getFragment(ReleaseNoticeActivity.this,
								ReleaseNoticeFragment.class);
				frag.save();

			}
		});
		String hui = getIntent().getStringExtra("hui");
		String fu = getIntent().getStringExtra("fu");
		String te = getIntent().getStringExtra("te");
		// The item extra is cast directly, so a missing one becomes null and is forwarded as null.
		MyNoticeManageFragment.Item  item = (MyNoticeManageFragment.Item) getIntent().getSerializableExtra("item");
		Bundle data = new Bundle();
		data.putString("hui", hui);
		data.putString("fu", fu);
		data.putString("te", te);
		data.putSerializable("item", item);
		changeView(fragment,
				FragmentFactory.getFragment(this, ReleaseNoticeFragment.class),
				data);
	}

}
