/*
 * Shows the user's personal and merchant verification status and opens the matching verification
 * screen when either row is tapped. onCreate binds the views and click handlers, then sends one
 * POST for the user's profile. Its callback reads two status fields and sets each row's label and
 * icon, so the views must already be bound when the response arrives.
 */
package com.velderel.iwant.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.User;

/**
 * 认证服务
 */
public class RenZhengActivity extends BaseActivity {

	private ImageView mIv_merchant_rz;
	private ImageView mIv_personal_rz;
	private TextView mTv_tag0;
	private TextView mTv_tag1;
	

	/**
	 * The order matters: the request is sent last because its callback writes to the fields that
	 * initView fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ren_zheng);
		setTitle("认证服务");
		initView();
		setListener();
		getPersonalDetail();
	}
	
	private void initView(){
		mIv_merchant_rz = (ImageView) findViewById(R.id.iv_merchant_rz);
		mIv_personal_rz = (ImageView) findViewById(R.id.iv_personal_rz);
		mTv_tag0 = (TextView) findViewById(R.id.tv_tag0);
		mTv_tag1 = (TextView) findViewById(R.id.tv_tag1);
	}
	
	private void setListener(){
		findViewById(R.id.ll_personal_renzheng).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(RenZhengActivity.this,PersonalRenZhengActivity.class));
			}
		});
		findViewById(R.id.ll_merchant_renzheng).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(RenZhengActivity.this,MerchantRenZhengActivity.class));
			}
		});
	}
	
	
	/**
	 * 获取个人详情
	 */
	private void getPersonalDetail() {
		// The request carries only the stored user id and token from LoginInfo.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginInfo.getID(this));
		params.addBodyParameter("token", LoginInfo.getToken(this));
		HttpRequestFactory.sendPostRequest(this,"http://203.0.113.10:8080/index.php/api5/woyao/get_user_info", params,
				new HttpRequestAdapter<GsonObjModel<User>>() {
					@Override
					public void onParseSuccess(GsonObjModel<User> response, String result) {
						// A null parsed response leaves the labels and icons from the layout
						// untouched.
						if(response != null){
							User user = response.resultCode;
							// Both status fields map the same way: "1" is verified, "0" is under
							// review, and any other value, including null, counts as unverified.
							// equals is called on the literal, so a null field selects the last
							// branch instead of throwing.
							if("1".equals(user.type_geren)){
								mTv_tag0.setText("已认证");
								mIv_personal_rz.setImageResource(R.drawable.icon_has_personal_renzheng);
							}else if("0".equals(user.type_geren)){
								mTv_tag0.setText("审核中");
								mIv_personal_rz.setImageResource(R.drawable.icon_has_not_personal_renzheng);
							}else{
								mTv_tag0.setText("未认证");
								mIv_personal_rz.setImageResource(R.drawable.icon_has_not_personal_renzheng);
							}
							if("1".equals(user.type_shangjia)){
								mTv_tag1.setText("已认证");
								// A verified merchant gets the big icon, while the other two
								// merchant states share the small unverified icon.
								mIv_merchant_rz.setImageResource(R.drawable.icon_shop_has_rz_big);
							}else if("0".equals(user.type_shangjia)){
								mTv_tag1.setText("审核中");
								mIv_merchant_rz.setImageResource(R.drawable.icon_shop_has_not_rz_small);
							}else{
								mTv_tag1.setText("未认证");
								mIv_merchant_rz.setImageResource(R.drawable.icon_shop_has_not_rz_small);
							}
						}
					}
				});
	}
}
