/*
 * Hosts VoucherManagerFragment under a title bar titled "代金券管理". The "from" extra is copied
 * unchanged into the fragment's argument bundle, where the fragment uses it to choose items_act.
 */
package com.talrolor.fragment.center.discount;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

//优惠券管理
public class VoucherManagerActivity extends MyBaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//标题
		TitleWithBackAndRightTextBtnFragment titleFragment = FragmentFactory.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		titleFragment.setTitle("代金券管理");
		// A missing extra gives null, which goes into the bundle as is.
		String from = getIntent().getStringExtra("from");//merchant:商家，其他：个人
		Bundle bundle = new Bundle();
		bundle.putString("from", from);
		changeView(titleFragment,FragmentFactory.getFragment(this, VoucherManagerFragment.class),bundle);
	}
}
