/*
 * Builds a goods listing from a category picked in another screen, a title and description with
 * emoji filtered out, and a price. A discount price is added when the type extra is "2", and the
 * price is forced to "0" when it is "3". Detail photos come back from PhotoQuickActivity into the
 * grid adapter's list. One main image is cropped, saved as a JPEG under FileUtils.getPicPath() and
 * held in the field file. onActivityResult routes each result by request code into these shared
 * fields, and the submit button validates them before sending a multipart POST.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.stickyheadergridview.NativeImageLoader;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.ChooseGoodsClassify;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.EmojiUtil;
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

/**
 * 发布商品
 *
 */
public class PublishGoodsActivity extends BaseActivity {
	private GridView mGridView;
	private String mType;//发布类型 2:优惠券 3:免费试用
	private TextView mTv_goods_classify;//商品分类
	/**
	 * Set only by the category result in onActivityResult; while mClassify_name is null, submit is
	 * blocked.
	 */
	private String mClassify_name;
	private String mClassify_id;
	private ImageView mIv_main;//商品主图
    private EditText mEdt_title;
    private EditText mEdt_content;
    private EditText mEdt_price;//商品原价
    private LinearLayout mLl_youhui;//优惠价布局
    private EditText mEdt_youhui_price;//商品优惠价
    /**
     * Re-read on every submit tap; it is sent as sale_price only when the type is "2".
     */
    private String mYouHuiPrice;
    private LinearLayout mLl_main_tip;
	
	/**
	 * These values match the request codes checked in onActivityResult: 1 and 2 lead to cropping,
	 * and 3 (CUT_PIC, used by cropPhoto) receives the cropped bitmap.
	 */
	private static final int MOBILE_GET_PIC = 1;//图库选择
	private static final int TAKE_PHOTO = 2;//拍照获取图片   
	private static final int CUT_PIC=3;//裁剪图片
	/**
	 * SavePic compresses this bitmap, so it must be assigned before SavePic is called.
	 */
	private Bitmap mBitmap;//主图
	private String fileName;
	/**
	 * The saved main image; submit refuses to send while it is null and uploads it as "atlas".
	 */
	private File file;//文件上传

	/**
	 * Reference to this screen for use inside the anonymous listeners and callbacks.
	 */
	private PublishGoodsActivity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_goods);
		activity = this;
		setTitle(getIntent().getStringExtra("title"));
		mType = getIntent().getStringExtra("type");
		
		initView();
		setListener();
		
	}

	private void setListener() {
		//商品分类
		findViewById(R.id.ll_goods_classify).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The code 0x2CA must match the check in onActivityResult, which also requires
				// result code 0x2CB.
				startActivityForResult(new Intent(PublishGoodsActivity.this, ChooseGoodsClassify.class), 0x2CA);//714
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
				// Same single-character emoji filter as the content field below: only the char
				// before the cursor is tested, and the delete re-triggers this watcher.
				int select = mEdt_title.getSelectionStart() -1;
				if(select>=0 && EmojiUtil.isEmojiCharacter(s.charAt(select))){
					Editable edit = mEdt_title.getText();
					edit.delete(select, select+1);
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
				int select = mEdt_content.getSelectionStart() -1;
				if(select>=0 && EmojiUtil.isEmojiCharacter(s.charAt(select))){
					Editable edit = mEdt_content.getText();
					edit.delete(select, select+1);
				}
			}
		});
		
		//主图
		findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PicturePopupWindow pop = new PicturePopupWindow(activity,mIv_main);
	     		pop.showAtLocation((View) findViewById(R.id.ll_group),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = mEdt_title.getText().toString().trim();
				String describe = mEdt_content.getText().toString().trim();
				String price = mEdt_price.getText().toString().trim();
				mYouHuiPrice = mEdt_youhui_price.getText().toString().trim();
				// Checks run in order and only the first failure is shown. For example, an empty
				// title and empty content toast only the title message.
				if (mClassify_name == null) {
					ToastUtil.show("商品分类不能为空");
				} else if (title.length() == 0) {
					ToastUtil.show("标题不能为空");
				} else if (describe.length() == 0) {
					ToastUtil.show("内容不能为空");
				} else if ("2".equals(mType) && mYouHuiPrice.length() == 0) {
					ToastUtil.show("优惠价格不能为空");
				} else {
					// For type "3" the price field holds the display text set in initView, so the
					// value "0" is sent instead.
					if ("3".equals(mType)) {
						price = "0";
					}
					// submit still checks for the main image and at least one detail photo.
					submit(title, describe, price);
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
		//如果类型是2则显示优惠价
		if ("2".equals(mType)) {
			mLl_youhui.setVisibility(View.VISIBLE);
		}
		// The free-trial type shows a fixed label in a disabled price field; the click handler
		// replaces it with "0" on submit.
		if ("3".equals(mType)) {
			mEdt_price.setText("免费体验服务");
			mEdt_price.setEnabled(false);
		}
		// mAdapter must exist before onActivityResult or submit touches mlistData, so initView has
		// to run in onCreate first.
		mAdapter = new PublishImageAdater(PublishGoodsActivity.this);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setAdapter(mAdapter);

	}
	private PublishImageAdater mAdapter;
	/**
	 * Shows the selected photos followed by one trailing add tile that opens the photo picker.
	 */
	private class PublishImageAdater extends BaseAdapter{
		private Context mContext;
		public PublishImageAdater(Context mContext) {
			this.mContext = mContext;
		}

		/**
		 * Shared list: the delete buttons and onActivityResult change it, and submit reads it to
		 * build the picture_details parts.
		 */
		List<Photo> mlistData = new ArrayList<Photo>();
		
		@Override
		public Object getItem(int position) {
			return mlistData.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		//最后一项为添加图片按钮
		@Override
		public int getCount() {
			// One extra cell for the add tile; with 3 photos there are 4 cells and position 3 is
			// the add tile.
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
			// The listener is reattached on every bind because views are recycled, so it always
			// removes the position from this bind.
			viewHolder.imageDelete.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					mlistData.remove(position);	
					mAdapter.notifyDataSetChanged();
				}
			});
			if (position == mlistData.size()) {
				viewHolder.imageDelete.setVisibility(View.GONE);
				// A null tag keeps the loader callback's findViewWithTag(path) from matching the
				// add tile.
				viewHolder.imageView.setTag(null);
				viewHolder.imageView.setImageResource(R.drawable.img_add_img);
				viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picker opens only while fewer than ten photos are held.
						if (mlistData.size() >= 10) {
							ToastUtil.show("最多上传10张图片");
						} else {
							Intent intent = new Intent(activity,PhotoQuickActivity.class);
							// The current selection is passed so the picker can start from it; its
							// answer comes back under request 0x7a with result 0xd3.
							intent.putExtra("photos", (Serializable)mlistData);
							startActivityForResult(intent, 0x7a);
						}	
					}
				});
			} else {
				// Clears an add-tile listener left over from a recycled view.
				viewHolder.imageView.setOnClickListener(null);
				// The file path is used as the tag so the async load callback can find this
				// ImageView. If the view was rebound to another path meanwhile, the callback no
				// longer matches it.
				viewHolder.imageView.setTag(mlistData.get(position).data);
				viewHolder.imageDelete.setVisibility(View.VISIBLE);
				String filepath = mlistData.get(position).data;
				// Requested decode size of 344 by 344 for the thumbnail.
				Point point = new Point(344, 344);	
				Bitmap bitmap = getBitMap(mlistData.get(position), viewHolder.imageView,point, filepath);
				// A non-null bitmap is available at once; otherwise a placeholder shows until the
				// loader's callback fills the view.
				if (bitmap != null) {
					viewHolder.imageView.setImageBitmap(bitmap);	
				} else {
					viewHolder.imageView.setImageResource(R.drawable.empty_picture);
				}
			}
			return convertView;
		}
	}
	private class ViewHolder {
		public ImageView imageView;
		public ImageView imageDelete;
	}
	
	
	private Bitmap getBitMap(Photo photo, ImageView imageView, Point point,
			String filepath) {
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(filepath, point, new NativeImageLoader.NativeImageCallBack() {
			@Override
			public void onImageLoader(Bitmap bitmap, String path) {
				// The lookup returns null when no visible cell carries this path, and a late
				// result is then dropped.
				ImageView mimageView = (ImageView) mGridView.findViewWithTag(path);
				if (bitmap != null && mimageView != null) {
					mimageView.setImageBitmap(bitmap);
				} else {
					if (mimageView != null) {
						// Shown when the load finished without a bitmap.
						mimageView.setImageResource(R.drawable.friends_sends_pictures_no);
					}
				} 
			}
		});
		return bitmap;
	}


	/**
	 * 保存裁剪之后的图片数据
	 */
	@SuppressLint("DefaultLocale")
	private void SavePic(String fileName, String createPic) {
		FileOutputStream fileOutputStream = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String filepath = null;
			// Adds ".jpg" only when the name lacks it, ignoring case: "x.JPG" stays as it is, "x"
			// becomes "x.jpg". Nothing is written unless external storage is mounted.
			if (createPic.toLowerCase().endsWith(".jpg")) {
				filepath = fileName + "/" + createPic;
			} else {
				filepath = fileName + "/" + createPic + ".jpg";
			}
			try {
				fileOutputStream = new FileOutputStream(filepath);
				// Full-quality JPEG of the cropped bitmap.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100,fileOutputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					// The finally block flushes and closes the stream whether or not opening or
					// writing threw.
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void cropPhoto(Uri uri) {
		// Asks the crop activity for a 160 by 160 result with return-data true, so the bitmap
		// arrives in the result extras under "data".
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PIC);

	}
	
	
	/** 发布商品*/
	private void submit(String title, String describe, String price) {
		// The main image is checked before the detail photos, so only one message shows at a time.
		if (file == null) {
			ToastUtil.show("请上传商品主图");
			return;
		}
		
		if (mAdapter.mlistData.size() == 0) {
			ToastUtil.show("请上传商品图片");
			return;
		}
		
		RequestParams params = new RequestParams();	
		params.addBodyParameter("classify_id", mClassify_id);
		params.addBodyParameter("classify_name", mClassify_name);
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("title", title);//标题
		params.addBodyParameter("describe", describe);//内容
		params.addBodyParameter("price", price);//原价
		// Appending "" turns a null type into the string "null".
		params.addBodyParameter("type", mType + "");
		//是优惠券 才加下列参数
		if ("2".equals(mType)) {
			params.addBodyParameter("sale_price", mYouHuiPrice);//优惠价
		}
		// Each detail photo becomes its own file part named picture_details0, picture_details1 and
		// so on.
		for (int i = 0; i < mAdapter.mlistData.size(); i++) {
			File file = new File(mAdapter.mlistData.get(i).data);
			params.addBodyParameter("picture_details" + i, file);//picture_details 0  1  2
		}
		// This is the field file, the main image, not the loop's local variable.
		params.addBodyParameter("atlas",file);
		
		HttpRequestFactory.sendPostRequest(activity,"http://203.0.113.1:8080/index.php/api5/woyao/add_new_goods", params,new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onParseSuccess(GsonObjModel<String> response,String result) {
				// The screen closes only when a parsed response object is present.
				if (response != null) {
					ToastUtil.show("发布成功");
					activity.finish();
				}
			}
			@Override
			public void onHttpCodeIsOthererror(BaseModel result) {
				ToastUtil.show(result.message);
				super.onHttpCodeIsOthererror(result);
			}
		});
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match and data must be non-null before the category is taken.
		if (requestCode == 0x2CA && resultCode == 0x2CB && data != null) {//714    715
			mClassify_name = data.getStringExtra("name");
			mClassify_id = data.getStringExtra("id");
			mTv_goods_classify.setText(mClassify_name);
		}
		
		// Replaces the whole selection with the picker's list rather than appending to it.
		if (requestCode == 0x7a && resultCode == 0xd3 && data != null) {
			@SuppressWarnings("unchecked")
			List<Photo> list = (List<Photo>) data.getSerializableExtra("photos");
			mAdapter.mlistData.clear();
			mAdapter.mlistData.addAll(list);
			mAdapter.notifyDataSetChanged();
		}

		//裁剪图片
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				cropPhoto(uri);
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				// Request 2 reads the camera photo from head.jpg under FileUtils.getPicPath() and
				// crops it.
				File temp = new File(FileUtils.getPicPath() + "/head.jpg");//文件对象
				cropPhoto(Uri.fromFile(temp));// 裁剪图片
			}

		} else if (requestCode == 3) {
			if (data != null && data.getExtras() != null) {
				Bundle extras = data.getExtras();
				// The cropped bitmap is present because cropPhoto set return-data to true.
				mBitmap = extras.getParcelable("data");
				if (mBitmap != null) {
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");//日期格式
					// The name already ends in ".jpg", so SavePic adds no second extension.
					fileName = format.format(new Date()) +".jpg";
					SavePic(FileUtils.getPicPath(), fileName);
					String filepath = FileUtils.getPicPath() + "/" + fileName;
					// file now points at the saved crop and is uploaded by submit as the main
					// image.
					file =  new File(filepath);
					// Hides the upload tip and shows the cropped image in its place.
					mLl_main_tip.setVisibility(View.GONE);
					mIv_main.setVisibility(View.VISIBLE);
					mIv_main.setImageBitmap(mBitmap);
				}

			}
		} 
		
		
	}
}
