/*
 * Shows the fee and account details for opening a membership and starts payment. onCreate sets the
 * request type from the "eredar" extra, binds views, requests the pay info and then wires clicks;
 * the type must be set before initData because the request sends it. Agreement state is held only
 * by which of two images is visible, and the pay button opens the TextViewPopupWindow only while
 * the agreed image shows. Invoice details come back from ApplyInvoiceActivity through
 * onActivityResult and stay in fields until the next pay tap.
 */
package com.talrolor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.engine.BaseEngine;
import com.core.utils.ImageUtils;
import com.talrolor.MyBaseActivity;
import com.talrolor.model.PayPersonalInfo;
import com.talrolor.utils.TextViewPopupWindow;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.widget.WebViewActivity;

public class PayActivity extends MyBaseActivity implements View.OnClickListener {
	private ImageView mIv_back;
	private TextView mTv_classfiy;
	private ImageView mIv_head;
	private TextView mTv_name;
	private TextView mTv_id;
	private TextView mTv_rmb;
	private TextView mTv_starttime;
	private TextView mTv_endtime;
	private EditText mEdt_referrer_tel;
	private ImageView mIv_agree;
	private ImageView mIv_agree_not;
	private TextView mTv_agree;
	private TextView mTv_agreement;
	private TextView mTv_pay;
	/**
	 * Server result for this screen; it stays null until the callback fills it, and the invoice
	 * button checks for that before reading it.
	 */
	private PayPersonalInfo.ResultCode mList;
	private TextView mTv_time;
	private TextView mTv_service;
	/**
	 * Set from the eredar extra on each start (2 for 达人, else 1). The request in initData sends it
	 * as its third parameter.
	 */
	public static int type = 1;
	//为2时表示达人开通
	private int eredar;
	/**
	 * Referrer phone read from the edit box at pay time and handed to the popup.
	 */
	private String referrer_tel;
	//发票里面要用到的姓名，联系电话，地址数据
	private String name;
	private String mobile;
	private String address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// Any value other than 2 selects type 1, including a missing extra, which reads as 0.
		eredar = getIntent().getIntExtra("eredar", 0);
		//判断是达人开通
		if(eredar == 2){
			type = 2;
		}else{
			type = 1;
		}
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mTv_classfiy = (TextView) findViewById(R.id.tv_classfiy);
		mIv_back = (ImageView) findViewById(R.id.iv_back);
		mIv_head = (ImageView) findViewById(R.id.iv_head);
		mTv_name = (TextView) findViewById(R.id.tv_name);
		mTv_id = (TextView) findViewById(R.id.tv_id);
		mTv_rmb = (TextView) findViewById(R.id.tv_rmb);
		mTv_starttime = (TextView) findViewById(R.id.tv_starttime);
		mTv_endtime = (TextView) findViewById(R.id.tv_endtime);
		mEdt_referrer_tel = (EditText) findViewById(R.id.edt_referrer_tel);
		mIv_agree = (ImageView) findViewById(R.id.iv_agree);
		mIv_agree_not = (ImageView) findViewById(R.id.iv_agree_not);
		mTv_agree = (TextView) findViewById(R.id.tv_agree);
		mTv_agreement = (TextView) findViewById(R.id.tv_agreement);
		mTv_pay = (TextView) findViewById(R.id.tv_pay);
		mTv_service = (TextView) findViewById(R.id.tv_service);
		// Only the 2 case changes the heading; otherwise the layout's own text stays.
		if(eredar == 2){
			mTv_classfiy.setText("达人入驻开通");
		}
	}

	private void initData() {
		// Sends user id, token and type as the three parameters; a null result leaves every view
		// with its layout text.
		getDataAccesser().access("/index.php/api5/woyao/get_pays_info", new String[] { LoginInfo.getID(getContext()), LoginInfo.getToken(getContext()),type+""},PayPersonalInfo.class,new BaseEngine.DataCallBack<PayPersonalInfo>() {

			@Override
			public void onNewDataComming(PayPersonalInfo result) {
				if(result!=null){
					mList = result.getResultCode();
					//判断一下头像是否正确
					if(!TextUtils.isEmpty(mList.getAvatar()) && mList.getAvatar().length() >= 4){
						String str = mList.getAvatar().substring(0, 4);
						if ("http".equals(str)) {
							ImageUtils.getInstance(getContext()).setImage(mIv_head, mList.getAvatar());
						}else {
							// Relative paths lose every backslash and double quote before the
							// server prefix is added, so a quoted, escaped value like img\/a.jpg
							// ends up as img/a.jpg.
							ImageUtils.getInstance(getContext()).setImage(mIv_head,"http://203.0.113.10:8080/"+mList.getAvatar().replaceAll("\\\\", "").replaceAll("\"", ""));
						}
					}
					mTv_name.setText(mList.getNickname());
					// The +"" turns the values into text, so a null getter result would display as
					// the word null.
					mTv_id.setText(mList.getMobile()+"");
					mTv_rmb.setText(mList.getMoney()+"");
					mTv_starttime.setText(mList.getStarttime());
					mTv_endtime.setText(mList.getEndtime());
				}
			}
		});
	}
	
	private void setListener() {
		mIv_back.setOnClickListener(this);
		mIv_agree.setOnClickListener(this);
		mIv_agree_not.setOnClickListener(this);
		mTv_agree.setOnClickListener(this);
		mTv_agreement.setOnClickListener(this);
		mTv_pay.setOnClickListener(this);
		mTv_service.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Pay goes ahead only when the agreed image is visible; otherwise a short toast asks the
		// user to read and accept the agreement.
		case R.id.tv_pay:
			
			//判断是否勾选同意了协议
			if(mIv_agree.getVisibility() == View.VISIBLE){
				//判断是否为空
				if(mEdt_referrer_tel != null){
					referrer_tel = mEdt_referrer_tel.getText().toString().trim();
				}
				// Invoice name, mobile and address stay null unless ApplyInvoiceActivity has
				// returned them; the static type is passed along too.
				TextViewPopupWindow popupWindow = new TextViewPopupWindow(PayActivity.this,mTv_pay,referrer_tel,name,mobile,address,type);
				//弹出弹出窗口
				popupWindow.showAtLocation((View) PayActivity.this.findViewById(R.id.ll_pay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				//清空推荐人电话
				mEdt_referrer_tel.setText("");
				break;
			}else{
				Toast.makeText(getContext(), "请仔细阅读商家入驻协议并同意", 0).show();
				break;
			}
		case R.id.iv_back:
			finish();
			break;
		// Tapping the agreed image withdraws agreement, while the unchecked image or the tv_agree
		// label sets it, so the label can only turn agreement on.
		case R.id.iv_agree:
			mIv_agree.setVisibility(View.GONE);
			mIv_agree_not.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_agree_not:
			mIv_agree_not.setVisibility(View.GONE);
			mIv_agree.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_agree:
			mIv_agree_not.setVisibility(View.GONE);
			mIv_agree.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_agreement:
			// Opens the agreement page in WebViewActivity through its url and title extras.
			startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url", "http://203.0.113.10:8080/index.php/apps/agree/index_open").putExtra("title", "用户协议"));
			break;
		case R.id.tv_service:
			// Taps are ignored until the pay info has loaded, because the invoice screen needs the
			// mobile as its id and the money.
			if (mList == null) {
				break;
			}
			// Request code 1 is the one onActivityResult matches to accept the invoice fields.
			startActivityForResult(new Intent(getContext(), ApplyInvoiceActivity.class).putExtra("id", mList.getMobile()+"").putExtra("money", mList.getMoney()), 1);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//开发票界面带过来的姓名，联系电话，地址数据
		if (requestCode == 1 && resultCode == RESULT_OK) {
			name = data.getStringExtra("name");
			mobile = data.getStringExtra("mobile");
			address = data.getStringExtra("address");
		}
	}

}
