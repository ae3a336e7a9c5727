/*
 * Collects a post's title, content, category and expiry choice, plus up to nine images or one
 * recorded video, and sends them as one multipart POST. The grid adapter shows the attached photos
 * followed by an add tile. Tapping the add tile opens a popup whose options start the picker, the
 * camera or the recorder for a result, and onActivityResult merges each result into the adapter
 * list or the video fields. Camera shots pass through a crop step, and the cropped bitmap is saved
 * as a timestamped JPEG before it joins the list. The publish button checks the text and calls
 * submit, which reads that shared list and the video paths.
 */
package com.velderel.iwant.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.example.stickyheadergridview.NativeImageLoader;
import com.example.stickyheadergridview.NativeImageLoader.NativeImageCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.CreateVideoThumbnail;
import com.velderel.iwant.util.EmojiUtil;
import com.velderel.iwant.util.FileUtils;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.CommonPopupWindow;
import com.velderel.iwant.widget.photopicker.Photo;
import com.velderel.iwant.widget.photopicker.PhotoQuickActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PublishEventPActivity extends BaseActivity {
	/**
	 * Request codes for camera capture and the crop that follows it; both results come back
	 * through onActivityResult.
	 */
	private static final int TAKE_PHOTO = 2;
	private static final int CUT_PIC = 3;
	/**
	 * Spinner labels; submit sends the selected index plus one, so reordering these arrays changes
	 * the values the server receives.
	 */
	private String[] mClassify = new String[] { "促销活动", "招聘" };
	private String[] mClassify2 = new String[] { "24小时", "7天", "30天", "半年" };
	private Spinner mSpinner;
	private Spinner mSpinner2;
	private PublishImageAdater mAdapter;
	private GridView mGridView;
	private CommonPopupWindow pop;
	private EditText mEdt_title;
	private EditText mEdt_content;
	private ImageButton btnPlay;
	/**
	 * Set only when a recording returns; mFilePath holds the thumbnail JPEG written from it, and
	 * submit attaches the video only when both are non-null.
	 */
	private String mVideoPath;
	private String mFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_event);
		setTitle("发布帖子");
		setTextEdit("发布");
		// initView must run first, because the listeners dereference the views it looks up.
		initView();
		setListener();
	}

	private void setListener() {
		// 播放
		btnPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The play button is made visible only after a recording returns, so mVideoPath is
				// set by the time it can be tapped.
				startActivity(new Intent(PublishEventPActivity.this, PlayVideoActivity.class).putExtra("path", mVideoPath));
			}
		});
		mEdt_title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the character just before the caret is checked: typing one character at
				// index 3 leaves the caret at 4, so index 3 is tested. Deleting it fires this
				// watcher again, which then tests the new preceding character.
				int selectionStart = mEdt_title.getSelectionStart() - 1;
				if (selectionStart >= 0 && EmojiUtil.isEmojiCharacter(s.charAt(selectionStart))) {
					Editable edit = mEdt_title.getText();
					// 删除那个emoji表情
					edit.delete(selectionStart, selectionStart + 1);
				}
			}
		});
		mEdt_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the title watcher, applied to the content field.
				int selectionStart = mEdt_content.getSelectionStart() - 1;
				if (selectionStart >= 0 && EmojiUtil.isEmojiCharacter(s.charAt(selectionStart))) {
					Editable edit = mEdt_content.getText();
					// 删除那个emoji表情
					edit.delete(selectionStart, selectionStart + 1);
				}
			}
		});
		findViewById(R.id.tv_edit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String title = mEdt_title.getText().toString().trim();
				String content = mEdt_content.getText().toString().trim();
				int classify = mSpinner.getSelectedItemPosition();
				int time = mSpinner2.getSelectedItemPosition();
				// Title is checked before content, so one tap shows at most one message, and
				// nothing is sent until both are non-empty after trimming.
				if (title.length() == 0) {
					ToastUtil.show("标题不能为空");
				} else if (content.length() == 0) {
					ToastUtil.show("内容不能为空");
				} else {
					// The additions run left to right as int arithmetic before the string join, so
					// selecting the third expiry entry (position 2) sends "3".
					submit(title, content, classify + 1 + "", time + 1 + "");
				}
			}

		});
	}

	private void initView() {
		btnPlay = (ImageButton) findViewById(R.id.play);
		mEdt_title = (EditText) findViewById(R.id.edt_title);
		mEdt_content = (EditText) findViewById(R.id.edt_content);
		mAdapter = new PublishImageAdater(this);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setAdapter(mAdapter);
		mSpinner = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mClassify);
		mSpinner.setAdapter(adapter);
		mSpinner2 = (Spinner) findViewById(R.id.spinner2);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mClassify2);
		mSpinner2.setAdapter(adapter2);
	}

	/**
	 * mlistData is also read and replaced directly by the activity in onActivityResult, showPop
	 * and submit, so it is the single list of attached photos.
	 */
	private class PublishImageAdater extends BaseAdapter {
		List<Photo> mlistData = new ArrayList<Photo>();
		private Context mContext;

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
			// One extra cell for the add tile, always last: with 3 photos, positions 0 to 2 show
			// photos and position 3 is the add tile.
			return mlistData.size() + 1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_second_pass_item, null);
				viewHolder = new ViewHolder();
				viewHolder.imageDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_add_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Rebound on every getView, so the delete icon removes whatever position this recycled
			// cell currently shows; on the add tile the icon is hidden.
			viewHolder.imageDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mlistData.remove(position);
					mAdapter.notifyDataSetChanged();
				}
			});
			// Add-tile branch. Clearing the tag keeps a late image load, which looks views up by
			// path, from landing on this recycled cell.
			if (position == mlistData.size()) {
				viewHolder.imageDelete.setVisibility(View.GONE);
				viewHolder.imageView.setTag(null);
				viewHolder.imageView.setImageResource(R.drawable.img_add_img);
				viewHolder.imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The limit of nine is checked before the popup opens; a picker result
						// replaces the list instead of appending to it.
						if (mlistData.size() >= 9) {
							ToastUtil.show("最多上传9张图片");
						} else {
							showPop(mlistData);
						}
					}
				});
			} else {
				viewHolder.imageView.setOnClickListener(null);
				// Tagging with the file path lets the loader callback in getBitMap find this
				// ImageView with findViewWithTag. If the cell has been rebound to another photo by
				// then, the lookup misses.
				viewHolder.imageView.setTag(mlistData.get(position).data);
				viewHolder.imageDelete.setVisibility(View.VISIBLE);
				String filepath = mlistData.get(position).data;
				// Target size of 344 by 344 passed to the loader for decoding.
				Point point = new Point(344, 344);
				Bitmap bitmap = getBitMap(mlistData.get(position), viewHolder.imageView, point, filepath);
				// A null return shows a placeholder, which the callback in getBitMap replaces if
				// it later delivers an image for this path.
				if (bitmap != null) {
					viewHolder.imageView.setImageBitmap(bitmap);
				} else {
					viewHolder.imageView.setImageResource(R.drawable.empty_picture);
				}
			}
			return convertView;
		}
	}

	/**
	 * Returns whatever loadNativeImage gives back at once; any later delivery is handled only
	 * through the callback.
	 */
	private Bitmap getBitMap(Photo data, ImageView iv_photo2, Point point, String filePath) {
		Bitmap cacheBitmap = NativeImageLoader.getInstance().loadNativeImage(filePath, point, new NativeImageCallBack() {
			@Override
			public void onImageLoader(Bitmap bitmap, String path) {
				// 拿到Path去gridview中index下的view,判断可见行是否在这view中
				ImageView iv = (ImageView) mGridView.findViewWithTag(path);
				// No view means the cell scrolled away or was rebound to another path, so nothing
				// changes; a view with a null bitmap gets the failure image.
				if (bitmap != null && iv != null) {
					iv.setImageBitmap(bitmap);
				} else if (iv != null && bitmap == null) {
					iv.setImageResource(R.drawable.friends_sends_pictures_no);
				}
			}
		});
		return cacheBitmap;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This pair matches the picker started in showPop. The returned list replaces the adapter
		// contents, so anything deselected in the picker is dropped.
		if (requestCode == 122 && resultCode == 211) {
			if (data != null) {
				@SuppressWarnings("unchecked")
				List<Photo> photos = (List<Photo>) data.getSerializableExtra("photos");
				mAdapter.mlistData.clear();
				mAdapter.mlistData.addAll(photos);
				mAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 137 && resultCode == 713) {
			mVideoPath = data.getStringExtra("path");
			Bitmap bitmap = CreateVideoThumbnail.createVideoThumbnail(mVideoPath);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			drawable.setDither(true);
			btnPlay.setBackgroundDrawable(drawable);
			btnPlay.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
			// 生成文件名称
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String url = df.format(new Date()) + ".jpg";
			mFilePath = FileUtils.getPicPath() + "/" + url;
			BitmapToFile(bitmap, mFilePath);
		} else if (requestCode == TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {
				// The camera was told to write to this fixed head.jpg in showPop, so each capture
				// overwrites the previous one before it is handed to the crop.
				File temp = new File(FileUtils.getPicPath() + "/" + "head.jpg");
				cropPhoto(Uri.fromFile(temp));
			}
		} else if (requestCode == CUT_PIC) {
			// With return-data set, the crop result carries a small bitmap in the "data" extra. It
			// is saved to disk because the adapter and submit both work on file paths.
			if (data != null) {
				Bundle extras = data.getExtras();
				Bitmap bitmap = extras != null ? extras.getParcelable("data") : null;
				if (bitmap != null) {
					Photo photo = new Photo();
					// 生成文件名称
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
					String fileName = df.format(new Date()) + ".jpg";
					SavePic(bitmap, FileUtils.getPicPath(), fileName);
					String urlString = FileUtils.getPicPath() + "/" + fileName;
					photo.data = urlString;
					photo.thumbnailData = urlString;
					mAdapter.mlistData.add(photo);
					mAdapter.notifyDataSetChanged();
					//做个媒体库的刷新
					scanFileAsync(this, urlString);
				}
			}
		}
	}

	/**
	 * Asks the media scanner to index the new file and returns at once, without waiting for the
	 * scan.
	 */
	public void scanFileAsync(Context ctx, String filePath) {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(filePath)));
		ctx.sendBroadcast(scanIntent);
	}

	/**
	 * Requests a 150 by 150 crop returned inline in the result Intent rather than written to a
	 * file; the result arrives under CUT_PIC.
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PIC);
	}

	@SuppressLint("DefaultLocale")
	private void SavePic(Bitmap bitmap, String path, String picName) {
		FileOutputStream fos = null;
		String fileName;
		// Writes nothing when external storage is not mounted; the caller in onActivityResult adds
		// the path to the list either way.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The suffix check ignores case: "a.JPG" is kept as is, while "a" becomes "a.jpg".
			if (picName.toLowerCase().endsWith(".jpg")) {
				fileName = path + "/" + picName;
			} else {
				fileName = path + "/" + picName + ".jpg";
			}
			try {
				fos = new FileOutputStream(fileName);
				if (null != fos) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Flush and close run in finally, so the stream is released once it has been
				// opened, whether or not compress succeeded.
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

	private class ViewHolder {
		public ImageView imageView;
		public ImageView imageDelete;
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG through a buffered stream; IO errors are printed and
	 * not rethrown.
	 */
	private void BitmapToFile(Bitmap bitmap, String url) {
		File file = new File(url);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new popup on each call. The current list is passed to the picker, and every option
	 * dismisses the popup after starting its activity.
	 */
	protected void showPop(final List<Photo> mlistData) {
		pop = new CommonPopupWindow(this, R.layout.layout_post, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0) {
			@Override
			public void setUpPopupView(View view) {
				view.findViewById(R.id.tv_mobile_get_pic).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PublishEventPActivity.this, PhotoQuickActivity.class);
						intent.putExtra("photos", (Serializable) mlistData);
						startActivityForResult(intent, 122);
						dismiss();
					}
				});
				view.findViewById(R.id.tv_take_photo).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The fixed output file here is the same one the TAKE_PHOTO branch reads
						// back.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.getPicPath(), "head.jpg")));
						startActivityForResult(intent, TAKE_PHOTO);
						dismiss();
					}
				});
				view.findViewById(R.id.tv_take_video).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PublishEventPActivity.this, RecordVideoActivity.class);
						startActivityForResult(intent, 137);
						dismiss();
					}
				});
				view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}
		};
		// Shown at the bottom of the screen, centred horizontally over ll_group.
		pop.showAtLocation((View) findViewById(R.id.ll_group), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 提交数据
	 */
	private void submit(String title, String content, String classify, String time) {
		// Each photo becomes its own file part, numbered in list order: two photos produce atlas0
		// and atlas1.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken(this));
		params.addBodyParameter("uid", LoginInfo.getID(this));
		// typeid and area_id are fixed values on every post from this screen.
		params.addBodyParameter("typeid", "2");
		params.addBodyParameter("classify", classify);
		params.addBodyParameter("title", title);
		params.addBodyParameter("content", content);
		params.addBodyParameter("expiredate", time);
		for (int i = 0; i < mAdapter.mlistData.size(); i++) {
			File file = new File(mAdapter.mlistData.get(i).data);
			params.addBodyParameter("atlas" + i, file);
		}
		// 区县
		params.addBodyParameter("area_id", "1");
		// Video fields are added only when both the recording path and the thumbnail path are set.
		if (mVideoPath != null && mFilePath != null) {
			params.addBodyParameter("is_video", "1");
			params.addBodyParameter("video_url", new File(mVideoPath), "video/mp4");
			params.addBodyParameter("video_thumb", new File(mFilePath));
		}

		HttpRequestFactory.sendPostRequest(this, "http://203.0.113.10:8080/index.php/api5/woyao/add_posts", params, new HttpRequestAdapter<GsonObjModel<String>>() {

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				// The activity closes only when the parsed response is non-null; otherwise nothing
				// is shown and the form stays open.
				if (response != null) {
					ToastUtil.show("发布成功");
					PublishEventPActivity.this.finish();
				}
			}

			@Override
			public void onHttpCodeIsOthererror(BaseModel result) {
				// Both error paths show the server's message first and then pass the result on to
				// the base adapter's handling.
				ToastUtil.show(result.message);
				super.onHttpCodeIsOthererror(result);
			}

			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
				super.onHttpCodeIsError(result);
			}

		});
	}
}
