/*
 * Builds the coupon or voucher detail screen by reading eighteen string extras from the launching
 * intent and titling the bar by the "from" extra. It then hands the same values, under the same
 * keys, to GetDiscountFragment as its arguments. The key spellings must stay identical to those
 * GetDiscountFragment reads, or its fields come back null.
 */
package com.talrolor.fragment.center.discount;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

/**
 *  代金券或优惠券详情
 */
public class GetDiscountActivity extends MyBaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TitleWithBackAndRightTextBtnFragment mFragment=FragmentFactory.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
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
		String status = getIntent().getStringExtra("status");
		String card = getIntent().getStringExtra("card");
		// These six extras drive the name-tap navigation and the distance and fan-count rows in
		// GetDiscountFragment.
		String toid, itemsact, range, fans,sid,ereid;
		toid = getIntent().getStringExtra("toid");
		itemsact = getIntent().getStringExtra("itemsact");
		range = getIntent().getStringExtra("range");
		fans = getIntent().getStringExtra("fans");
		sid = getIntent().getStringExtra("sid");
		ereid = getIntent().getStringExtra("ereid");
		
		// "voucher" and "discount" each get their own title, and any other value leaves the title
		// unset here. A missing "from" extra throws.
		if (from.equals("voucher")) {
			mFragment.setTitle("代金券详情");
		}else if (from.equals("discount")){
			mFragment.setTitle("优惠券详情");
		}
		
		// Every extra read above is copied, so the fragment gets all of its values from its
		// arguments.
		Bundle bundle=new Bundle();
		
		bundle.putString("id", id);
		bundle.putString("name", name);
		bundle.putString("full_money", full_money);
		bundle.putString("subtarct_money", subtarct_money);
		bundle.putString("start_time", start_time);
		bundle.putString("end_time", end_time);
		bundle.putString("discount_tontent", discount_tontent);
		bundle.putString("use_content", use_content);
		bundle.putString("qr_code", qr_code);
		bundle.putString("status", status);
		bundle.putString("from", from);
		bundle.putString("card", card);
		bundle.putString("itemsact", itemsact);
		bundle.putString("toid", toid);
		bundle.putString("range", range);
		bundle.putString("fans", fans);
		bundle.putString("sid", sid);
		bundle.putString("ereid", ereid);
		
		GetDiscountFragment mGetDiscountFragment=FragmentFactory.getFragment(this, GetDiscountFragment.class);
		
		changeView(mFragment,mGetDiscountFragment, bundle);
		
		
	}
}
