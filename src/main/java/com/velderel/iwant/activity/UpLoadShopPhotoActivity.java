/*
 * Lets the user pick photos from device storage in a grid grouped under headers, then uploads the
 * chosen ones as a multipart POST. onCreate reads the optional "type" extra and any previously
 * selected photos from the intent, then getImages scans images asynchronously, gives each photo a
 * section number per distinct time value and only then builds the adapter. The "上传" button accepts
 * between one and nine selected photos and calls submit, which sends token, uid, the optional type
 * and one file field per photo; on a parsed response it returns result code 531 and finishes.
 */
package com.velderel.iwant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.photopicker.ImageScanner;
import com.velderel.iwant.widget.photopicker.Photo;
import com.velderel.iwant.widget.photopicker.PhotoQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 上传门店照片
 *
 */
public class UpLoadShopPhotoActivity extends BaseActivity {
	private StickyGridHeadersGridView gv;
	private PhotoQuickAdapter adapter;
	private List<Photo> photos;
	private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
	/**
	 * Because this counter is static, numbering continues from its last value when the activity is
	 * opened again in the same process instead of restarting at 1, while sectionMap is new for
	 * each instance.
	 */
	private static int section = 1;
	private static final int SCAN_OK = 1;
	private List<Photo> hasSelectedPhotos;
	private String mType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_quick);
		mType = getIntent().getStringExtra("type");
		setTitle("选择照片");
		setTextEdit("上传");
		// Unchecked cast; this is null when the intent carries no "photos" extra, and it is handed
		// to the adapter unchanged as the preselection.
		hasSelectedPhotos = (List<Photo>) getIntent().getSerializableExtra("photos");
		initView();
		initData();
		addListener();
	}

	private void initView() {
		gv = (StickyGridHeadersGridView) findViewById(R.id.grid);
	}

	private void initData() {
		photos = new ArrayList<Photo>();
		getImages();
	}

	private void addListener() {
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		mTv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The adapter only exists after the asynchronous scan completes, so tapping the
				// button before that shows the "请选择图片" prompt.
				if (adapter != null && adapter.getSelectItems().size() > 0) {
					if (adapter != null && adapter.getSelectItems().size() > 9) {
						ToastUtil.show("最多选择9张照片");
					} else {
						// The selection replaces the scanned list held in this field, and only the
						// selected photos are uploaded.
						photos = adapter.getSelectItems();
						submit(photos);
					}
				} else {
					ToastUtil.show("请选择图片");
				}
			}
		});
	}

	/**
	 * 
	 * 从SDcard中取出图片
	 */
	private void getImages() {

		ImageScanner scanner = new ImageScanner(this);
		scanner.scanImages(new ImageScanner.ScanCompleteCallBack() {

			@Override
			public void scanComplete(List<Photo> photos) {

				if (photos != null) {

					for (ListIterator<Photo> photoItor = photos.listIterator(); photoItor.hasNext();) {

						Photo photo = photoItor.next();
						String ym = photo.time;
						// Photos sharing the same time value share one header section. For
						// example, with the counter at 1, times A, B, A get sections 1, 2, 1 and
						// the counter ends at 3.
						if (!sectionMap.containsKey(ym)) {
							photo.setSection(section);
							sectionMap.put(ym, section++);

						} else {
							photo.setSection(sectionMap.get(ym));
						}

					}
				}
				// The adapter is built even when the scan returns null, so the grid is always
				// given an adapter once scanning ends.
				adapter = new PhotoQuickAdapter(photos, hasSelectedPhotos, UpLoadShopPhotoActivity.this, UpLoadShopPhotoActivity.this.gv, 2);
				gv.setAdapter(adapter);
			}
		});

	}

	/**
	 * 提交
	 * 
	 * @param list
	 */
	protected void submit(List<Photo> list) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken(this));
		params.addBodyParameter("uid", LoginInfo.getID(this));
		if (mType!=null) {
			params.addBodyParameter("type", mType);
		}
		// Each file gets its own indexed field name. Three selected photos are sent as atlas0,
		// atlas1 and atlas2, each read from the photo's data path.
		for (int i = 0; i < list.size(); i++) {
			File file=new File(list.get(i).data);
			params.addBodyParameter("atlas" + i, file);
		}

		HttpRequestFactory.sendPostRequest(this, "http://203.0.113.1:8080/index.php/api5/woyao/add_my_shops_photos", params, new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if (response!=null) {
					ToastUtil.show(response.message);
					// Result code 531 tells the calling screen that the upload went through before
					// this activity closes.
					setResult(531);
					finish();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Any request failure shows this same fixed text whatever the error, and the
				// activity stays open so the user can try again.
				ToastUtil.show("最多上传9张");
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
