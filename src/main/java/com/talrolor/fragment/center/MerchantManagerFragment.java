/*
 * Lets the user edit their shop: name, phone, industry and location, prefilled from the server
 * where possible. initData fetches the current shop info into mList and fills the name and phone
 * boxes. The type and address rows open picker activities for a result, and onActivityResult
 * stores their choices in fields; a picked address can then be replaced through dialogAddress. The
 * submit button checks name and phone, then commit merges the picked values with mList and posts
 * the save request, closing the activity on success.
 */
package com.talrolor.fragment.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.core.engine.BaseEngine;
import com.core.fragment.CenterFragment;
import com.talrolor.activity.WorkGroupActivity;
import com.talrolor.model.Httptring;
import com.talrolor.model.MyMerchantInfo;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.ChooseShopLocationActivity;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

import java.util.ArrayList;

/**
 * 商家管理页面
 */
public class MerchantManagerFragment extends CenterFragment{

	/**
	 * Request code for the industry picker; the location picker uses the literal 231, which must
	 * match its case in onActivityResult.
	 */
	public static final int MERCHANT_TYPE = 0;
	/**
	 * Shop info loaded by initData; null until the response arrives or when the server sends no
	 * result code, and commit then demands a full location pick.
	 */
	private MyMerchantInfo.ResultCode mList;
	private ArrayList<String> workGroupList;	//对应的行业选项
	private LinearLayout mLl_address;
	/**
	 * Latitude and longitude of the picked location; 0 means nothing was picked, which commit
	 * relies on.
	 */
	private double latitude;
	private EditText mEd_name;
	private EditText mEd_tel;
	private Button mBtn_submit;
	private LinearLayout mLl_type;
	private String county;
	private String city;
	private String address;
	/**
	 * Industry chosen in the picker; sent as an empty string when nothing was chosen.
	 */
	private String content;
	private String name;
	private String tel;
	private String area_name;
	private String county_name;
	private String shops_address;
	private double xpoint;
	private double ypoint;
	private String industry_classify;
	private double longitude;

	@Override
	protected void findView() {
		mLl_type = (LinearLayout) findViewById(R.id.ll_type);
		mEd_name = (EditText) findViewById(R.id.ed_name);
		mLl_address = (LinearLayout) findViewById(R.id.ll_address);
		mEd_tel = (EditText) findViewById(R.id.ed_tel);
		mBtn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void initData() {
		getDataAccesser().access("/index.php/api5/woyao/get_my_shops_info",
				new String[]{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext())}, MyMerchantInfo.class,
				new BaseEngine.DataCallBack<MyMerchantInfo>() {

					@Override
					public void onNewDataComming(MyMerchantInfo data) {
						// Runs when the shop-info request answers, so mList and workGroupList stay
						// null if the user acts before then.
						mList = data.getResultCode();
						if(mList != null){
							if(!TextUtils.isEmpty(mList.getShopsName())){
								mEd_name.setText(mList.getShopsName());
							}
							if(!TextUtils.isEmpty(mList.getTellphone())){
								mEd_tel.setText(mList.getTellphone());
							}
							workGroupList = mList.getIndustryClassify();
						}else{
							// With no result code, only the server message is shown and mList
							// stays null.
							ToastUtil.show(data.getMessage());
						}
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_merchant_manager, container, false);
	}

	@Override
	protected void setListener() {
		mLl_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both pickers are started on the host activity, so their results arrive in the
				// activity's onActivityResult and reach this fragment only if the activity passes
				// them on.
				getActivity().startActivityForResult(
						new Intent(getContext(),WorkGroupActivity.class).putExtra("workGroupList", workGroupList),
								MERCHANT_TYPE);
			}
		});
		
		mLl_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().startActivityForResult(new Intent(getContext(),ChooseShopLocationActivity.class), 231);
			}
		});
		
		mBtn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				name = mEd_name.getText().toString().trim();
				tel = mEd_tel.getText().toString().trim();
				// Values are trimmed first, so a name of only spaces counts as empty.
				if(name.length() ==0 || tel.length() ==0){
					ToastUtil.show("名字和电话不能为空");
				}else{
					commit();
				}
			}
		});
	}

	/**
	 * Each field uses the user's new choice if there is one, and otherwise the value loaded in
	 * initData. Without mList, every location field must have been picked.
	 */
	private void commit() {
		// Example: with mList loaded and only an address picked, area and county come from mList
		// and the address from the pick; with mList null, a missing city, county or address, or a
		// zero coordinate, stops here.
		if(mList == null && (TextUtils.isEmpty(city) || TextUtils.isEmpty(county) || TextUtils.isEmpty(address)
				|| longitude == 0 || latitude == 0)){
			ToastUtil.show("请选择店铺位置");
			return;
		}
		if(TextUtils.isEmpty(city))
			area_name = mList.getAreaName();
		else
			area_name = city;
		if(TextUtils.isEmpty(county))
			county_name = mList.getCountyName();
		else
			county_name = county;
		if(TextUtils.isEmpty(address))
			shops_address = mList.getShopsAddress();
		else
			shops_address = address;
		if(longitude == 0)
			xpoint = mList.getXpoint();
		else
			xpoint = longitude;
		if(latitude == 0)
			ypoint = mList.getYpoint();
		else
			ypoint = latitude;
		if(TextUtils.isEmpty(content))
			industry_classify = "";
		else
			industry_classify = content;
		// Parameter order is id, token, name, address, area, county, x (longitude), y (latitude),
		// phone, industry; the doubles become text by concatenation, e.g. 113.5 gives "113.5".
		getDataAccesser().access("/index.php/api5/woyao/save_shops_act",
				new String[]{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),
				name,shops_address,area_name,county_name,xpoint+"",ypoint+"",tel,industry_classify}, Httptring.class,
				new BaseEngine.DataCallBack<Httptring>() {
					@Override
					public void onNewDataComming(Httptring data) {
						// The server message is shown whether or not the code is 10000.
						if(data.getCode() == 10000){//保存成功则销毁此页面
							getActivity().finish();
						}
						ToastUtil.show(data.getMessage());
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing, so earlier choices are kept.
		if(resultCode == Activity.RESULT_OK){
		switch (requestCode) {
		case MERCHANT_TYPE:
			//获取行业选择页面的选择数据
			content = data.getStringExtra("content");
			break;
			
		case 231:
			city = data.getStringExtra("city");
			county = data.getStringExtra("county");
			address = data.getStringExtra("address");
			// A missing coordinate defaults to 0, which commit reads as "not picked".
			latitude = data.getDoubleExtra("latitude", 0);
			longitude = data.getDoubleExtra("longitude", 0);
			// Only a non-empty address opens the dialog for adding detail.
			if(!TextUtils.isEmpty(address))
				dialogAddress(address);
			break;
		}
		
		}
	}
	
		/**
		 * Shows the picked address with a text box; confirming with non-blank text replaces the
		 * whole address (it is not appended), while blank text or cancel keeps the picked one.
		 */
		private void dialogAddress(String message){
			final EditText et = new EditText(getContext());
			final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(message);
			builder.setView(et);
			builder.setTitle("是否需要补充详细地址");
			builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String input = et.getText().toString().trim();
					if(!TextUtils.isEmpty(input))
						address = input;
					else
						ToastUtil.show("请输入内容");
					dialog.dismiss();
				}
			});
			
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			builder.create().show();
		}
		
	/**
	 * Left empty because each request in this class has its own inline callback.
	 */
	@Override
	public <T> void onNewDataComming(T data) {}


}
