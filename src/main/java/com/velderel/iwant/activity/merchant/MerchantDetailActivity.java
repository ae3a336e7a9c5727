/*
 * Hosts a FragmentShopDetail in R.id.container and passes the "id" intent extra to it as the
 * fragment's "sid" argument.
 */
package com.velderel.iwant.activity.merchant;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velderel.iwant.R;
import com.velderel.iwant.fragment.FragmentShopDetail;

/**
 * 商家详情
 * 
 */
public class MerchantDetailActivity extends FragmentActivity {

	FragmentShopDetail mianFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		mianFragment = new FragmentShopDetail();
		Bundle bundle = new Bundle();
		bundle.putString("sid", getIntent().getStringExtra("id"));
		// Arguments have to be set before the transaction adds the fragment, because a fragment's
		// arguments cannot be changed once it is attached.
		mianFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.container, mianFragment).commit();
	}
}
