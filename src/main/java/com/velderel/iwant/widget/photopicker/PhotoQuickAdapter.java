/*
 * Shows photos in a grid with sticky section headers, where each cell has a checkbox that adds or
 * removes its photo from a shared selection list. DefaultAdapter asks getHolder for a
 * PhotoQuickHodler per cell, initView inflates the cell and records its checkbox in cblist, and
 * refreshView binds a photo each time the cell is reused. Images load through NativeImageLoader,
 * and the image view is tagged with its path so the asynchronous callback can find the current
 * view through the grid. Photos passed in as already selected join the selection when their cells
 * are bound, and getSelectItems returns that selection.
 */
package com.velderel.iwant.widget.photopicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.stickyheadergridview.NativeImageLoader;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.velderel.iwant.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoQuickAdapter extends DefaultAdapter<Photo> implements StickyGridHeadersSimpleAdapter{
	/**
	 * Current selection, filled by checkbox changes and by pre-selected matches found during
	 * binding.
	 */
	private List<Photo> list = new ArrayList<Photo>();
	/**
	 * Every checkbox inflated so far, used in single mode to uncheck all but the tapped one.
	 */
	private List<CheckBox> cblist = new ArrayList<CheckBox>();
	private List<Photo> hasSelectedPhotos;
	private int selectMode;
	public static final int SELECT_SINGLE = 1;
	public static final int SELECT_MULTIPLE = 2;
	private GridView gv;
	 
	public PhotoQuickAdapter(List<Photo> datas , List<Photo> hasSelectedPhotos, Context context,GridView gv,int selectMode) {
		super(datas, context);
		this.gv = gv;
		this.hasSelectedPhotos = hasSelectedPhotos;
		this.selectMode = selectMode;
	}

	@Override
	protected BaseHolder<Photo> getHolder() {
		return new PhotoQuickHodler();
	}

/**
 * One holder per cell view; width, height and point keep the last measured size of that cell's
 * image view.
 */
private class PhotoQuickHodler extends BaseHolder<Photo>{

	private ImageView iv_photo;
	private CheckBox cb;
	private int width;
	private int height;
	private Point point;
	private View.OnLayoutChangeListener layoutListener;

	@Override
	@SuppressLint("NewApi")
	protected void refreshView(final Photo data, final int position) {
		
		//判断获取使用的地址
		String filePath = "";
		// The thumbnail path wins when present, and the chosen path becomes the tag that async
		// load callbacks match against.
		if(!TextUtils.isEmpty(data.thumbnailData)){
			filePath = data.thumbnailData;
		}else{
			filePath = data.data;
		}
		
		//设置当前图片显示的View的标记
		iv_photo.setTag(filePath);
		//宽高已知时加载图片
		if(width > 0 && height > 0){
			Bitmap bitmap = getBitMap(data, iv_photo, this.point, filePath);

			if(bitmap != null)
			{
				iv_photo.setImageBitmap(bitmap);
			}else
			{
				iv_photo.setImageResource(R.drawable.empty_picture);
			}
		}
		
		// Detached first so the setChecked calls below, which restore stored state on a recycled
		// view, do not run the previous photo's listener and change the selection.
		cb.setOnCheckedChangeListener(null);
		//把集合中选中的图片的cb选中
		cb.setChecked(list.contains(datas.get(position)));
		
		if(hasSelectedPhotos != null && hasSelectedPhotos.size() > 0){
			for (int i = 0; i < hasSelectedPhotos.size(); i++) {
				String path = hasSelectedPhotos.get(i).data;
				String thumbnailData = hasSelectedPhotos.get(i).thumbnailData;
				// A pre-selected photo matches when this cell's path equals its full path or its
				// thumbnail path, and it is added to the selection only once.
				if (filePath.equals(path) || filePath.equals(thumbnailData)) {
					cb.setChecked(true);//设置此cb为选中状态
					if (!list.contains(datas.get(position))) {
						list.add(datas.get(position));
					}
				}
			}
		}
		
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				switch (selectMode) {
				case SELECT_SINGLE:
					if(isChecked){
						
						// Unchecking each other box fires that box's own listener, which removes
						// its photo, so only this photo stays selected.
						for (CheckBox cb : cblist) {
							if (cb != buttonView) {
								cb.setChecked(false);
							}
						}
						buttonView.setChecked(true);
						addAnimation(PhotoQuickHodler.this.cb);
						list.add(datas.get(position));
					}else {
						list.remove(datas.get(position));
					}
					
					break;
				case SELECT_MULTIPLE:
					if(isChecked){
						addAnimation(PhotoQuickHodler.this.cb);
						list.add(datas.get(position));
					}else {
						list.remove(datas.get(position));
					}
					break;
				}
				
			}
		});
		
		final String filePathCopy = filePath;
		// The old listener is removed so a recycled view loads only the current photo on layout.
		if (layoutListener != null) {
			iv_photo.removeOnLayoutChangeListener(layoutListener);
		}
		layoutListener = new View.OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// For example, left 0 and right 240 give width 240, and the size is kept for the
				// next refreshView on this holder.
				width = right - left;
				height = bottom - top;
				
				point = new Point(width,height);
				
				Bitmap bitmap = getBitMap(data, iv_photo, point, filePathCopy);
				
				if(bitmap != null){
					iv_photo.setImageBitmap(bitmap);
				}else {
					iv_photo.setImageResource(R.drawable.friends_sends_pictures_no);
				}
			}
		};
		iv_photo.addOnLayoutChangeListener(layoutListener);
				
	}

	private Bitmap getBitMap(final Photo data, ImageView iv_photo, Point point,	String filePath) {
		
		// Returns a cached bitmap or null; when it is null the callback later sets the image on
		// whichever grid view still carries the path tag, so a cell rebound to another photo is
		// skipped.
		Bitmap cacheBitmap = NativeImageLoader.getInstance().loadNativeImage(filePath, point, new NativeImageLoader.NativeImageCallBack() {
			
			@Override
			public void onImageLoader(Bitmap bitmap, String path) {
				ImageView iv_photo = (ImageView) gv.findViewWithTag(path);
				if(bitmap != null && iv_photo != null){
					iv_photo.setImageBitmap(bitmap);
				}else if(iv_photo != null && bitmap == null){
					iv_photo.setImageResource(R.drawable.friends_sends_pictures_no);
				}
			}
		});
		return cacheBitmap;
	}

	@Override
	protected View initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.item_gv_photo, null);
		iv_photo = (ImageView) view.findViewById(R.id.item_gv_photo_iv);
		cb = (CheckBox) view.findViewById(R.id.child_checkbox);
		cblist.add(cb);
		return view;
	}
	
}
	public List<Photo> getSelectItems(){
		return list;
	}
	private void addAnimation(View view) {
		// Scale keyframes start at half size, overshoot to 1.3 and settle at 1.0 on both axes over
		// 150 ms.
		float[] vaules = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f,
				1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f };
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
				ObjectAnimator.ofFloat(view, "scaleY", vaules));
		set.setDuration(150);
		set.start();
	}
	 @Override
	    public long getHeaderId(int position) {
	        // Cells that share a section value share one sticky header.
	        return datas.get(position).section;
	    }

	 public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
	        HeaderViewHolder mHeaderHolder;
	        // The holder is stored as the view tag so a reused header view skips inflation.
	        if (convertView == null) {
	            mHeaderHolder = new HeaderViewHolder();
	            convertView = LayoutInflater.from(context).inflate(R.layout.header, null);
	            mHeaderHolder.mTextView = (TextView) convertView.findViewById(R.id.header);
	            convertView.setTag(mHeaderHolder);
	        } else {
	            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
	        }
	        
	        mHeaderHolder.mTextView.setText(datas.get(position).time + "");

	        return convertView;
	    }

	    /**
	     * Provides reference to the header's views.
	     */
	    public static class HeaderViewHolder {
	        public TextView mTextView;
	    }

	    
}
