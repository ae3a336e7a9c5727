/*
 * Serves as the merchant's shop dashboard: each time the screen resumes it reloads the shop record
 * and fills the summary views. The record is stored in mList, and every menu entry in onClick
 * reads it. Most entries open their screen only when the shop is paid (payment 1) and opened
 * (isOpenShops 1); otherwise a toast says which step is missing. The header QR icon asks for
 * camera permission, then starts the scanner. The scan result is parsed into a Qrcodeinfo and sent
 * to the server for checking, and the server's message is shown as a toast.
 */
package com.velderel.iwant.activity.personal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.core.engine.BaseEngine;
import com.easyjson.EasyJson;
import com.talrolor.MyBaseActivity;
import com.talrolor.activity.MerchantDetailsActivity;
import com.talrolor.activity.MerchantManagerActivity;
import com.talrolor.activity.MyFansMerchantActivity;
import com.talrolor.activity.MyNoticeManageActivity;
import com.talrolor.activity.PayActivity;
import com.talrolor.activity.PayCompleteActivity;
import com.talrolor.fragment.center.discount.DiscountManagerActivity;
import com.talrolor.fragment.center.discount.VoucherManagerActivity;
import com.talrolor.model.Httptring;
import com.talrolor.model.MyMerchantInfo;
import com.talrolor.model.Qrcodeinfo;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.GoodsClassifyActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.ShopDescribeActivity;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.LoadingUtil;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.zxing.activty.CaptureActivity;

/**
 * 我的店铺
 */
public class ShopManageActivity extends BaseActivity {

	/**
	 * Stored so the click handler can use it as the Intent context.
	 */
	private ShopManageActivity activity;


	
	private TextView mTv_is_renzheng;
	private TextView mTv_shop_name;
	private TextView mTv_location;
	private TextView mTv_business_time;
	private TextView mTv_mobile;
	private TextView mTv_follow_num;
	private TextView mTv_pay;
	/**
	 * Latest shop record. It is null until the first response arrives, and every gated entry
	 * checks for that first.
	 */
	private MyMerchantInfo.ResultCode mList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_manage);
		activity = this;
		setTitle("我的生意");
		setImageEdit(R.drawable.icon_qr_code);
		initView();
		setListener();
	}

	private void initView() {
		mTv_is_renzheng = (TextView) findViewById(R.id.tv_is_renzheng);
		mTv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		mTv_location = (TextView) findViewById(R.id.tv_location);
		mTv_business_time = (TextView) findViewById(R.id.tv_business_time);
		mTv_mobile = (TextView) findViewById(R.id.tv_mobile);
		mTv_follow_num = (TextView) findViewById(R.id.tv_follow_num);
		mTv_pay = (TextView) findViewById(R.id.tv_pay);
	}
	private void setListener() {
		// Every entry row, and the tv_tag14 text, routes to this activity's onClick.
		findViewById(R.id.ll_tag0).setOnClickListener(this);
		findViewById(R.id.ll_tag1).setOnClickListener(this);
		findViewById(R.id.ll_tag2).setOnClickListener(this);
		findViewById(R.id.ll_tag3).setOnClickListener(this);
		findViewById(R.id.ll_tag4).setOnClickListener(this);
		findViewById(R.id.ll_tag5).setOnClickListener(this);
		findViewById(R.id.ll_tag6).setOnClickListener(this);
		findViewById(R.id.ll_tag7).setOnClickListener(this);
		findViewById(R.id.ll_tag8).setOnClickListener(this);
		findViewById(R.id.ll_tag9).setOnClickListener(this);
		findViewById(R.id.ll_tag10).setOnClickListener(this);
		findViewById(R.id.ll_tag11).setOnClickListener(this);
		findViewById(R.id.ll_tag12).setOnClickListener(this);
		findViewById(R.id.ll_tag13).setOnClickListener(this);
		findViewById(R.id.tv_tag14).setOnClickListener(this);
		findViewById(R.id.ll_tag15).setOnClickListener(this);
		findViewById(R.id.ll_tag16).setOnClickListener(this);
		findViewById(R.id.ll_tag17).setOnClickListener(this);
		findViewById(R.id.ll_tag18).setOnClickListener(this);
		findViewById(R.id.ll_tag19).setOnClickListener(this);
		// mIv_edit is the inherited header icon set just above with the QR drawable.
		mIv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 6.0以上需要申请动态权限
				if (ContextCompat.checkSelfPermission(ShopManageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					// Uses request code 123. The return stops the scanner from opening now;
					// onRequestPermissionsResult opens it once permission is granted.
					ActivityCompat.requestPermissions(ShopManageActivity.this, new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS }, 123);
					return;
				}
				Intent intent = new Intent(ShopManageActivity.this, CaptureActivity.class);
				startActivityForResult(intent, 1);
			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result, the camera, is checked, so the scanner opens even if the second
		// permission is refused.
		if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Uses the same request code 1 as the direct path, so onActivityResult handles both
			// the same way.
			startActivityForResult(new Intent(ShopManageActivity.this, CaptureActivity.class), 1);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 is handled. Changes made on the description screen (request 129) show up
		// through the reload in onResume.
		switch (requestCode) {
			case 1:
				// Leaving the scanner without a result gives null data, and then nothing happens.
				if (data != null) {
					String result = data.getExtras().getString("result");
					Qrcodeinfo qrcodeInfo = EasyJson.getJavaBean(result, Qrcodeinfo.class);
					// A null bean is treated as a code that cannot be read, and no request is
					// sent.
					if (qrcodeInfo == null) {
						ToastUtil.show("无法识别该二维码");
						return;
					}
					ToastUtil.show("正在核对信息,请稍后");
					infoValidation(qrcodeInfo);
				}
				break;
		}

	}

	//扫描结果请求
	private void infoValidation(Qrcodeinfo qrcodeInfo) {
		// The arguments are positional: user id, token, then the scanned code's id as a string.
		MyBaseActivity.accesser.access("/index.php/api5/woyao/read_qrcode_after", new String[] { LoginInfo.getID(ShopManageActivity.this),LoginInfo.getToken(ShopManageActivity.this) ,qrcodeInfo.getId()+"" }, Httptring.class,
				new BaseEngine.DataCallBack<Httptring>() {

					@Override
					public void onNewDataComming(Httptring t) {
						// Both branches show the server's message, so success and failure look
						// alike apart from the text.
						if (t.getCode()==10000){
							ToastUtil.show(t.getMessage());
						}else{
							ToastUtil.show(t.getMessage());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);



		// Each gated case checks mList for null and payment == 1 first, then isOpenShops == 1.
		// While mList is still null, a tap shows the payment prompt.
		switch (v.getId()) {
			case R.id.ll_tag7://顾客留言
				if (mList!=null&&mList.getPayment()==1){//判断是否支付
					if (mList.getIsOpenShops()==1){//判断是否开通店铺
						startActivity(new Intent(activity, MyNoticeManageActivity.class));
					}else{
						ToastUtil.show("请开通店铺");
					}
				}else{
					ToastUtil.show("请支付");
				}
				break;
			case R.id.ll_tag10://发布新品
				if (mList!=null&&mList.getPayment()==1){//判断是否支付
					if (mList.getIsOpenShops()==1){//判断是否开通店铺
						startActivity(new Intent(activity, PublishGoodsActivity.class).putExtra("type", "1").putExtra("title", "发布新品"));
					}else{
						ToastUtil.show("请开通店铺");
					}
				}else{
					ToastUtil.show("请支付");
				}
				break;
			case R.id.ll_tag8://店铺描述
				if (mList!=null&&mList.getPayment()==1){//判断是否支付
					if (mList.getIsOpenShops()==1){//判断是否开通店铺
						startActivityForResult(new Intent(activity, ShopDescribeActivity.class).putExtra("profile", mList.getProfile()), 129);
					}else{
						ToastUtil.show("请开通店铺");
					}
				}else{
					ToastUtil.show("请支付");
				}
				break;
			case R.id.ll_tag9://店铺分类
				if (mList!=null&&mList.getPayment()==1){//判断是否支付
					if (mList.getIsOpenShops()==1){//判断是否开通店铺
						startActivity(new Intent(activity, GoodsClassifyActivity.class));
					}else{
						ToastUtil.show("请开通店铺");
					}
				}else {
					ToastUtil.show("请支付");
				}
				break;
			case R.id.ll_tag5://店铺照片
				if (mList!=null&&mList.getPayment()==1){//判断是否支付
					if (mList.getIsOpenShops()==1){//判断是否开通店铺
						startActivity(new Intent(activity, ShopPhotoActivity.class).putExtra("name", "店铺照片"));
					}else{
						ToastUtil.show("请开通店铺");
					}
				}else{
					ToastUtil.show("请支付");
				}
				break;
			case R.id.ll_tag17://支付
				// Payment 0 opens the pay screen and payment 1 opens the pay-complete screen. A
				// null mList or any other value does nothing and shows no toast.
				if (mList!=null&&mList.getPayment()==0){//判断是否支付
					startActivity(new Intent(activity, PayActivity.class));//支付界面
				}else if (mList!=null&&mList.getPayment()==1){//判断是否支付
					startActivity(new Intent(activity, PayCompleteActivity.class).putExtra("classfiy", 1));//  支付完成界面
				}
				break;
			case R.id.ll_tag15://评价管理
				// Review management needs only payment; it does not check whether the shop is
				// open.
				if (mList!=null&&mList.getPayment()==1){//判断是否支付
					startActivity(new Intent(activity, MerchantManagerActivity.class));
				}else{
					ToastUtil.show("请支付");
				}

				break;
			case R.id.ll_tag6://营业时间
				if (mList!=null&&mList.getPayment()==1){//判断是否支付
					if (mList.getIsOpenShops()==1){//判断是否开通店铺
						startActivity(new Intent(activity, BusinessHoursActivity.class).putExtra("start", mList.getHoursStart()).putExtra("end", mList.getHoursEnd()));
					}else{
						ToastUtil.show("请开通店铺");
					}
				}else{
					ToastUtil.show("请支付");
				}

				break;
			case R.id.ll_tag18://店铺折扣
				if (mList!=null&&mList.getPayment()==1){//判断是否支付
					if (mList.getIsOpenShops()==1){//判断是否开通店铺
						startActivity(new Intent(activity, DiscountManagerActivity.class).putExtra("from", "merchant"));
					}else{
						ToastUtil.show("请开通店铺");
					}
				}else{
					ToastUtil.show("请支付");
				}
				break;

			case R.id.ll_tag19://商家优惠券
				if (mList!=null&&mList.getPayment()==1){//判断是否支付
					if (mList.getIsOpenShops()==1){//判断是否开通店铺
						startActivity(new Intent(activity, VoucherManagerActivity.class).putExtra("from", "merchant"));
					}else{
						ToastUtil.show("请开通店铺");
					}
				}else{
					ToastUtil.show("请支付");
				}
				break;

			case R.id.ll_tag11://发布优惠商品
				if (mList!=null&&mList.getPayment()==1){//判断是否支付
					if (mList.getIsOpenShops()==1){//判断是否开通店铺
						startActivity(new Intent(activity, PublishGoodsActivity.class).putExtra("type", "2").putExtra("title", "发布优惠商品"));
					}else{
						ToastUtil.show("请开通店铺");
					}
				}else{
					ToastUtil.show("请支付");
				}
				break;
			case R.id.ll_tag13://已发布的商品
				if (mList!=null&&mList.getPayment()==1){//判断是否支付
					if (mList.getIsOpenShops()==1){//判断是否开通店铺
						startActivity(new Intent(activity, MyPublishGoodsActivity.class));
					}else{
						ToastUtil.show("请开通店铺");
					}
				}else{
					ToastUtil.show("请支付");
				}
				break;
			case R.id.ll_tag16://店铺粉丝
			{
				if (mList!=null&&mList.getPayment()==1){//判断是否支付
					if (mList.getIsOpenShops()==1){//判断是否开通店铺
						startActivity(new Intent(activity, MyFansMerchantActivity.class).putExtra("fansNum", mList.getFansNums()));
					}else{
						ToastUtil.show("请开通店铺");
					}
				}else{
					ToastUtil.show("请支付");
				}
				break;
			}
			case R.id.tv_tag14:
				if (mList!=null&&mList.getPayment()==1){//判断是否支付
					if (mList.getIsOpenShops()==1){//判断是否开通店铺
						startActivity(new Intent(activity, MerchantDetailsActivity.class).putExtra("id", mList.getSid()+"").putExtra("shop_name", mList.getShopsName()));
					}else{
						ToastUtil.show("请开通店铺");
					}
				}else{
					ToastUtil.show("请支付");
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back from the pay or edit screens shows the current
		// state.
		getData();
	}
	//获取店铺信息
	private void getData() {
		// The loading indicator stays up until the callback closes it.
		LoadingUtil.show(activity);
		MyBaseActivity.accesser.access("/index.php/api5/woyao/get_my_shops_info", new String[] { LoginInfo.getID(this),LoginInfo.getToken(this)  }, MyMerchantInfo.class,
				new BaseEngine.DataCallBack<MyMerchantInfo>() {

					@Override
					public void onNewDataComming(MyMerchantInfo obj) {
						LoadingUtil.close();
						// Overwrites the previous record. A null record leaves the views as they
						// were and makes every gated entry show the payment prompt.
						mList = obj.getResultCode();
						if (mList!=null) {
							// The label is set only when the shop is paid; otherwise it keeps the
							// layout's text.
							if (mList.getPayment() == 1) {
								mTv_pay.setText("已支付");
							}
							mTv_shop_name.setText(mList.getShopsName());
							mTv_location.setText(mList.getShopsAddress());
							// The hours range is shown only when a start time exists, so a missing
							// start never produces a text like "-" on its own.
							if (!TextUtils.isEmpty(mList.getHoursStart())) {
								mTv_business_time.setText(mList.getHoursStart() + "-" + mList.getHoursEnd());
							}
							mTv_mobile.setText(mList.getTellphone());
							// Appending "" passes setText a String, so the fan count is shown as
							// text.
							mTv_follow_num.setText(mList.getFansNums() + "");
						}
					}
				});



	}

}
