/*
 * Opens the screen for using a voucher or a discount coupon. It copies each coupon extra from the
 * launching Intent into a Bundle and titles the shared title fragment from the "from" extra. It
 * then hands both fragments and the Bundle to changeView, so DiscountDetailsFragment can read them
 * as its arguments.
 */
package com.talrolor.fragment.center.discount;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

/**
 * 代金券使用或者优惠券使用
 */
public class DiscountDetailsActivity extends MyBaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory.getFragment(DiscountDetailsActivity.this, TitleWithBackAndRightTextBtnFragment.class);
		String id = getIntent().getStringExtra("id");
		String name = getIntent().getStringExtra("name");
		String full_money = getIntent().getStringExtra("full_money");
		String subtarct_money = getIntent().getStringExtra("subtarct_money");
		String start_time = getIntent().getStringExtra("start_time");
		String end_time = getIntent().getStringExtra("end_time");
		String discount_tontent = getIntent().getStringExtra("discount_tontent");
		String use_content = getIntent().getStringExtra("use_content");
		String qr_code = getIntent().getStringExtra("qr_code");
		String from = getIntent().getStringExtra("from");
		// "from" must be present, since equals is called on it directly; a value other than
		// "voucher" or "discount" leaves the title unset here.
		if (from.equals("voucher")) {
			fragment.setTitle("代金券使用");
		}else if (from.equals("discount")) {
			fragment.setTitle("优惠券使用");
		}
		// The keys written here must match the ones DiscountDetailsFragment reads in onCreateView,
		// including the spellings subtarct_money and discount_tontent.
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("name", name);
		bundle.putString("full_money", full_money);
		bundle.putString("subtarct_money", subtarct_money);
		bundle.putString("start_time", start_time);
		bundle.putString("end_time", end_time);
		bundle.putString("discount_tontent", discount_tontent);
		bundle.putString("use_content", use_content);
		bundle.putString("qr_code", qr_code);
		bundle.putString("from", from);
		changeView(fragment, FragmentFactory.getFragment(DiscountDetailsActivity.this, DiscountDetailsFragment.class),bundle);
	}
}
