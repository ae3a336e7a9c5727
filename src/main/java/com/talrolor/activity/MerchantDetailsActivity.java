/*
 * Builds a shop's page from a two-button title bar and MerchantDetailsFragment. The fragment gets
 * a new bundle holding one key.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.merchant.MerchantDetailsFragment;
import com.talrolor.fragment.title.TitleWithLeftAndRightBtnFragment;

/**
 * A shop's page: its info, goods and posts, with follow in the title. Extra "id": the shop,
 * handed to the fragment as "sid" (and "shop_name", when given, as the first title).
 */
public class MerchantDetailsActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithLeftAndRightBtnFragment title = FragmentFactory.getFragment(this, TitleWithLeftAndRightBtnFragment.class);
		// The title is null when the "shop_name" extra is missing.
		title.setTitle(getIntent().getStringExtra("shop_name"));
		Bundle data = new Bundle();
		// Only the shop id is forwarded, renamed to "sid"; other extras stay on the intent.
		data.putString("sid", getIntent().getStringExtra("id"));
		changeView(title, FragmentFactory.getFragment(this, MerchantDetailsFragment.class), data);
	}
}
