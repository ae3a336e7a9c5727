/*
 * Builds the coupon release screen from a titled back-button title bar and a
 * ReleaseDiscountFragment, both handed to changeView.
 */
package com.talrolor.fragment.center.discount;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

public class ReleaseDiscountActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		fragment.setTitle("发布优惠券");
		// The caller's "from" extra is copied into the bundle passed to changeView; it is null
		// when the intent lacks it.
		String from = getIntent().getStringExtra("from");
		Bundle bundle = new Bundle();
		bundle.putString("from", from);
		changeView(fragment,
				FragmentFactory
						.getFragment(this, ReleaseDiscountFragment.class),
				bundle);
	}
}
