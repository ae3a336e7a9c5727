/*
 * Lets the user edit an existing goods listing: it loads the listing by the id in the launching
 * intent, fills the form, downloads its main image and detail pictures to local files, then posts
 * the edited fields and those files back to the server. The launching intent's "type" string
 * changes the form: "2" adds a discount price, and "3" fixes the price. The main image comes
 * either from the download in getData or from a crop result, and in both cases it lands in the
 * field file. Detail pictures live in the adapter's mlistData, which the grid, the photo picker
 * result and submit all share. onActivityResult routes the classify picker, photo picker, gallery,
 * camera and crop results back into that state.
 */
package com.velderel.iwant.activity.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.stickyheadergridview.NativeImageLoader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.ChooseGoodsClassify;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GoodsModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.util.FileUtils;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.PicturePopupWindow;
import com.velderel.iwant.widget.photopicker.Photo;
import com.velderel.iwant.widget.photopicker.PhotoQuickActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class EditGoodsActivity extends BaseActivity {
	private static final int MOBILE_GET_PIC = 1;
	private static final int TAKE_PHOTO = 2;
	private static final int CUT_PIC = 3;
	private String fileName;
	private Bitmap mBitmap;
	private GridView mGridView;
	private PublishImageAdater mAdapter;
	private EditText mEdt_title;
	/**
	 * Main image file sent as "atlas"; it stays null until the thumb download succeeds or a crop
	 * is saved, and submit refuses to post while it is null.
	 */
	private File file;
	/**
	 * Listing type from the intent; only "2" and "3" change behaviour, and any other value, null
	 * included, gets the plain form.
	 */
	private String mType;
	private EditText mEdt_price;
	private EditGoodsActivity activity;
	private EditText mEdt_content;
	private GoodsModel mGoodsModel;
	private String mMainPath;
	private LinearLayout mLl_youhui;
	private EditText mEdt_youhui_price;
	private String mYouHuiPrice;
	private ImageView mIv_main;
	private LinearLayout mLl_main_tip;
	private TextView mTv_goods_classify;
	/** 分类id **/
	private String mClassify_id;
	/** 分类名称 **/
	private String mClassify_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_goods);
		activity = this;
		setTitle("编辑商品");
		mType = getIntent().getStringExtra("type");
		// Must run before getData, because the main-image download in getData writes to mMainPath.
		setMainPicPath();
		initView();
		// The request is asynchronous, so the form fields are filled in later by the callback;
		// listeners are attached before that happens.
		getData();
		setListener();
	}

	private void setMainPicPath() {
		// The pattern gives a name that changes once per second, so two calls within the same
		// second produce the same file name.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
		fileName = df.format(new Date()) + ".jpg";
		mMainPath = FileUtils.getPicPath() + "/" + fileName;
	}

	private void setListener() {
		findViewById(R.id.ll_goods_classify).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The result arrives in onActivityResult and is only accepted when the
						// result code is 715.
						startActivityForResult(new Intent(activity,
								ChooseGoodsClassify.class), 714);
					}
				});
		findViewById(R.id.ll_main).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is given mIv_main and is shown at the bottom of the root layout; the
				// image source it offers is handled by the MOBILE_GET_PIC and TAKE_PHOTO branches
				// of onActivityResult.
				PicturePopupWindow pop = new PicturePopupWindow(activity,
						mIv_main);
				pop.showAtLocation((View) findViewById(R.id.ll_group),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		findViewById(R.id.submit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String title = mEdt_title.getText().toString().trim();
				String content = mEdt_content.getText().toString().trim();
				String price = mEdt_price.getText().toString().trim();
				mYouHuiPrice = mEdt_youhui_price.getText().toString().trim();
				// Checks run in order, and only the first failure shows a toast; price itself is
				// never checked, and the discount price is only required for type "2".
				if (title.length() == 0) {
					ToastUtil.show("标题不能为空");
				} else if (content.length() == 0) {
					ToastUtil.show("内容不能为空");
				} else if ("2".equals(mType) && mYouHuiPrice.length() == 0) {
					ToastUtil.show("优惠价格不能为空");
				} else {
					// For type "3" the price box holds fixed display text and is disabled, so "0"
					// is sent instead of that text.
					if ("3".equals(mType)) {
						price = "0";
					}
					submit(title, content, price);
				}
			}
		});
	}

	private void initView() {
		mTv_goods_classify = (TextView) findViewById(R.id.tv_goods_classify);
		mIv_main = (ImageView) findViewById(R.id.iv_main);
		mEdt_title = (EditText) findViewById(R.id.edt_title);
		mEdt_content = (EditText) findViewById(R.id.edt_content);
		mEdt_price = (EditText) findViewById(R.id.edt_price);
		mEdt_youhui_price = (EditText) findViewById(R.id.edt_youhui_price);
		mLl_youhui = (LinearLayout) findViewById(R.id.ll_youhui);
		mLl_main_tip = (LinearLayout) findViewById(R.id.ll_main_tip);
		if ("2".equals(mType)) {
			mLl_youhui.setVisibility(View.VISIBLE);
		}
		if ("3".equals(mType)) {
			mEdt_price.setText("免费体验服务");
			mEdt_price.setEnabled(false);
		}
		mAdapter = new PublishImageAdater(this);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setAdapter(mAdapter);
	}

	private Bitmap getBitMap(Photo data, ImageView iv_photo, Point point,
			String filepath) {
		// The bitmap is returned directly when it is available at once; otherwise the callback
		// finds the cell by its tag, which getView sets to the path, so a recycled cell now tagged
		// with another path is left alone.
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(
				filepath, point, new NativeImageLoader.NativeImageCallBack() {

					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						ImageView iv = (ImageView) mGridView
								.findViewWithTag(path);
						if (bitmap != null && iv != null) {
							iv.setImageBitmap(bitmap);
						} else {
							if (iv != null && bitmap == null) {
								iv.setImageResource(R.drawable.friends_sends_pictures_no);
							}
						}
					}
				});
		return bitmap;
	}

	@SuppressLint("DefaultLocale")
	private void SavePic(String strFileName, String strSaveName) {
		// When external storage is not mounted nothing is written and no error is reported.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			FileOutputStream fos = null;
			// The check ignores case, so "a.JPG" is kept as is while "a" becomes "a.jpg".
			if (strSaveName.toLowerCase().endsWith(".jpg")) {
				strFileName += "/" + strSaveName;
			} else {
				strFileName += "/" + strSaveName + ".jpg";
			}
			try {
				fos = new FileOutputStream(strFileName);
				// Quality 100 is the highest JPEG setting; mBitmap must be non-null, and the crop
				// branch checks this before calling.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Flush and close happen in finally, so the stream is released even when opening
				// the file failed; fos is then still null and the block is skipped.
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void cropPhoto(Uri uri) {

		// Asks a crop activity for a 160 by 160 result returned inline ("return-data"), which the
		// CUT_PIC branch reads from the "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PIC);
	}

	private void getData() {
		RequestParams params = new RequestParams();
		// The same intent "id" is sent again as "gid" by submit, so both requests target the same
		// listing.
		params.addBodyParameter("gid", getIntent().getStringExtra("id"));
		HttpRequestFactory
				.sendPostRequest(
						activity,
						"http://203.0.113.1:8080/index.php/api5/woyao/get_goods_info",
						params,
						new HttpRequestAdapter<GsonObjModel<GoodsModel>>() {

							@Override
							public void onParseSuccess(
									GsonObjModel<GoodsModel> response,
									String result) {
								if (response != null) {
									// resultCode carries the goods payload here; the classify id
									// and name are copied into fields so submit resends them
									// unless the user picks a new class.
									mGoodsModel = response.resultCode;
									mClassify_id = mGoodsModel.classify_id;
									mClassify_name = mGoodsModel.classify_name;
									mTv_goods_classify
											.setText(mGoodsModel.classify_name);
									mEdt_title.setText(mGoodsModel.title);
									mEdt_content
											.setText(mGoodsModel.describe);
									mEdt_price.setText(mGoodsModel.price);
									// The discount price is only shown for type "2", matching the
									// box made visible in initView.
									if ("2".equals(mType)) {
										mEdt_youhui_price
												.setText(mGoodsModel.sale_price);
									}
									mLl_main_tip.setVisibility(View.GONE);
									mIv_main.setVisibility(View.VISIBLE);
									// file is assigned only in onSuccess, so until this download
									// completes submit still rejects the form for a missing main
									// image.
									HttpUtils http = new HttpUtils();
									http.download(
											"http://203.0.113.1:8080/"
													+ mGoodsModel.thumb,
											mMainPath, true, true,
											new RequestCallBack<File>() {

												@Override
												public void onSuccess(
														ResponseInfo<File> arg0) {
													file = new File(mMainPath);
													BitmapHelp
															.setImageView(
																	activity,
																	mIv_main,
																	mGoodsModel.thumb);
												}

												@Override
												public void onFailure(
														HttpException failException,
														String error) {
													ToastUtil.show("加载主图失败");
												}
											});
									if (mGoodsModel.picture_details != null
											&& mGoodsModel.picture_details
													.size() > 0) {
										// Each detail picture downloads on its own, so completion
										// order is not the list order.
										for (int i = 0; i < mGoodsModel.picture_details
												.size(); i++) {
											HttpUtils http1 = new HttpUtils();
											final int index = i;
											// The "_i" suffix keeps paths distinct when several
											// pictures are named within the same second.
											final String path = FileUtils
													.getPicPath()
													+ "/"
													+ new SimpleDateFormat(
															"yyyyMMdd_HHmmss")
															.format(new Date())
													+ "_" + i
													+ ".jpg";

											http1.download(
													"http://203.0.113.1:8080/"
															+ mGoodsModel.picture_details
																	.get(i).img,
													path, true, true,
													new RequestCallBack<File>() {

														@Override
														public void onSuccess(
																ResponseInfo<File> arg0) {
															Photo photo = new Photo();
															photo.data = path;
															photo.thumbnailData = path;
															// downloads finish in any order: the photo goes before those that follow it
															photo.section = index;
															// Finds the first entry with a higher section; for
															// example, with sections 0 and 2 already present,
															// index 1 stops at position 1, giving 0, 1, 2.
															int at = 0;
															while (at < mAdapter.mlistData.size() && mAdapter.mlistData.get(at).section < index) {
																at++;
															}
															mAdapter.mlistData
																	.add(at, photo);
															mAdapter.notifyDataSetChanged();
															// Registers the downloaded file with the media
															// scanner so that gallery-based pickers can list it.
															scanFileAsync(
																	activity,
																	path);
														}

														@Override
														public void onFailure(
																HttpException failException,
																String error) {
															ToastUtil
																	.show("加载图片失败");
														}
													});
										}
									}
								}
							}

							@Override
							public void onHttpCodeIsError(BaseModel model) {
								// Shows the server's message before the adapter's default handling
								// runs.
								ToastUtil.show(model.message);
								super.onHttpCodeIsError(model);
							}
						});
	}

	/**
	 * 扫描单个文件
	 * 
	 * @param context
	 *            上下文
	 * @param filePath
	 *            filePath 文件完整路径
	 */
	public void scanFileAsync(Context context, String filePath) {
		// The broadcast asks the system media scanner to index this single file.
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(filePath)));
		context.sendBroadcast(scanIntent);
	}

	private void submit(String title, String describe, String price) {
		// The main image is checked before the detail pictures; both must be present before any
		// request is built.
		if (file == null) {
			ToastUtil.show("请上传商品主图");
		} else if (mAdapter.mlistData.size() == 0) {
			ToastUtil.show("请上传商品图片");
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("classify_id", mClassify_id);
			params.addBodyParameter("classify_name", mClassify_name);
			params.addBodyParameter("token", LoginInfo.getToken(activity));
			params.addBodyParameter("uid", LoginInfo.getID(activity));
			params.addBodyParameter("title", title);
			params.addBodyParameter("gid", getIntent().getStringExtra("id"));
			params.addBodyParameter("describe", describe);
			params.addBodyParameter("price", price);
			// Concatenating with "" sends the text "null" when the intent carried no type.
			params.addBodyParameter("type", mType + "");
			if ("2".equals(mType)) {
				params.addBodyParameter("sale_price", mYouHuiPrice);
			}
			// Detail pictures are sent as picture_details0, picture_details1 and so on, in the
			// list's current order.
			for (int i = 0; i < mAdapter.mlistData.size(); i++) {
				File file = new File(mAdapter.mlistData.get(i).data);
				params.addBodyParameter("picture_details" + i, file);
			}
			// this.file is needed because the loop's local file hid the field.
			params.addBodyParameter("atlas", this.file);
			HttpRequestFactory
					.sendPostRequest(
							activity,
							"http://203.0.113.1:8080/index.php/api5/woyao/edit_new_goods",
							params,
							new HttpRequestAdapter<GsonObjModel<String>>() {

								@Override
								public void onParseSuccess(
										GsonObjModel<String> response,
										String result) {
									// The activity closes only on a parsed non-null response.
									if (response != null) {
										ToastUtil.show("发布成功");
										activity.finish();
									}
								}

								@Override
								public void onHttpCodeIsError(BaseModel model) {
									ToastUtil.show(model.message);
									super.onHttpCodeIsError(model);
								}
							});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 714 && resultCode == 715) {
			if (data != null) {
				mClassify_name = data.getStringExtra("name");
				mClassify_id = data.getStringExtra("id");
				mTv_goods_classify.setText(mClassify_name);
			}
		}
		// The picker returns the full selection, so the list is replaced rather than appended to.
		if (requestCode == 122 && resultCode == 211) {
			if (data != null) {
				List<Photo> photos = (List<Photo>) data
						.getSerializableExtra("photos");
				mAdapter.mlistData.clear();
				mAdapter.mlistData.addAll(photos);
				mAdapter.notifyDataSetChanged();
			}
		}
		// Gallery and camera results both go through cropPhoto, and the crop result then becomes
		// the main image.
		if (requestCode == MOBILE_GET_PIC) {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				cropPhoto(uri);
			}
		} else if (requestCode == TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {
				// The camera result is read from head.jpg in the picture directory, not from the
				// returned intent.
				File temp = new File(FileUtils.getPicPath() + "/head.jpg");
				cropPhoto(Uri.fromFile(temp));
			}
		} else if (requestCode == CUT_PIC) {
			if (data != null && data.getExtras() != null) {
				Bundle extras = data.getExtras();
				mBitmap = extras.getParcelable("data");
				if (mBitmap != null) {
					// A fresh timestamped name gives each crop its own file; mMainPath is not
					// reused here.
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyyMMdd_HHmmss");
					fileName = df.format(new Date()) + ".jpg";
					SavePic(FileUtils.getPicPath(), fileName);
					String urlString = FileUtils.getPicPath() + "/" + fileName;
					// file points at the saved path even when SavePic wrote nothing because
					// storage was not mounted.
					file = new File(urlString);
					mLl_main_tip.setVisibility(View.GONE);
					mIv_main.setVisibility(View.VISIBLE);
					mIv_main.setImageBitmap(mBitmap);
				}
			}
		}
	}

	/**
	 * 已添加的商品图片适配器
	 * 
	 */
	private class PublishImageAdater extends BaseAdapter {
		private Context mContext;
		/**
		 * Package-visible so the activity can fill, reorder, replace and read it directly.
		 */
		List<Photo> mlistData = new ArrayList<Photo>();

		public PublishImageAdater(Context context) {
			mContext = context;
		}

		@Override
		public Object getItem(int position) {
			return mlistData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// One extra cell past the photos is the add button, which is why getItem is never
			// valid for the last position.
			return mlistData.size() + 1;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_second_pass_item, null);
				viewHolder = new ViewHolder();
				viewHolder.imageDelete = (ImageView) convertView
						.findViewById(R.id.iv_delete);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.iv_add_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The listener is rebound on every call so it removes the photo at this cell's current
			// position.
			viewHolder.imageDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mlistData.remove(position);
					mAdapter.notifyDataSetChanged();
				}
			});
			// The last cell is the add button; clearing its tag keeps image callbacks from writing
			// into it.
			if (position == mlistData.size()) {
				viewHolder.imageDelete.setVisibility(View.GONE);
				viewHolder.imageView.setTag(null);
				viewHolder.imageView.setImageResource(R.drawable.img_add_img);
				viewHolder.imageView.setOnClickListener(new OnClickListener() {

					private Intent intent;

					@Override
					public void onClick(View v) {
						// Caps the list at ten pictures before opening the picker.
						if (mlistData.size() >= 10) {
							ToastUtil.show("最多上传10张图片");
						} else {
							intent = new Intent(activity,
									PhotoQuickActivity.class);
							// The current list is passed so the picker starts with it, and its
							// result replaces the list under request 122.
							intent.putExtra("photos",
									(Serializable) mlistData);
							startActivityForResult(intent, 122);
						}
					}
				});
			} else {
				viewHolder.imageView.setOnClickListener(null);
				// The tag is the lookup key that getBitMap's callback uses to find this cell.
				viewHolder.imageView.setTag(mlistData.get(position).data);
				viewHolder.imageDelete.setVisibility(View.VISIBLE);
				String filepath = mlistData.get(position).data;
				// Requested decode size for the thumbnails, in pixels.
				Point point = new Point(344, 344);
				Bitmap bitmap = getBitMap(mlistData.get(position),
						viewHolder.imageView, point, filepath);
				if (bitmap != null) {
					viewHolder.imageView.setImageBitmap(bitmap);
				} else {
					viewHolder.imageView
							.setImageResource(R.drawable.empty_picture);
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches a cell's two views in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public ImageView imageView, imageDelete;
	}
}
