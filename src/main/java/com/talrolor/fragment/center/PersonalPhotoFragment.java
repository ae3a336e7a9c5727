/*
 * Lets the user pick an image from the device. Images are scanned, grouped into sticky-header
 * sections by their time value, and shown in a grid. save then returns the path of the first
 * selected photo to the host activity as the "path" extra with RESULT_OK. initData starts the
 * scan, and the adapter only exists once the scan callback has run.
 */
package com.talrolor.fragment.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.core.fragment.CenterFragment;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.velderel.iwant.R;
import com.velderel.iwant.widget.photopicker.ImageScanner;
import com.velderel.iwant.widget.photopicker.Photo;
import com.velderel.iwant.widget.photopicker.PhotoQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class PersonalPhotoFragment extends CenterFragment{
	private StickyGridHeadersGridView gv;
	/**
	 * Static, so section numbers keep counting across fragment instances while sectionMap starts
	 * empty for each instance.
	 */
	private static int section = 1;
	private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
	private List<Photo> photos;
	private PhotoQuickAdapter adapter;

	@Override
	public <T> void onNewDataComming(T data) {
		
	}

	@Override
	protected void findView() {
		gv = (StickyGridHeadersGridView) findViewById(R.id.grid);
	}

	@Override
	protected void initData() {
		photos = new ArrayList<Photo>();
		
		getImages();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_photo_quick,container,false);
	}

	@Override
	protected void setListener() {
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}
	
	public void save(){
		// Needs the scan to have finished and at least one photo selected, or the adapter or
		// get(0) fails.
		photos = adapter.getSelectItems();
		Intent intent = new Intent();
		intent.putExtra("path", photos.get(0).data);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
	
	private void getImages(){
		ImageScanner imageScanner = new ImageScanner(getContext());
		imageScanner.scanImages(new ImageScanner.ScanCompleteCallBack() {
			
			@Override
			public void scanComplete(List<Photo> nowList) {
				if (nowList != null) {
						ListIterator<Photo> listIterator = nowList.listIterator();
						while (listIterator.hasNext()) {
							Photo pw = listIterator.next();
							String key = pw.time;
							// The first photo with a new time key takes the next section number,
							// and later photos with that key reuse it. For example, times A, A, B
							// on a first run give sections 1, 1, 2.
							if (!sectionMap.containsKey(key)) {
									pw.setSection(section);
									sectionMap.put(key, section++);
							}else {
									pw.setSection(sectionMap.get(key));
							}
					
				}
				
			}
				
				// A null scan result is still passed to the adapter unchanged.
				adapter = new PhotoQuickAdapter(nowList, null, getContext(),gv, 1);
				gv.setAdapter(adapter);
				
			}
		});
		
		
	}
}
