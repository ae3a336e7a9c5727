/*
 * Lets the user pick photos from a grid of device images grouped under sticky headers, starting
 * from any photos passed in the "photos" extra. After ImageScanner delivers the list, each photo
 * gets a section number shared by all photos with the same formatted date. The adapter is then
 * built from both lists. The finish action returns the adapter's selection with result code 211
 * when one to nine photos are chosen.
 */
package com.velderel.iwant.widget.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class PhotoQuickActivity extends BaseActivity {

	private StickyGridHeadersGridView gv;

	private static final int SCAN_OK = 1;

	private PhotoQuickAdapter adapter;

	private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
	
	/**
	 * Static, so numbering continues across instances of this activity while sectionMap starts
	 * empty each time; a later visit starts above the previous visit's last section.
	 */
	private static int section = 1;
	
	private List<Photo> photos;
	
	private List<Photo> hasSelectedPhotos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_quick);
		setTitle("选择照片");
		setTextEdit("完成");
		hasSelectedPhotos = (List<Photo>)getIntent().getSerializableExtra("photos");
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		mTv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// adapter is null until the scan completes, so tapping before then shows the
				// prompt to select photos.
				if (adapter!=null && adapter.getSelectItems().size() > 0) {
					if (adapter!=null && adapter.getSelectItems().size() > 9) {
						ToastUtil.show("最多选择9张照片");
					} else {
						photos = adapter.getSelectItems();
						Intent intent = new Intent();
						intent.putExtra("photos", (Serializable)photos);
						setResult(211, intent);
						finish();
					}
				} else {
					ToastUtil.show("请选择图片");
				}
			}

		});
	}
	
	private void getImages() {
		//获取图片  
		ImageScanner imageScanner = new ImageScanner(this);  
		imageScanner.scanImages(new ImageScanner.ScanCompleteCallBack(){
			@Override  
			public void scanComplete(List<Photo> photos) {  
				if(photos != null){  
					String ym;
					ListIterator<Photo> it = photos.listIterator();
					Photo photo;
					while(it.hasNext()){
						photo = it.next();
						ym = photo.time;
						// The first date seen gets the next number and later photos with that date
						// reuse it; on a first scan, dates A, A, B get sections 1, 1, 2.
						if(!sectionMap.containsKey(ym)){
							photo.setSection(section);
							sectionMap.put(ym,section++);
						}else{
							photo.setSection(sectionMap.get(ym));
						}
					}
				}
				// Runs even when the scan returned null, so the adapter can receive a null photo
				// list.
				adapter = new PhotoQuickAdapter(photos,hasSelectedPhotos, PhotoQuickActivity.this,
						PhotoQuickActivity.this.gv,2);
				PhotoQuickActivity.this.gv.setAdapter(adapter);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
