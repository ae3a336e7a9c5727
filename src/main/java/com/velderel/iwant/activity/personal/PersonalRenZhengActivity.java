/*
 * Collects a user's real name, ID number and cropped front and back photos, and submits them in
 * one POST for review. Tapping the front or back area sets flag and opens a PicturePopupWindow.
 * Gallery and camera results come back through onActivityResult and go to the system crop intent.
 * The crop result bitmap is saved as a timestamped JPEG and assigned to frontFile or backFile
 * according to flag, so flag is state shared between the tap and the later crop result. Submission
 * needs both files and non-empty trimmed text, and on a parsed success the activity finishes.
 */
package com.velderel.iwant.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.FileUtils;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.PicturePopupWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonalRenZhengActivity extends BaseActivity {

	private final static int MOBILE_GET_PIC = 1; /* 从手机相册获取图片 */
	private final static int TAKE_PHOTO = 2; /* 拍照获取图片 */
	private final static int CUT_PIC = 3; /* 剪切图片 */
	private LinearLayout mLl_front_tip;
	private LinearLayout mLl_behind_tip;
	private ImageView mIv_front;
	private ImageView mIv_behind;
	private EditText mEdt_name;
	private EditText mEdt_id;
	/**
	 * Each stays null until a crop for its side completes, and submit refuses to send while either
	 * is null.
	 */
	private File frontFile;
	private File backFile;
	private String fileName;
	/**
	 * Holds the last cropped bitmap. SavePic writes this field, so it must be set before SavePic
	 * is called.
	 */
	private Bitmap mBitmap;
	/**
	 * Set when an area is tapped and read only when the crop result arrives, so it decides which
	 * side that crop fills.
	 */
	private int flag = 0;// 0代表上传正面，1代表上传反面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_ren_zheng);

		setTitle("个人认证");
		initView();
		setListener();
	}

	private void setListener() {
		findViewById(R.id.ll_front).setOnClickListener(this);
		findViewById(R.id.ll_behind).setOnClickListener(this);
		// 提交申请按钮
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String realname = mEdt_name.getText().toString().trim();
				String idcard = mEdt_id.getText().toString().trim();
				// Checks run in order: name, then ID, then the two files inside submit. Only the
				// first missing item is reported.
				if (realname.length() == 0) {
					ToastUtil.show("请输入姓名");
				} else if (idcard.length() == 0) {
					ToastUtil.show("请输入身份证号");
				} else {
					submit(realname, idcard);
				}

			}
		});
	}

	private void initView() {
		mLl_front_tip = (LinearLayout) findViewById(R.id.ll_front_tip);
		mLl_behind_tip = (LinearLayout) findViewById(R.id.ll_behind_tip);
		mIv_front = (ImageView) findViewById(R.id.iv_front);
		mIv_behind = (ImageView) findViewById(R.id.iv_behind);
		mEdt_name = (EditText) findViewById(R.id.edt_user_name);
		mEdt_id = (EditText) findViewById(R.id.edt_id_card);
	}

	private void submit(String realname, String idcard) {

		if (backFile != null && frontFile != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginInfo.getToken(this));
			params.addBodyParameter("uid", LoginInfo.getID(this));
			params.addBodyParameter("type", "2");
			params.addBodyParameter("realname", realname);
			params.addBodyParameter("idCard", idcard);
			// Passing File values puts both images into the request body as file parts next to the
			// text fields.
			params.addBodyParameter("idCard_p", frontFile);
			params.addBodyParameter("idCard_s", backFile);
			HttpRequestFactory.sendPostRequest(
					this,
					"http://203.0.113.1:8080/index.php/api5/woyao/change_master_info",
					params,
					new HttpRequestAdapter<GsonObjModel<String>>() {

						@Override
						public void onHttpCodeIsError(BaseModel result) {
							ToastUtil.show(result.message);
							super.onHttpCodeIsError(result);
						}

						@Override
						public void onParseSuccess(
								GsonObjModel<String> response, String result) {
							// The success toast and finish happen only for a non-null parsed
							// response.
							if (response != null) {
								ToastUtil.show("申请成功,请等待后台审核");
								finish();
							}
						}

					});
		} else {
			ToastUtil.show("请上传身份证正反面");
		}

	}

	@SuppressLint("DefaultLocale")
	private void SavePic(String path, String picName) {
		// When external storage is not mounted, nothing is written and no error is raised.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String fileName = "";
			// The suffix check ignores case, so "a.JPG" is kept as is while "a" becomes "a.jpg".
			if (picName.toLowerCase().endsWith(".jpg")) {
				fileName = path + "/" + picName;
			} else {
				fileName = path + "/" + picName + ".jpg";
			}
			FileOutputStream fileoutputstream = null;
			try {
				fileoutputstream = new FileOutputStream(fileName);
				// Quality 100 is the highest JPEG setting. A missing directory shows up as
				// FileNotFoundException, which is only logged.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileoutputstream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fileoutputstream != null) {
					try {
						// Flush and close sit in finally, so the stream is released even when
						// compress throws.
						fileoutputstream.flush();
						fileoutputstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void cropPhoto(Uri uri) {
		// Uses the system crop action. "return-data" asks it to return a 160x160 bitmap in the
		// extras under "data", which the CUT_PIC branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, CUT_PIC);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.ll_front == v.getId()) {// 上传正面
			flag = 0;
			final PicturePopupWindow pop = new PicturePopupWindow(this,
					mIv_front);
			// The popup is anchored to the bottom centre of ll_group.
			pop.showAtLocation((View) findViewById(R.id.ll_group), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					0);
		} else if (R.id.ll_behind == v.getId()) {// 上传反面
			flag = 1;
			final PicturePopupWindow pop = new PicturePopupWindow(this,
					mIv_behind);
			pop.showAtLocation((View) findViewById(R.id.ll_group), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case MOBILE_GET_PIC:// 调用相册后返回
			if (resultCode == RESULT_OK) {
				// The picked image URI from the gallery goes straight to cropping.
				cropPhoto(data.getData());
			}
			break;
		case TAKE_PHOTO:// 调用相机后返回
			if (resultCode == RESULT_OK) {
				// The camera image is expected at head.jpg in the picture directory, and that file
				// is what gets cropped.
				File temp = new File(FileUtils.getPicPath() + "/head.jpg");
				// 对拍照后的图片进行裁剪
				cropPhoto(Uri.fromFile(temp));
			}
			break;
		case CUT_PIC:
			// A cancelled crop returns no extras, so nothing changes.
			if (data != null && data.getExtras() != null) {
				Bundle extras = data.getExtras();
				mBitmap = extras.getParcelable("data");
				if (mBitmap != null) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMdd_HHmmss");
					fileName = sdf.format(new Date());
					// The name already ends in ".jpg", so SavePic adds no suffix and urlString
					// matches the path it writes.
					fileName = fileName + ".jpg";
					SavePic(FileUtils.getPicPath(), fileName);
					String urlString = FileUtils.getPicPath() + "/" + fileName;
					// Flag 0 fills the front slot and flag 1 the back. Either way the tip is
					// hidden and the preview shows the bitmap.
					if (flag == 0) {// 上传的正面
						frontFile = new File(urlString);
						mLl_front_tip.setVisibility(View.GONE);
						mIv_front.setVisibility(View.VISIBLE);
						mIv_front.setImageBitmap(mBitmap);
					} else if (flag == 1) {// 上传的反面
						backFile = new File(urlString);
						mLl_behind_tip.setVisibility(View.GONE);
						mIv_behind.setVisibility(View.VISIBLE);
						mIv_behind.setImageBitmap(mBitmap);
					}

				}
			}
			break;
		}
	}
}
