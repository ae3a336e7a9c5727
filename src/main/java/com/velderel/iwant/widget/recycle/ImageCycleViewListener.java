package com.velderel.iwant.widget.recycle;

import android.view.View;
import android.widget.ImageView;

/**
 * Image cycle callbacks: clicks report their position, and loading each URL is left to the
 * implementer.
 */
public interface ImageCycleViewListener {

	/**
	 * 单击图片事件
	 * @param position
	 * @param imageView
	 */
	public void onImageClick(int position, View imageView);
	
	/**
	 * 加载显示图片
	 * @param imageURL
	 * @param imageView
	 */
	public void displayImage(String imageURL, ImageView imageView);
}
