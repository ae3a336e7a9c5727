/*
 * Shows the recharge-center menu with two rows: ll_discount opens BuyDiscountActivity and
 * ll_advertising opens AdvertisingActivity. findView looks up both rows and setListener attaches
 * the click handlers, so findView has to run first or setListener hits null fields. Nothing is
 * fetched, so initData and onNewDataComming are empty.
 */
package com.talrolor.fragment.center.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.core.fragment.CenterFragment;
import com.velderel.iwant.R;

//////////////////////充值中心
public class RechargeCenterFragment extends CenterFragment {

	
	private LinearLayout mLl_advertising;
	private LinearLayout mLl_discount;

	@Override
	public <T> void onNewDataComming(T newData) {
		
	}

	@Override
	protected void findView() {
		mLl_discount = (LinearLayout)findViewById(R.id.ll_discount);
		mLl_advertising = (LinearLayout)findViewById(R.id.ll_advertising);
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflate call passes a null parent, so the root's layout params are not resolved
		// against the container.
		return inflater.inflate(R.layout.fragment_recharge_center, null);
	}

	@Override
	protected void setListener() {
		mLl_discount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Each tap launches a new activity with no extras and expects no result.
				getActivity().startActivity(new Intent(getContext(), BuyDiscountActivity.class));
			}
		});
		mLl_advertising.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				getActivity().startActivity(new Intent(getContext(), AdvertisingActivity.class));
			}
		});
		
	}

}
