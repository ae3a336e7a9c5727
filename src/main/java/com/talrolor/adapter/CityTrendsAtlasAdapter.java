/*
 * Shows a grid of image thumbnails, one for each string path in the list. Every cell is made
 * square, sized from the parent GridView's width, column count, spacing and padding. Each path has
 * any backslashes and double quotes removed and is then loaded from the fixed server base through
 * ImageUtils. Rows reuse an inflated view and a ViewHolder that is stored in the view's tag.
 */
package com.talrolor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.core.utils.ImageUtils;
import com.velderel.iwant.R;

import java.util.List;

@SuppressLint("NewApi")
public class CityTrendsAtlasAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> atlasList;
	
	public CityTrendsAtlasAdapter(Context mContext,List<String> list){
		this.mContext = mContext;
		this.atlasList = list;
	}
	
	@Override
	public int getCount() {
		return atlasList.size();
	}

	@Override
	public String getItem(int position) {
		return atlasList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.adpter_trends_gv_image, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_trends_image = (ImageView) convertView.findViewById(R.id.iv_trends_image);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//动态设置图片的宽高
		int horizontalSpacing = ((GridView)parent).getHorizontalSpacing();
		int numColumns = ((GridView)parent).getNumColumns();
		// The parent must be a GridView or the casts throw. Example: width 1000, 3 columns,
		// spacing 10 and padding 20 on each side give (1000 - 20 - 10*2 - 20) / 3 = 313 after
		// integer division.
		int w= (parent.getWidth() - (numColumns-1)*horizontalSpacing - parent.getPaddingLeft() - parent.getPaddingRight())/numColumns;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
		viewHolder.iv_trends_image.setLayoutParams(params);
		
		viewHolder.iv_trends_image.setTag(atlasList.get(position));
		if(viewHolder.iv_trends_image.getTag() != null && viewHolder.iv_trends_image.getTag().equals(atlasList.get(position))){
			// The regex "\\\\" matches one literal backslash, so both escape backslashes and quote
			// characters are stripped before the path is joined to the base.
			String url = atlasList.get(position).replaceAll("\\\\", "").replaceAll("\"", "");
			ImageUtils.getInstance(mContext).setImage(viewHolder.iv_trends_image,"http://203.0.113.10:8080/"+url);
		}
		
		return convertView;
	}

	class ViewHolder{
		ImageView iv_trends_image;
	}
}
