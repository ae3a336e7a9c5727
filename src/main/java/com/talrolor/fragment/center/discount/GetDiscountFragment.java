/*
 * Shows one coupon or voucher from values passed in the fragment arguments and lets the user claim
 * it or open the screen it came from. onCreateView copies every argument into fields, findView
 * fills the views from them, and setListener wires the use button and the name. No data is fetched
 * on start. The only network call is the receive_coupon request sent when the button is pressed
 * without a card value; on success it broadcasts "getdiscount" and closes the activity.
 */
package com.talrolor.fragment.center.discount;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.engine.BaseEngine;
import com.core.fragment.CenterFragment;
import com.talrolor.activity.EredarDetailsActivity;
import com.talrolor.activity.MerchantDetailsActivity;
import com.talrolor.model.Httptring;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.LoadingUtil;
import com.velderel.iwant.util.ToastUtil;

/**
 *  领取代金券或优惠券
 */
public class GetDiscountFragment extends CenterFragment{

	private TextView mTv_name, mTv_distance, mTv_like, mTv_full, mTv_subtract, mTv_start_time, mTv_end_time,
	mTv_discount_content, mTv_use_content;
	private Button mBtn_use;
	private String id, name, full_money, subtarct_money, start_time, end_time, discount_tontent, use_content,qr_code;
	private ImageView mIv_enter,mIv_like;
	/**
	 * Filled from arguments in onCreateView. findView calls equals on from, status, range, fans
	 * and toid, so each of these must be present.
	 */
	private String from, card, status, toid, itemsact, range, fans,sid,ereid;

	@Override
	protected void findView() {

		mTv_name = (TextView) findViewById(R.id.tv_name);
		mIv_enter = (ImageView) findViewById(R.id.iv_enter);
		mTv_distance = (TextView) findViewById(R.id.tv_distance);
		mTv_like = (TextView) findViewById(R.id.tv_like);
		mIv_like = (ImageView) findViewById(R.id.iv_like);
		mTv_full = (TextView) findViewById(R.id.tv_full);
		mTv_subtract = (TextView) findViewById(R.id.tv_subtract);
		mTv_start_time = (TextView) findViewById(R.id.tv_start_time);
		mTv_end_time = (TextView) findViewById(R.id.tv_end_time);
		mTv_discount_content = (TextView) findViewById(R.id.tv_discount_content);
		mTv_use_content = (TextView) findViewById(R.id.tv_use_content);
		mBtn_use = (Button) findViewById(R.id.btn_use);

		// A non-empty card switches the button to the use label, and status "3" then overrides any
		// label.
		if (!TextUtils.isEmpty(card)) {
			mBtn_use.setText("立即使用");
		}
		if (status.equals("3")) {//已领取
			mBtn_use.setText("已领取");
		}

		mTv_name.setText(name);

		if (range.equals("")) {
			mTv_distance.setVisibility(View.GONE);
		} else {
			String instance = range;
			// For a range with a dot only the part after the first dot is kept, so "1.25" shows as
			// "距离: 0.25"; without a dot the range is shown as is.
			if (instance.indexOf(".") != -1) {
				String[] insance = instance.split("\\.");
				for (int i = 0; i < insance.length; i++) {
					mTv_distance.setText("距离: 0." + insance[1]);
				}
			} else {
				mTv_distance.setText("距离: " + range);
			}
		}
		// An empty fans value hides both the icon and the count; otherwise the row reads like "12
		// 人".
		if (fans.equals("")) {
			mIv_like.setVisibility(View.GONE);
			mTv_like.setVisibility(View.GONE);
		} else {
			mTv_like.setText(new StringBuilder(String.valueOf(fans)).append(" 人").toString());
		}
		// Discount coupons fill two rows from subtarct_money and full_money, in that order.
		// Vouchers hide the second row and show only full_money with the voucher suffix.
		if (from.equals("discount")) {
			mTv_full.setText("满: " + subtarct_money);
			mTv_subtract.setText(" 减: " + full_money);
		} else {
			mTv_subtract.setVisibility(View.GONE);
			mTv_full.setText(new StringBuilder(String.valueOf(full_money)).append(" 元代金券").toString());
		}

		mTv_start_time.setText("可用时间: " + start_time);
		mTv_end_time.setText(end_time);
		mTv_discount_content.setText(discount_tontent);
		mTv_use_content.setText(use_content);

		// A toid of "0" hides the enter arrow beside the name.
		if (toid.equals("0")) {
			mIv_enter.setVisibility(View.GONE);
		}
	}

	/**
	 * Left empty because everything shown comes from the arguments.
	 */
	@Override
	protected void initData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		id = getArguments().getString("id");
		name = getArguments().getString("name");
		from = getArguments().getString("from");
		card = getArguments().getString("card");
		full_money = getArguments().getString("full_money");
		subtarct_money = getArguments().getString("subtarct_money");
		start_time = getArguments().getString("start_time");
		end_time = getArguments().getString("end_time");
		discount_tontent = getArguments().getString("discount_tontent");
		use_content = getArguments().getString("use_content");
		qr_code = getArguments().getString("qr_code");
		status = getArguments().getString("status");
		itemsact = getArguments().getString("itemsact");
		toid = getArguments().getString("toid");
		range = getArguments().getString("range");
		fans = getArguments().getString("fans");
		sid = getArguments().getString("sid");
		ereid = getArguments().getString("ereid");
		return inflater.inflate(R.layout.layout_get_discount1, null);
	}

	@Override
	protected void setListener() {

		mBtn_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// With a card value the button opens DiscountDetailsActivity and always passes
				// from as "voucher". Otherwise it sends the claim request and shows a loading
				// dialog that the request callback closes.
				if (!TextUtils.isEmpty(card)) {
					getActivity().startActivity(
							new Intent(getContext(), DiscountDetailsActivity.class)
							.putExtra("id", id)
							.putExtra("name", name)
							.putExtra("full_money", full_money)
							.putExtra("subtarct_money", subtarct_money)
							.putExtra("start_time", start_time)
							.putExtra("end_time", end_time)
							.putExtra("discount_tontent", discount_tontent)
							.putExtra("use_content", use_content)
							.putExtra("from", "voucher")
							.putExtra("qr_code", qr_code)
							);
				}else {
					submit();
					LoadingUtil.show(getContext());
				}

			}
		});
        mTv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemsact "1" opens merchant details and "2" opens the other details screen. Each
                // uses toid when it is non-empty and falls back to sid or ereid; other values do
                // nothing.
                if (itemsact.equals("1")) {
                    if (!TextUtils.isEmpty(toid)) {
                        getActivity().startActivity(new Intent(getContext(), MerchantDetailsActivity.class).putExtra("id", toid));
                    } else {
                        getActivity().startActivity(new Intent(getContext(), MerchantDetailsActivity.class).putExtra("id", sid));
                    }
                }
                if (itemsact.equals("2")) {
                    if (!TextUtils.isEmpty(toid)) {
                        getActivity().startActivity(new Intent(getContext(), EredarDetailsActivity.class).putExtra("id", toid));
                    } else {
                        getActivity().startActivity(new Intent(getContext(), EredarDetailsActivity.class).putExtra("id", ereid));
                    }
                }
            }
        });
	}

	protected void submit() {

		// Sends the user ID, token and coupon id. The response is handled by this callback instead
		// of the fragment's own onNewDataComming.
		getDataAccesser().access("/index.php/api5/woyao/receive_coupon", new String[] {
				LoginInfo.getID(getContext()), LoginInfo.getToken(getContext()),
				id },
				Httptring.class, new BaseEngine.DataCallBack<Httptring>() {

					@Override
					public void onNewDataComming(Httptring result) {

						LoadingUtil.close();
						// Code 10000 counts as success; any other code only shows the server's
						// message.
						if (result.getCode() == 10000) {

							ToastUtil.show(result.getMessage());
							// getContext and getActivity are null once the fragment is detached,
							// so the broadcast and the finish are skipped then.
							if(getContext()!=null){
								getContext().sendBroadcast(new Intent("getdiscount"));
								getActivity().finish();
							}

						}else {
							ToastUtil.show(result.getMessage());
						}

					}
				});
	}

	/**
	 * Ignores data from the base class path, since submit handles its own response.
	 */
	@Override
	public <T> void onNewDataComming(T data) {
	}

}
