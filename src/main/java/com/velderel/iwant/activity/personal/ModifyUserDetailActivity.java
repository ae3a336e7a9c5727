/*
 * Lets the signed-in user edit their nickname, gender, age, region and avatar, then posts the
 * changes to the server. onCreate fills the views from intent extras, wires the listeners and
 * fetches the region list; the address picker only becomes clickable once that list arrives. An
 * avatar change runs as a chain of activity results: a gallery pick or camera capture goes to the
 * crop intent, and the crop's returned bitmap is shown, saved as a timestamped JPEG and held in
 * the file field. submit later attaches that file only if a crop produced one, and on success sets
 * a result code, closes the screen and broadcasts an update.
 */
package com.velderel.iwant.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.core.utils.ImageUtils;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.ProvinceModel;
import com.velderel.iwant.model.User;
import com.velderel.iwant.util.EmojiUtil;
import com.velderel.iwant.util.FileUtils;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.AddressPopupWindow;
import com.velderel.iwant.widget.PicturePopupWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 修改个人信息
 */

public class ModifyUserDetailActivity extends BaseActivity {

	/**
	 * Shows the current avatar and is also the click target that opens the picture popup.
	 */
	private ImageView mHead;

	private EditText mEdt_nickName;
	private EditText mEdt_age;
	private ImageView mIv_add;
	private ImageView mIv_image;
	private TextView mTv_address;
	/**
	 * These three hidden views are passed to AddressPopupWindow along with the visible address
	 * view; submit reads their text as the province, city and county values.
	 */
	private TextView mTv_hiddenPro;
	private TextView mTv_hiddenCity;
	private TextView mTv_hiddenQu;
	private Spinner spinner;
	private User user;

	/**
	 * Request codes matched in onActivityResult; cropPhoto passes the literal 3, which must stay
	 * equal to CUT_PIC.
	 */
	private static final int MOBILE_GET_PIC = 1;// 手机获取照片
	private static final int TAKE_PHOTO = 2; // 拍照
	private static final int CUT_PIC = 3; // 照片切割
	private static final int BG_PIC = 4;
	private Bitmap mHeadBitmap;

	/**
	 * Set only after a crop succeeds; while it is null, submit sends no avatar part.
	 */
	private File file;
	private String fileName;

	/**
	 * Null until getCity succeeds.
	 */
	private List<ProvinceModel> mProvinceModels;

	/**
	 * 性别
	 */
	private String[] genders = new String[] { "男", "女" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first because initData and setListener use the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_user_detail);
		setTitle("编辑");

		initView();
		initData();
		setListener();
		getCity();
	}

	private void initData() {
		// The order of this list fixes the indexes setGender uses: 0 for the first label, 1 for
		// the second.
		List<String> list = new ArrayList<String>();
		list.add("男");
		list.add("女");

		spinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, list));

		String nickname = getIntent().getStringExtra("nickname");
		String gender = getIntent().getStringExtra("gender");
		String age = getIntent().getStringExtra("age");
		String avater = getIntent().getStringExtra("avater");

		mEdt_nickName.setText(nickname);
		setGender(gender);
		mEdt_age.setText(age);

		if (avater == null || "".equals(avater) || avater.length() < 4) {

		} else {
			String httpStr = avater.substring(0, 4);
			if ("http".equals(httpStr)) {
				ImageUtils.getInstance(this).setImage(mHead, avater);
			} else {
				ImageUtils.getInstance(this).setImage(mHead,
						"http://203.0.113.1:8080/" + avater);
			}
		}

	}

	/**
	 * Any other value, including null, leaves the spinner on its default first item.
	 */
	protected void setGender(String gender) {
		if ("男".equals(gender)) {
			spinner.setSelection(0);
		} else if ("女".equals(gender)) {
			spinner.setSelection(1);
		}
	}

	private void setListener() {
		mEdt_nickName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The character just typed sits one before the cursor. For example, typing an
				// emoji after "ab" puts the cursor at 3, so index 2 is checked and deleted if it
				// is an emoji.
				int tempSelection = mEdt_nickName.getSelectionStart() - 1;
				if (tempSelection >= 0
						&& EmojiUtil.isEmojiCharacter(editable
								.charAt(tempSelection))) {
					Editable edit = mEdt_nickName.getText();
					edit.delete(tempSelection, tempSelection + 1);
				}

			}
		});

		// Nothing happens here; the gender is read straight from the spinner when the user
		// submits.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String nickName = mEdt_nickName.getText().toString().trim();
				String age = mEdt_age.getText().toString().trim();
				// The adapter holds only the two non-empty labels, so the gender check below
				// cannot fail once an item is selected.
				String gender = spinner.getSelectedItem().toString();
				// The region ids stay empty if the user never picks an address, and they are sent
				// empty.
				String pro = mTv_hiddenPro.getText().toString();
				String city = mTv_hiddenCity.getText().toString();
				String qu = mTv_hiddenQu.getText().toString();
				String address = mTv_address.getText().toString();

				// Nickname and age are required; the values are trimmed first, so whitespace alone
				// counts as empty.
				if ("".equals(nickName) || "".equals(age) || "".equals(gender)) {
					ToastUtil.show("请完善资料");
				} else {
					submit(nickName, gender, age, pro, city, qu);
				}
			}
		});

		mHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PicturePopupWindow popup = new PicturePopupWindow(
						ModifyUserDetailActivity.this, mHead);
				popup.showAtLocation((View) findViewById(R.id.ll_group),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

	}

	private void initView() {
		mHead = (ImageView) findViewById(R.id.iv_head);
		spinner = (Spinner) findViewById(R.id.spinner);
		mTv_address = (TextView) findViewById(R.id.tv_address);
		mTv_hiddenPro = (TextView) findViewById(R.id.tv_provinceId);
		mTv_hiddenCity = (TextView) findViewById(R.id.tv_cityId);
		mTv_hiddenQu = (TextView) findViewById(R.id.tv_quId);
		mEdt_nickName = (EditText) findViewById(R.id.edt_nickname);
		mEdt_age = (EditText) findViewById(R.id.edt_age);
	}

	private void submit(String nickname, String gender, String ages,
			String province, String city_id, String county) {

		RequestParams params = new RequestParams();
		// uid and token come from LoginInfo and identify the user to the server.
		params.addBodyParameter("token", LoginInfo.getToken(this));
		params.addBodyParameter("uid", LoginInfo.getID(this));
		params.addBodyParameter("nickname", nickname);
		params.addBodyParameter("gender", gender);
		params.addBodyParameter("ages", ages);
		params.addBodyParameter("act", "");
		params.addBodyParameter("province", province);
		params.addBodyParameter("city_id", city_id);
		params.addBodyParameter("county", county);
		// The avatar is uploaded as a file part only when a crop in this session produced one.
		if (file != null) {
			params.addBodyParameter("avatar", file);
		}
		HttpRequestFactory.sendPostRequest(this,
				"http://203.0.113.1:8080/index.php/api5/woyao/change_user_info", params,
				new HttpRequestAdapter<GsonObjModel<String>>() {
					@Override
					public void onParseSuccess(GsonObjModel<String> response,
							String result) {
						// setResult must come before finish so the calling screen receives the
						// code. The broadcast lets other receivers reload the user's info.
						if (null != response) {
							ToastUtil.show("修改成功");
							setResult(711);
							finish();
							sendBroadcast(new Intent("user_info_updated"));
						}
					}

					@Override
					public void onHttpCodeIsError(BaseModel result) {
						ToastUtil.show(result.message);
					}
				});
	}

	/**
	 * Writes the bitmap only when external storage is mounted. A ".jpg" suffix is added unless the
	 * name already ends with it in any case: "a" becomes "a.jpg", while "a.JPG" is kept. The JPEG
	 * is written at quality 100.
	 */
	@SuppressLint("DefaultLocale")
	private void SavePic(String path, String picName) {

		/**
		 * 如果SDCARD存在的话 1.判断要保存的图片的名字是否含有.jpg 2.存图片
		 */
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			String fileName;
			if (picName.toLowerCase().endsWith(".jpg")) {
				fileName = path + "/" + picName;
			} else {
				fileName = path + "/" + picName + ".jpg";
			}

			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(fileName);
				mHeadBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						outputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.flush();
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * 照片切割
	 * 
	 * @param uri
	 */
	public void cropPhoto(Uri uri) {
		// return-data true makes the crop send back a 150 by 150 square bitmap under the "data"
		// extra; the CUT_PIC branch reads it from there.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);// CUT_PIC　=3
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery and camera results both lead to cropPhoto, and only the crop result updates the
		// avatar.
		switch (requestCode) {
		case MOBILE_GET_PIC: // 手机获取照片
			if (resultCode == Activity.RESULT_OK) {
				// When the result is RESULT_OK, the picked image's Uri is expected in data.
				Uri uri = data.getData();
				cropPhoto(uri);
			}
			break;
		case TAKE_PHOTO: // 拍照
			if (resultCode == Activity.RESULT_OK) {
				// The capture is read from head.jpg under FileUtils.getPicPath(), so the camera
				// launch must write to that path.
				File temp = new File(FileUtils.getPicPath() + "/head.jpg");
				cropPhoto(Uri.fromFile(temp));// 裁剪图片
			}
			break;
		case CUT_PIC: // 照片切割
			// resultCode is not checked here; the null checks on data and its extras stop a crop
			// that returned nothing.
			if (data != null && data.getExtras() != null) {
				Bundle extras = data.getExtras();
				mHeadBitmap = extras.getParcelable("data");
				if (mHeadBitmap != null) {
					mHead.setImageBitmap(mHeadBitmap);
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyyMMdd_HHmmss");
					// A name built from the time gives each crop a new file, for example
					// "yyyyMMdd_HHmmss.jpg". Because it already ends in ".jpg", SavePic adds no
					// second suffix.
					fileName = simpleDateFormat.format(new Date()) + ".jpg";
					SavePic(FileUtils.getPicPath(), fileName);

					String urlString = FileUtils.getPicPath() + "/" + fileName;
					// Points at the path SavePic wrote, so the next submit uploads the newly
					// cropped avatar.
					file = new File(urlString);

					FileInputStream inputStream = null;
					try {
						inputStream = new FileInputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取城市数据
	 */
	private void getCity() {
		// The region request sends no parameters.
		RequestParams params = new RequestParams();

		HttpRequestFactory
				.sendPostRequest(
						this,
						"http://203.0.113.1:8080/index.php/api5/woyao/city_region_all",
						params,
						new HttpRequestAdapter<GsonObjModel<List<ProvinceModel>>>() {

							@Override
							public void onHttpCodeIsError(BaseModel result) {
								ToastUtil.show("ssss");
								super.onHttpCodeIsError(result);
							}

							@Override
							public void onParseSuccess(
									GsonObjModel<List<ProvinceModel>> response,
									String result) {
								if (response != null) {
									// The region list arrives in the response's resultCode field.
									mProvinceModels = response.resultCode;
									if (mProvinceModels != null) {
										// The listener is attached only after the list loads, so
										// tapping the address does nothing until then or if the
										// request fails.
										mTv_address
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														AddressPopupWindow popupwindow = new AddressPopupWindow(
																ModifyUserDetailActivity.this,
																mTv_address,
																mProvinceModels,
																mTv_hiddenPro,
																mTv_hiddenCity,
																mTv_hiddenQu);
														popupwindow
																.showAtLocation(
																		(View) findViewById(R.id.ll_group),
																		Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
																		0, 0);
													}
												});
									}
								}
							}
						});
	}
}
