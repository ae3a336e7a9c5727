/*
 * Shows the detail page of one merchant. The three-argument constructor stores the shop id and the
 * two coordinates in the fragment arguments, and initData reads them back from there before it
 * requests the shop info. The response callback shows up to three category tags and fills in the
 * fan count and opening hours. Tapping the location opens a map screen with the coordinates.
 * findView must have run before the response arrives, since the callback writes into the views it
 * found.
 */
package com.talrolor.fragment.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.engine.BaseEngine;
import com.core.fragment.CenterFragment;
import com.talrolor.model.MerchantDetailInfo;
import com.velderel.iwant.R;
import com.velderel.iwant.widget.BaseMapActivity;

public class MerchantDetailFragment extends CenterFragment{
	private TextView mTv_tag1;
	private TextView mTv_tag2;
	private TextView mTv_tag3;
	private TextView mTv_fans_num;
	private TextView mTv_hours_start;
	private TextView mTv_hours_end;
	private TextView mTv_location;
	private TextView mTv_tel;
	private ImageView mIv_blessing;
	private TextView mTv_blessing_content;
	private ImageView mIv_benefit;
	private TextView mTv_benefit_content;
	private ImageView mIv_special;
	private TextView mTv_special_content;
	private TextView mTv_content;
	private String mshopid;
	private String mYpoint;
	private String mXpoint;
	/**
	 * Result part of the latest shop-info response, kept after the callback fills the views.
	 */
	private MerchantDetailInfo.ResultCode mList;

	/**
	 * Android needs a public no-argument constructor to recreate fragments. Such an instance still
	 * depends on arguments set through setArguments.
	 */
	public MerchantDetailFragment() {
	}

	public MerchantDetailFragment(String shopid, String x, String y) {
		super();
		mshopid = shopid;
		mXpoint = x;
		mYpoint = y;
		// The values also go into the arguments bundle so they survive recreation; initData reads
		// only from the bundle.
		Bundle args = new Bundle();
		args.putString("sid", shopid);
		args.putString("x", x);
		args.putString("y", y);
		setArguments(args);
	}

	@Override
	protected void findView() {
		mTv_tag1 = (TextView) findViewById(R.id.tv_tag1);
		mTv_tag2 = (TextView) findViewById(R.id.tv_tag2);
		mTv_tag3 = (TextView) findViewById(R.id.tv_tag3);
		mTv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
		mTv_hours_start = (TextView) findViewById(R.id.tv_hours_start);
		mTv_hours_end = (TextView) findViewById(R.id.tv_hours_end);
		mTv_location = (TextView) findViewById(R.id.tv_location);
		mTv_tel = (TextView) findViewById(R.id.tv_tel);
		mIv_blessing = (ImageView) findViewById(R.id.iv_blessing);
		mTv_blessing_content = (TextView) findViewById(R.id.tv_blessing_content);
		mIv_benefit = (ImageView) findViewById(R.id.iv_benefit);
		mTv_benefit_content = (TextView) findViewById(R.id.tv_benefit_content);
		mIv_special = (ImageView) findViewById(R.id.iv_special);
		mTv_special_content = (TextView) findViewById(R.id.tv_special_content);
		mTv_content = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected void initData() {
		// Requires arguments to be present, as the three-argument constructor sets them.
		mshopid = getArguments().getString("sid");
		mXpoint = getArguments().getString("x");
		mYpoint = getArguments().getString("y");
		// The shop id is the only request parameter, and the response is parsed into
		// MerchantDetailInfo.
		getDataAccesser().access("/index.php/api1/woyao/get_shops_info", new String[]{mshopid}, MerchantDetailInfo.class,new BaseEngine.DataCallBack<MerchantDetailInfo>() {

			@Override
			public void onNewDataComming(MerchantDetailInfo data) {
				mList=data.getResultCode();
				// Shows at most three tags, with double quotes removed. For example, two
				// categories show tag1 and tag2, leave tag3 in its layout state, and any fourth
				// category is ignored.
				if(mList.getCats().size()>2){
					mTv_tag1.setVisibility(View.VISIBLE);
					mTv_tag1.setText(mList.getCats().get(0).replace("\"", ""));
					mTv_tag2.setVisibility(View.VISIBLE);
					mTv_tag2.setText(mList.getCats().get(1).replace("\"", ""));
					mTv_tag3.setVisibility(View.VISIBLE);
					mTv_tag3.setText(mList.getCats().get(2).replace("\"", ""));
				}else if(mList.getCats().size()>1){
					mTv_tag1.setVisibility(View.VISIBLE);
					mTv_tag1.setText(mList.getCats().get(0).replace("\"", ""));
					mTv_tag2.setVisibility(View.VISIBLE);
					mTv_tag2.setText(mList.getCats().get(1).replace("\"", ""));
				}else if(mList.getCats().size()>0){
					mTv_tag1.setVisibility(View.VISIBLE);
					mTv_tag1.setText(mList.getCats().get(0).replace("\"", ""));
				}
				
				mTv_fans_num.setText(mList.getFansNums());
				// Appending an empty string turns the hour values into text.
				mTv_hours_start.setText(mList.getHoursStart()+"");
				mTv_hours_end.setText(mList.getHoursEnd()+"");
			
				
			}
		});
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle arg2) {
		// Inflates the layout without a parent, so root layout parameters from a container are not
		// applied.
		return inflater.inflate(R.layout.layout_merchant_detail, null);
	}

	/**
	 * Left empty because the response is handled by the callback passed in initData.
	 */
	@Override
	public <T> void onNewDataComming(T data) {
	}

	@Override
	protected void setListener() {
		mTv_location.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// If either coordinate is an empty string, the tap does nothing.
					if(!"".equals(mXpoint)&&!"".equals(mYpoint)){
						startActivity(new Intent(getActivity(),BaseMapActivity.class).putExtra("x", mXpoint).putExtra("y", mYpoint));
					}
				}
			});
	}

		
}
