/*
 * Shows the signed-in user's profile and lets the user pick, crop and store a new avatar. onCreate
 * binds the views, wires the edit button and calls getPersonalDetail, which fetches the profile
 * with the stored ID and token, fills the text views and avatar, and keeps the record in mList.
 * The edit button hands that record to ModifyUserDetailActivity under request code 117, and a
 * returned result code of 711 triggers a reload. Gallery and camera results are routed through
 * cropPhoto, and its cropped bitmap is shown and written to a timestamped JPEG by SavePic.
 */
package com.velderel.iwant.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.engine.BaseEngine;
import com.core.utils.ImageUtils;
import com.talrolor.MyBaseActivity;
import com.talrolor.model.PersonalInfo;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.User;
import com.velderel.iwant.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 个人中心-个人信息
 *
 */
public class UserDetailActivity extends BaseActivity {

	private ImageView mHead;
	/**
	 * Points at the JPEG most recently written by the crop branch of onActivityResult.
	 */
	private File file;
	/** 修改头像参数 */
	public static final int MOBILE_GET_PIC = 1;
	/**
	 * onActivityResult reads a TAKE_PHOTO result from head.jpg under FileUtils.getPicPath(), not
	 * from the returned intent.
	 */
	public static final int TAKE_PHOTO = 2;
	/**
	 * Request code cropPhoto passes when it starts the crop screen, so the cropped image comes
	 * back into onActivityResult under this value.
	 */
	public static final int CUT_PIC = 3;
	private String fileName;
	/**
	 * Filled from the crop result. SavePic compresses it directly, so it must be non-null before
	 * SavePic runs.
	 */
	private Bitmap mHeadBitmap;
	private TextView mTv_nick_name;
	private TextView mTv_profile;
	private TextView mTv_gender;
	private TextView mTv_age;
	private TextView mTv_area;
	private User mUser;
	/**
	 * Stays null until the first profile response arrives with a result code.
	 */
	private PersonalInfo.ResultCode mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_detail);
		setTitle("个人信息");
		setTextEdit("编辑");
		initView();
		setListener();
		getPersonalDetail();
	}

	private void setListener() {
		findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Until a profile has loaded, a tap does nothing. The age is turned into a string
				// by appending "".
				if (mList !=null){
					// onActivityResult matches 117 and reloads the profile when the edit screen
					// returns 711.
					startActivityForResult(new Intent(UserDetailActivity.this,ModifyUserDetailActivity.class)
							.putExtra("nickname",mList.getNickname())
							.putExtra("gender",mList.getGender())
							.putExtra("age",mList.getAges()+"")
							.putExtra("avater",mList.getAvatar()),117);
				}
			}
		});
	}

	private void initView() {
		mTv_profile = (TextView) findViewById(R.id.tv_profile);
		mTv_area = (TextView) findViewById(R.id.tv_area);
		mTv_gender = (TextView) findViewById(R.id.tv_gender);
		mTv_nick_name = (TextView) findViewById(R.id.tv_nickname);
		mTv_age = (TextView) findViewById(R.id.tv_age);
		mHead = (ImageView) findViewById(R.id.iv_head);
	}

	/**
	 * 保存头像至文件
	 * 
	 * @param photoPath
	 *            保存路径
	 * @param photoName
	 *            头像名称
	 */
	@SuppressLint("DefaultLocale")
	private void SavePic(String photoPath, String photoName) {
		// If external storage is not mounted, nothing is written and no error is reported, so the
		// file later built in onActivityResult may not exist.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			String path = "";
			// The check ignores case. "A.JPG" is kept as it is and "avatar" becomes "avatar.jpg",
			// so a name that already ends in .jpg does not get the suffix twice.
			if (photoName.toLowerCase().endsWith(".jpg")) {
				path = photoPath + "/" + photoName;
			} else {
				path = photoPath + "/" + photoName + ".jpg";
			}

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(path);
				// Quality 100 is the highest JPEG quality. The bitmap is encoded straight into the
				// open stream.
				mHeadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 系统裁剪方法
	 */
	public void cropPhoto(Uri uri) {
		// return-data true makes the cropper put the cropped bitmap, at most 160x160, into the
		// result's "data" extra, which the CUT_PIC branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PIC);
	}

	/**
	 * 选择照片回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MOBILE_GET_PIC) {
			if (resultCode == RESULT_OK) {
				// The gallery result carries the chosen image's URI in data.getData().
				cropPhoto(data.getData());
			}
		} else if (requestCode == TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {
				// The camera branch ignores the returned intent and crops the fixed head.jpg file.
				File temp = new File(FileUtils.getPicPath() + "/head.jpg");
				cropPhoto(Uri.fromFile(temp));
			}
		} else if (requestCode == CUT_PIC) {
			// resultCode is not checked here. A cancelled crop is skipped only when no intent
			// or no extras come back.
			if (data != null && data.getExtras() != null) {

				Bundle bundle = data.getExtras();

				// This is the "data" extra that return-data asked the cropper to fill.
				mHeadBitmap = bundle.getParcelable("data");

				if (mHeadBitmap != null) {

					mHead.setImageBitmap(mHeadBitmap);

					// The pattern gives a 15-character stamp, 8 date digits, an underscore and 6
					// time digits, so names differ from one second to the next.
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMdd_HHmmss");

					fileName = dateFormat.format(new Date()) + ".jpg";

					SavePic(FileUtils.getPicPath(), fileName);

					// This matches the path SavePic built, because fileName already ends in
					// ".jpg".
					String iconPath = FileUtils.getPicPath() + "/" + fileName;

					file = new File(iconPath);

					FileInputStream fis = null;

					try {
						fis = new FileInputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

				}
			}
		} else if (requestCode == 117){

			// Only 711 from the edit screen reloads the profile. Any other result keeps the
			// current display.
			if (resultCode == 711){
					getPersonalDetail();

			}

		}

	}

	private void getPersonalDetail(){

		// The parameters go in the order user ID, then token, and the callback receives the parsed
		// PersonalInfo.
		MyBaseActivity.accesser.access("/index.php/api5/woyao/get_user_info", new String[]{LoginInfo.getID(UserDetailActivity.this),LoginInfo.getToken(UserDetailActivity.this)},PersonalInfo.class, new BaseEngine.DataCallBack<PersonalInfo>() {
			@Override
			public void onNewDataComming(PersonalInfo result) {
				mList = result.getResultCode();
				if (mList!=null) {
					mTv_nick_name.setText(mList.getNickname());
					mTv_gender.setText(mList.getGender());
					mTv_age.setText(mList.getAges()+"");
					// The length check keeps substring(0,4) from throwing on short values. A value
					// starting with "http", including "https", is loaded as it is. Any other
					// value, such as "upload/a.png", is treated as a server-relative path and
					// prefixed with the fixed base URL.
					if (!TextUtils.isEmpty(mList.getAvatar())&&mList.getAvatar().length()>=4){
						String str = mList.getAvatar().substring(0,4);
						if ("http".equals(str)){
							ImageUtils.getInstance(getApplicationContext()).setImage(mHead,mList.getAvatar());
						} else {
							ImageUtils.getInstance(getApplicationContext()).setImage(mHead,"http://203.0.113.10:8080/"+mList.getAvatar());
						}
					}
				}

			}
		});


	}
}
