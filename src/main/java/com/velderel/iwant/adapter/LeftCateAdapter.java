/*
 * Adapter for a category list in which each row shows a ClassifyModel's icon and name. An arrow
 * appears when the item has a second level, and the selected item's name is drawn in orange. Every
 * getView call inflates a new row, and the first row's icon is hidden.
 */
package com.velderel.iwant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderel.iwant.R;
import com.velderel.iwant.model.ClassifyModel;
import com.velderel.iwant.util.BitmapHelp;

import java.util.List;

/**
 * 左侧分类列表的adapter
 */
public class LeftCateAdapter extends BaseAdapter {
   private List<ClassifyModel> list;
   private Context context;

   public LeftCateAdapter(Context context, List<ClassifyModel> list) {
     this.list = list;
     this.context = context;
   }

   @Override
   public int getCount() {
     // The list must be non-null. Its size is the row count.
     return list.size();
   }

   @Override
   public Object getItem(int position) {
     return list.get(position);
   }

   @Override
   public long getItemId(int position) {
     return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {

     // A new row is inflated on each call and convertView is not reused, so every visibility and
     // colour below is set from scratch.
     View view = LayoutInflater.from(context).inflate(R.layout.item_left_cate, null);

     ImageView iv_icon= (ImageView) view.findViewById(R.id.iv_icon);
     BitmapHelp.setImageView(context,iv_icon,list.get(position).file);

     TextView tv_title= (TextView) view.findViewById(R.id.tv_name);
     tv_title.setText(list.get(position).name);

     TextView tv_arrow= (TextView) view.findViewById(R.id.tv_arrow);

     // GONE, not INVISIBLE, so a row with no second level also gives up the arrow's space.
     if(list.get(position).second_level==null){
       tv_arrow.setVisibility(View.GONE);
     }else{
       tv_arrow.setVisibility(View.VISIBLE);
     }

     // isSelected is read from the model, so the caller must update the flags and refresh the
     // adapter to move the highlight.
     if(list.get(position).isSelected){
       tv_title.setTextColor(context.getResources().getColor(R.color.text_orange));
     }else{
       tv_title.setTextColor(context.getResources().getColor(R.color.text_general));
     }

     // Position 0 hides its icon even though BitmapHelp was already asked to load one for it
     // above.
     if(position==0){
       iv_icon.setVisibility(View.GONE);
     }else{
       iv_icon.setVisibility(View.VISIBLE);
     }

     return view;
   }
}
