/*
 * Collects a coupon from the form (a face amount, a smaller discount amount, start and end dates,
 * description, usage notes and quantity) and posts it to add_coupon. initData separately fetches
 * the user's remaining pack count from get_rest_packnums and shows it. The two date views open a
 * picker that writes a formatted date back into them, and submit later reads those texts as the
 * time range. The "from" argument, read in onCreateView, decides the items_act value that submit
 * sends.
 */
package com.talrolor.fragment.center.discount;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.core.engine.BaseEngine;
import com.core.fragment.CenterFragment;
import com.talrolor.fragment.center.recharge.BuyDiscountActivity;
import com.talrolor.model.DiscountNums;
import com.talrolor.model.Httptring;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

import java.util.Calendar;

/**
 * 发布优惠的fragment
 */
public class ReleaseDiscountFragment extends CenterFragment{
	private EditText mEt_full;
	private EditText mEt_subtract;
	private TextView mTv_start;
	private TextView mTv_end;
	private EditText mEt_discount_content;
	private EditText mEt_use_cotent;
	private EditText mEt_count;
	private Button mBtn_release;
	private TextView mTv_discount_count;
	private String from;
	/**
	 * Rebuilt on every date pick and shared by both date fields; only the text copied into the
	 * view persists between picks.
	 */
	private StringBuffer stringBuilder;
	/**
	 * These hold the values last read by submit and are overwritten on each press of the release
	 * button.
	 */
	private String full_money;
	private String subtract_money;
	private String start_time;
	private String end_time;
	private String discount_content;
	private String use_cotent;
	private String count;
	private TextView mTv_recharge_center;
	@Override
	protected void findView() {
		mEt_full = (EditText) findViewById(R.id.et_full);
		mEt_subtract = (EditText) findViewById(R.id.et_subtract);
		mTv_start = (TextView) findViewById(R.id.tv_start);
		mTv_end = (TextView) findViewById(R.id.tv_end);
		mEt_discount_content = (EditText) findViewById(R.id.et_discount_content);
		mEt_use_cotent = (EditText) findViewById(R.id.et_use_cotent);
		mEt_count = (EditText) findViewById(R.id.et_count);
		mBtn_release = (Button) findViewById(R.id.btn_release);
		mTv_discount_count = (TextView) findViewById(R.id.tv_discount_count);
		mTv_recharge_center = (TextView) findViewById(R.id.tv_recharge_center);
	}

	/**
	 * Left empty; each request below receives its result through its own DataCallBack instead.
	 */
	@Override
	public <T> void onNewDataComming(T data) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// submit calls equals on this value, so the host must supply a "from" string; "merchant"
		// selects items_act "1" and any other value sends "2".
		from = bundle.getString("from");
		return inflater.inflate(R.layout.fragment_release_discount, container,false);
	}

	@Override
	protected void setListener() {
		// The fragment itself handles these three clicks and dispatches them by view id in
		// onClick.
		mTv_start.setOnClickListener(this);
		mTv_end.setOnClickListener(this);
		mBtn_release.setOnClickListener(this);
		mTv_recharge_center.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().startActivity(new Intent(getContext(), BuyDiscountActivity.class));
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start:
			showDataSelect(1);
			break;
		case R.id.tv_end:
			showDataSelect(2);
			break;
		case R.id.btn_release:
			submit();
			break;

		default:
			break;
		}
	}
	private void submit() {
		//入住商家
		String items_act = null;
		if (from.equals("merchant")) {
			items_act = "1";  
		} else {
			items_act = "2";  
		}

		full_money = mEt_full.getText().toString().trim();
		subtract_money = mEt_subtract.getText().toString().trim();
		// The date texts are not trimmed, so the trailing space added by the picker is sent with
		// them.
		start_time = mTv_start.getText().toString();
		end_time = mTv_end.getText().toString();
		discount_content = mEt_discount_content.getText().toString().trim();
		use_cotent = mEt_use_cotent.getText().toString().trim();
		count = mEt_count.getText().toString().trim();
		// Every field must be non-empty; a blank one ends in the "请完善信息" toast with no request.
		if (!TextUtils.isEmpty(full_money)&&!TextUtils.isEmpty(subtract_money)&&
				!TextUtils.isEmpty(start_time)&&!TextUtils.isEmpty(end_time)&&
				!TextUtils.isEmpty(discount_content)&&!TextUtils.isEmpty(use_cotent)
				&&!TextUtils.isEmpty(count)) {
			boolean amountValid;
			try {
				// Both amounts must parse as int and the face amount must be strictly larger:
				// "100" and "20" pass, "20" and "20" fail. Text such as "9.5", or a number beyond
				// int range, throws and gets the same toast as a blank field.
				amountValid = Integer.parseInt(full_money)>Integer.parseInt(subtract_money);
			} catch (NumberFormatException e) {
				ToastUtil.show("请完善信息");
				return;
			}
			if(amountValid){
				// The eleven values are positional, so their order must match the server's. The
				// fourth value "1" sets this request apart from the voucher form, which posts "2"
				// to the same endpoint.
				getDataAccesser().access("/index.php/api5/woyao/add_coupon",
						new String[]{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),items_act,"1",
						start_time,end_time,discount_content,use_cotent,count,subtract_money,full_money},
						Httptring.class, new BaseEngine.DataCallBack<Httptring>() {
							@Override
							public void onNewDataComming(Httptring result) {
								// Only code 10000 counts as success: the message is shown,
								// "releasediscount" is broadcast and the host activity closes. Any
								// other code shows the server message and keeps the form open.
								if(result.getCode()==10000){

									ToastUtil.show(result.getMessage());
									getContext().sendBroadcast(new Intent("releasediscount"));
									getActivity().finish();
									
								}else{
									ToastUtil.show(result.getMessage());
								}
							}
						});
			}else{
				ToastUtil.show("优惠金额不能大于面值");
			}

		}else{
			ToastUtil.show("请完善信息");
		}

	}
	/**
	 * 选择日期
	 */
	//tag=1 选择的为开始时间  tag=2 选择的为结束时间
	private void showDataSelect(final int tag){
		//获取当然时间
		Calendar c = Calendar.getInstance();
		// The picker opens on today's date. Tag 1 fills the start view, tag 2 fills the end view,
		// and any other tag changes nothing.
		Dialog dateDialog = new DatePickerDialog(getContext(),
				new DatePickerDialog.OnDateSetListener() {
			//获取选择的时间
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				stringBuilder = new StringBuffer("");
				//拼接时间
				stringBuilder.append(year).append("-")
				.append((monthOfYear + 1)).append("-").
				append(dayOfMonth).append(" ");
				if (tag==1) {
					mTv_start.setText(stringBuilder);
				} else if(tag==2){
					mTv_end.setText(stringBuilder);
				}

			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
		c.get(Calendar.DAY_OF_MONTH));
		dateDialog.setTitle("请选择日期");
		dateDialog.show();
	}

	@Override
	protected void initData() {
		//剩余代金卷
		getDataAccesser().access("/index.php/api5/woyao/get_rest_packnums",
				new String[]{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext())},
				DiscountNums.class, new BaseEngine.DataCallBack<DiscountNums>() {
					@Override
					public void onNewDataComming(DiscountNums result) {
						// Writes the remaining count into the label, so findView must already have
						// bound that view when the result arrives.
						mTv_discount_count.setText(result.getResultCode().getPacknums()+"");
					}
				});
	}
}
