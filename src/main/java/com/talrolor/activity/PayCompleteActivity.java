/*
 * Shows the membership details after payment. onCreate maps the "classfiy" extra to the request
 * type, binds views and shows a loading indicator, then calls the same pay-info endpoint as
 * PayActivity and fills the avatar, name, id, amount and period when the result arrives. The back
 * image only finishes the activity.
 */
package com.talrolor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.engine.BaseEngine;
import com.core.utils.ImageUtils;
import com.talrolor.MyBaseActivity;
import com.talrolor.model.PayPersonalInfo;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.LoadingUtil;

public class PayCompleteActivity extends MyBaseActivity {
	private ImageView mIv_back;
	private TextView mTv_classfiy;
	private ImageView mIv_head;
	private TextView mTv_name;
	private TextView mTv_id;
	private TextView mTv_rmb;
	private TextView mTv_starttime;
	private TextView mTv_endtime;
	private PayPersonalInfo.ResultCode mList;
	private int classfiy;
	//判断是达人还是商家
	public static int type = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_complete);
		// classfiy 1 selects type 1; every other value selects type 2, including a missing extra
		// read as 0, while the heading changes only for exactly 2.
		classfiy = getIntent().getIntExtra("classfiy", 0);
		if(classfiy == 1){
			type = 1;
		}else{
			type = 2;
		}
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mTv_classfiy = (TextView) findViewById(R.id.tv_classfiy);
		if(classfiy == 2){
			mTv_classfiy.setText("达人开通信息");
		}
		mIv_back = (ImageView) findViewById(R.id.iv_back);
		mIv_head = (ImageView) findViewById(R.id.iv_head);
		mTv_name = (TextView) findViewById(R.id.tv_name);
		mTv_id = (TextView) findViewById(R.id.tv_id);
		mTv_rmb = (TextView) findViewById(R.id.tv_rmb);
		mTv_starttime = (TextView) findViewById(R.id.tv_starttime);
		mTv_endtime = (TextView) findViewById(R.id.tv_endtime);
		// The indicator shown here is closed first in the callback, before the null check, so it
		// closes whether or not a result came back.
		LoadingUtil.show(getContext());
	}

	private void initData() {
		// Sends user id, token and type, so type must already be set by onCreate.
		getDataAccesser().access("/index.php/api5/woyao/get_pays_info", new String[] { LoginInfo.getID(getContext()), LoginInfo.getToken(getContext()),type+""},PayPersonalInfo.class,new BaseEngine.DataCallBack<PayPersonalInfo>() {

			@Override
			public void onNewDataComming(PayPersonalInfo result) {
				LoadingUtil.close();
				if(result!=null){
					mList = result.getResultCode();
					// Same avatar rule as the pay screen: empty or short values are skipped, http
					// values load directly, and others are stripped of backslashes and quotes and
					// given the server prefix.
					if(!TextUtils.isEmpty(mList.getAvatar()) && mList.getAvatar().length() >= 4){
						String str = mList.getAvatar().substring(0, 4);
						if ("http".equals(str)) {
							ImageUtils.getInstance(getContext()).setImage(mIv_head, mList.getAvatar());
						}else {
							ImageUtils.getInstance(getContext()).setImage(mIv_head,"http://203.0.113.10:8080/"+mList.getAvatar().replaceAll("\\\\", "").replaceAll("\"", ""));
						}
					}
					mTv_name.setText(mList.getNickname());
					mTv_id.setText(mList.getMobile()+"");
					mTv_rmb.setText(mList.getMoney()+"");
					mTv_starttime.setText(mList.getStarttime());
					mTv_endtime.setText(mList.getEndtime());
				}
			}
		});
	}

	private void setListener() {
		mIv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
