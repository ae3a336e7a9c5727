/*
 * Shows one coupon's details from the fragment's arguments. onCreateView copies each string
 * argument into a field and inflates the layout, findView binds the text and image views, and
 * initData writes the fields into those views and loads the QR image. initData therefore depends
 * on both earlier steps having run, because it reads the fields and the bound views.
 */
package com.talrolor.fragment.center.discount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.fragment.CenterFragment;
import com.core.utils.ImageUtils;
import com.velderel.iwant.R;

public class DiscountDetailsFragment extends CenterFragment {
	private TextView mTv_name, mTv_full, mTv_subtract, mTv_start_time, mTv_end_time, mTv_use_content;
	private ImageView mIv_QR_code;
	private String id, name, full_money, subtarct_money, start_time, end_time, discount_tontent, use_content, qr_code, from;
	@Override
	protected void findView() {
		mTv_name = (TextView) findViewById(R.id.tv_name);
		mTv_full = (TextView) findViewById(R.id.tv_full);
		mTv_subtract = (TextView) findViewById(R.id.tv_subtract);
		mTv_start_time = (TextView) findViewById(R.id.tv_start_time);
		mTv_end_time = (TextView) findViewById(R.id.tv_end_time);
		mTv_use_content = (TextView) findViewById(R.id.tv_use_content);
		mIv_QR_code = (ImageView) findViewById(R.id.iv_QR_code);
	}

	@Override
	protected void initData() {
		mTv_name.setText(name);
		// Only "discount" shows the two-line threshold and reduction pair; any other value, such
		// as "voucher", hides the second line and shows one amount, so a full_money of "50" reads
		// "50 元代金券".
		if (from.equals("discount")) {
			mTv_full.setText("满: "+ subtarct_money);
			mTv_subtract.setText(" 减: "+ full_money);
		}else {
			mTv_subtract.setVisibility(View.GONE);
			mTv_full.setText(full_money + " 元代金券");
		}
		mTv_start_time.setText("可用时间:"+ start_time);
		mTv_end_time.setText(end_time);
		mTv_use_content.setText(use_content);
		// The QR image path from the arguments is appended to a fixed server base URL and loaded
		// into the image view through ImageUtils.
		ImageUtils.getInstance(getContext()).setImage(mIv_QR_code, "http://203.0.113.10:8080/" + qr_code);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arg2) {
		// The fragment must have been given arguments; each getString yields null for a key that
		// was never put.
		id = getArguments().getString("id");
		name = getArguments().getString("name");
		from = getArguments().getString("from");
		full_money = getArguments().getString("full_money");
		subtarct_money = getArguments().getString("subtarct_money");
		start_time = getArguments().getString("start_time");
		end_time = getArguments().getString("end_time");
		discount_tontent = getArguments().getString("discount_tontent");
		use_content = getArguments().getString("use_content");
		qr_code = getArguments().getString("qr_code");
		return inflater.inflate(R.layout.layout_discount_details, null);
	}
	@Override
	protected void setListener() {
		
	}

	@Override
	public <T> void onNewDataComming(T arg0) {
	}

}
