/*
 * Shows the signed-in user's skill profile: payment state, phone, skills and skill description.
 * getData loads it into the shared field info, and every row tap checks that field first. Only a
 * payment value of 1 unlocks the management rows. The skill and description editors return through
 * onActivityResult, which stores the new value and calls commit; commit saves all three fields and
 * then calls getData again. The edit icon opens the QR scanner after the camera permission is
 * granted, and a scanned code's id is sent to the server for validation.
 */
package com.velderel.iwant.activity.personal;

import android.Manifest;
import android.app.Activity;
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
import com.talrolor.activity.AddSkillsActivtiy;
import com.talrolor.activity.EredarDetailsActivity;
import com.talrolor.activity.EredarManagerActivity;
import com.talrolor.activity.MyFansSkillActivity;
import com.talrolor.activity.PayActivity;
import com.talrolor.activity.PayCompleteActivity;
import com.talrolor.fragment.center.discount.DiscountManagerActivity;
import com.talrolor.fragment.center.discount.VoucherManagerActivity;
import com.talrolor.model.Httptring;
import com.talrolor.model.PersonalInfo;
import com.talrolor.model.Qrcodeinfo;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.SkillDescribeActivity;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.User;
import com.velderel.iwant.util.LoadingUtil;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.zxing.activty.CaptureActivity;

public class HomeManageActivity extends BaseActivity {
	private HomeManageActivity activity;
	/**
	 * Phone number last returned under request code TELLPHONE. It is kept after saving, so every
	 * later commit sends it again.
	 */
	private String tell;
	/**
	 * Request code checked in onActivityResult; the phone is read from the "tel" extra.
	 */
	public static int TELLPHONE = 4;
	/**
	 * Comma-joined skills last returned under request code SKILL.
	 */
	private String skill;
	public static int SKILL = 2;
	public static int SKILL_DES = 3;
	private TextView mTv_renzheng;
	private TextView mTv_skill;
	private TextView mTv_mobile;
	private TextView mTv_content;
	/**
	 * The phone, skills and description values sent in the most recent save.
	 */
	private String mob;
	private String skillsProfile;
	private String skills;
	private String skills_profile;
	private TextView mTv_zhifu;
	private User user;
	/**
	 * Stays null until the first get_user_info response arrives, so onClick checks it before
	 * reading payment.
	 */
	private PersonalInfo.ResultCode info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_manage);
		activity = this;
		setTitle("我的技能");
		setImageEdit(R.drawable.icon_qr_code);
		
		initView();
		setListener();
		getData();
	}
	/**
	 * Sends uid and token, and closes the loading dialog when the response comes back. Each call
	 * replaces info and rewrites the rows.
	 */
	private void getData() {
		LoadingUtil.show(activity);
		MyBaseActivity.accesser.access("/index.php/api5/woyao/get_user_info",
				new String[] { LoginInfo.getID(activity), LoginInfo.getToken(activity) },
				PersonalInfo.class, new BaseEngine.DataCallBack<PersonalInfo>() {

					@Override
					public void onNewDataComming(PersonalInfo response) {
						LoadingUtil.close();
						info = response.getResultCode();
						// Only a payment of 1 changes tv_zhifu; any other value leaves that row as
						// it was.
						if(info.getPayment()== 1){
							mTv_zhifu.setText("已支付");
						}
						mTv_mobile.setText(info.getTellphone());
						// Joins the skills with commas, so ["a","b"] shows as "a,b"; a null list
						// shows an empty row.
						mTv_skill.setText(info.getSkills() == null ? "" : TextUtils.join(",", info.getSkills()));
						mTv_content.setText(info.getSkillsProfile());
					}
				});
	}
	/**
	 * All rows send their taps to this activity's onClick.
	 */
	private void setListener() {
		findViewById(R.id.ll_tag0).setOnClickListener(this);
		findViewById(R.id.ll_tag1).setOnClickListener(this);
		findViewById(R.id.ll_tag2).setOnClickListener(this);
		findViewById(R.id.ll_tag3).setOnClickListener(this);
		findViewById(R.id.ll_tag4).setOnClickListener(this);
		findViewById(R.id.ll_tag5).setOnClickListener(this);
		findViewById(R.id.tv_tag6).setOnClickListener(this);
		findViewById(R.id.ll_tag7).setOnClickListener(this);
		findViewById(R.id.ll_tag8).setOnClickListener(this);
		findViewById(R.id.ll_tag9).setOnClickListener(this);
		findViewById(R.id.ll_tag10).setOnClickListener(this);
		
		mIv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 权限获取
				if (ContextCompat.checkSelfPermission(HomeManageActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(HomeManageActivity.this, new String[] {
							Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS }, 123);
					return;
				}
				Intent intent = new Intent(HomeManageActivity.this, CaptureActivity.class);
				// 起一个带返回值的Activity
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Checks only the first grant result, which belongs to the camera because it is first in
		// the requested array.
		if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startActivityForResult(new Intent(HomeManageActivity.this, CaptureActivity.class), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edit results for phone, skills and description each store their value and then save
		// at once.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == TELLPHONE) {
				tell = data.getStringExtra("tel");
				commit();
			}else if(requestCode == SKILL){
				skill = data.getStringExtra("skills");
				commit();
			}else if(requestCode == SKILL_DES){
				skillsProfile = data.getStringExtra("content");
				commit();
			}
		}
		// 二维码扫描
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();

			String result = bundle.getString("result");// 这就是扫出来的东西
			Qrcodeinfo qrcode = EasyJson.getJavaBean(result,Qrcodeinfo.class);
			// If the scanned text does not parse into Qrcodeinfo, a toast is shown and no request
			// is sent.
			if (qrcode == null) {
				ToastUtil.show("无法识别该二维码");
				return;
			}
			ToastUtil.show("正在核对信息,请稍后");
			infoValidation(qrcode);
		}
	}

	/**
	 * Saves phone, skills and description as 达人资料 does: each one just chosen here, else the
	 * loaded one; the person is then fetched again, so the rows and pickers get what was saved.
	 */
	private void commit() {
		// A value just returned from an editor takes priority; otherwise the loaded one is used,
		// and null becomes "". Example: if skill is empty and info holds ["x","y"], "x,y" is sent.
		mob = !TextUtils.isEmpty(tell) ? tell : info.getTellphone() == null ? "" : info.getTellphone();
		skills = !TextUtils.isEmpty(skill) ? skill : info.getSkills() == null ? "" : TextUtils.join(",", info.getSkills());
		skills_profile = !TextUtils.isEmpty(skillsProfile) ? skillsProfile : info.getSkillsProfile() == null ? "" : info.getSkillsProfile();
		MyBaseActivity.accesser.access("/index.php/api5/woyao/save_member_home",
				new String[] { LoginInfo.getID(this), LoginInfo.getToken(this), mob, skills, skills_profile }, Httptring.class,
				new BaseEngine.DataCallBack<Httptring>() {

					@Override
					public void onNewDataComming(Httptring response) {
						// Reloads only when the code is 10000; the server's message is shown in
						// either case.
						if (response.getCode() == 10000) {
							getData();
						}
						ToastUtil.show(response.getMessage());
					}
				});
	}

	/**
	 * Sends the scanned code's id as a string, together with uid and token, and shows the server's
	 * message.
	 */
	private void infoValidation(Qrcodeinfo qrcode) {
		MyBaseActivity.accesser.access(
				"/index.php/api5/woyao/read_qrcode_after",
				new String[] { LoginInfo.getID(this), LoginInfo.getToken(this),
						qrcode.getId() + "" }, Httptring.class,
				new BaseEngine.DataCallBack<Httptring>() {

					@Override
					public void onNewDataComming(Httptring response) {
						if (response.getCode() == 10000) {
							ToastUtil.show(response.getMessage());
						} else {
							ToastUtil.show(response.getMessage());
						}
					}
				});
	}

	private void initView() {
		mTv_renzheng = (TextView) findViewById(R.id.tv_renzheng);
		mTv_skill = (TextView) findViewById(R.id.tv_skill);
		mTv_mobile = (TextView) findViewById(R.id.tv_mobile);
		mTv_content = (TextView) findViewById(R.id.tv_content);
		mTv_zhifu = (TextView) findViewById(R.id.tv_zhifu);
	}
	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		
		// Payment 0 opens the pay screen and payment 1 opens the paid screen. While info is null,
		// or for any other value, the tap does nothing.
		case R.id.ll_tag7:
			if(info!= null && info.getPayment() == 0){
				startActivity(new Intent(activity,PayActivity.class).putExtra("eredar",2));
			}else if(info!= null && info.getPayment()== 1){
				startActivity(new Intent(activity,PayCompleteActivity.class).putExtra("classfiy",2));
			}
			
			break;
		// This row and those below open only when payment is 1. Otherwise, including before info
		// has loaded, they show the pay prompt.
		case R.id.ll_tag0:
			if(info!= null && info.getPayment() == 1){
				startActivity(new Intent(activity, EredarManagerActivity.class));
			}else{
				ToastUtil.show("请支付");
			}
			
			break;
		case R.id.ll_tag2:
			if(info!= null && info.getPayment() == 1){
				// Passes the loaded skills under "skill"; the edited result comes back under
				// request code SKILL.
				startActivityForResult(new Intent(activity, AddSkillsActivtiy.class).putExtra("skill", info.getSkills()), SKILL);
			}else{
				ToastUtil.show("请支付");
			}
			
			
			break;
		case R.id.ll_tag3:
			if(info!= null && info.getPayment() == 1){
			
				// Passes the loaded description under "des"; the edited text comes back under
				// request code SKILL_DES.
				startActivityForResult(new Intent(activity, SkillDescribeActivity.class).putExtra("des", info.getSkillsProfile()), SKILL_DES);
			}else{
				ToastUtil.show("请支付");
			}
	
			break;
		case R.id.ll_tag1:
			  if(info!= null && info.getPayment() == 1){
			
					startActivity(new Intent(activity, ShopPhotoActivity.class).putExtra("type", "1").putExtra("name", "个人照片").putExtra("show", 1));
				}else{
					ToastUtil.show("请支付");
				}
			  break;
			
		case R.id.ll_tag8:
			if(info!= null && info.getPayment() == 1){
			
				startActivity(new Intent(activity,DiscountManagerActivity.class).putExtra("from", "eredar"));
			}else{
				ToastUtil.show("请支付");
			}
			
			break;
		case R.id.ll_tag9:
			if(info!= null && info.getPayment() == 1){
			
				startActivity(new Intent(activity,VoucherManagerActivity.class).putExtra("from", "eredar"));
			}else{
				ToastUtil.show("请支付");
			}
			
			break;
		
		case R.id.ll_tag5:
			if(info!= null && info.getPayment() == 1){
			
			startActivity(new Intent(activity,MyFansSkillActivity.class).putExtra("fansNum", info.getUserFansNums()));
			}else{
				ToastUtil.show("请支付");
			}
			
			break;
		case R.id.tv_tag6:
			if(info!= null && info.getPayment() == 1){
			startActivity(new Intent(activity,EredarDetailsActivity.class).putExtra("id", info.getId()+"").putExtra("name", info.getNickname()));
			}else{
				ToastUtil.show("请支付");
			}

			
			
			break;
			
		}
	}

}
