/*
 * Caches a row's child views in a SparseArray keyed by id, filled lazily on first request; the
 * text and image helpers go through the same cache.
 */
package com.velderel.iwant.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderel.iwant.util.BitmapHelp;

/**
 * Holds one row of a MyCommonAdapter and caches its child views by id, so each id is looked up
 * only once per row.
 */
public class MyViewHolder {

	private View mConvertView;
	private SparseArray<View> mViews = new SparseArray<View>();

	public MyViewHolder(View convertView) {
		this.mConvertView = convertView;
	}

	/**
	 * The child view with this id, or null when the row has none.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		View view = mViews.get(id);
		if (null == view) {
			view = mConvertView.findViewById(id);
			// A missing id stores null, so the next request for it searches the row again.
			mViews.put(id, view);
		}
		return (T) view;
	}

	public TextView getText(int id) {
		// The id must name a TextView in this row; setText uses the result without a null check.
		return (TextView) getView(id);
	}

	public void setText(int id, String text) {
		getText(id).setText(text);
	}

	/**
	 * Loads the server image at url (a path relative to the server) into the ImageView with this
	 * id.
	 */
	public void setImageView(Context context, int id, String url) {
		ImageView imageView = getView(id);
		BitmapHelp.setImageView(context, imageView, url);
	}
}
