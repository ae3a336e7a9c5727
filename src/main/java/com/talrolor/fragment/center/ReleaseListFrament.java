/*
 * Shows post categories in a grid. initData requests the category list with no parameters; a
 * non-null result is stored and a new MyAdapter is attached. The adapter and the click listener
 * both read that shared list. Tapping a cell with a logged-in user opens the publish screen for
 * that category's id, and without a login a toast is shown.
 */
package com.talrolor.fragment.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.engine.BaseEngine;
import com.core.fragment.CenterFragment;
import com.core.utils.ImageUtils;
import com.talrolor.model.ReleaseClassifyResult;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.PublishPostActivity;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

import java.util.List;

/**
 * 发布列表
 */
public class ReleaseListFrament extends CenterFragment {
	private GridView mGridView;
	private View root;
	/**
	 * Set only when a response carries a non-null result. The adapter reads it on every call.
	 */
	private List<ReleaseClassifyResult.ResultCode> mList;

	@Override
	public <T> void onNewDataComming(T data) {
	}

	@Override
	protected void findView() {
		mGridView=(GridView) findViewById(R.id.gridview);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the container for layout parameters without attaching, because the fragment manager
		// adds the view itself.
		root = inflater.inflate(R.layout.fragment_city_release, container, false);
		return root;
	}
	
	@Override
	protected void setListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                // An empty stored id is treated as not logged in.
                if(!LoginInfo.getID(getContext()).equals("")){
                	// Started from the host activity, so the result with request code 124 goes to
                	// the activity's onActivityResult.
                	getActivity().startActivityForResult(new Intent(getActivity(),PublishPostActivity.class).putExtra("id", mList.get(position).getId()+""), 124);
                }else{
                	ToastUtil.show("请登录");
                }
			}
		});
	}

	@Override
	protected void initData() {
		getDataAccesser().access("/index.php/api1/woyao/get_forum_classify",new String[]{}, ReleaseClassifyResult.class,new BaseEngine.DataCallBack<ReleaseClassifyResult>() {

			@Override
			public void onNewDataComming(ReleaseClassifyResult data) {
				// A null result leaves the grid with no adapter, and therefore empty.
				if(data.getResultCode()!=null){
					mList=data.getResultCode();
			        MyAdapter myAdapter=new MyAdapter();
					mGridView.setAdapter(myAdapter);
						}
				}
			});

		}
	
	class MyAdapter extends BaseAdapter{

				@Override
				public int getCount() {
					// Safe to read because the adapter is only created after mList is assigned.
					return mList.size();
				}

				@Override
				public ReleaseClassifyResult.ResultCode getItem(int position) {
					return mList.get(position);
				}

				@Override
				public long getItemId(int position) {
					// Ids are all 0, so the click listener relies on position rather than id.
					return 0;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Recycled cells reuse the views cached in their tag; only new cells inflate
					// the layout and run findViewById.
					ViewHolder viewHolder=null;
					if(convertView==null){
						convertView =View.inflate(getActivity(), R.layout.item_post_classify, null);
						viewHolder=new ViewHolder();
						viewHolder.iv_image=(ImageView) convertView.findViewById(R.id.iv_image);
						viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
						convertView.setTag(viewHolder);
					}else{
						viewHolder=(ViewHolder) convertView.getTag();
					}
					viewHolder.tv_name.setText(mList.get(position).getName());
					// The image address is built by putting a fixed server base in front of the
					// file path from the result.
					ImageUtils.getInstance(getActivity()).setImage(viewHolder.iv_image, "http://203.0.113.1:8080/"+mList.get(position).getFile());
					return convertView;
				}
				
			}
		   
		   /**
		    * Holds one cell's image and name views so recycling skips repeated lookups.
		    */
		   class ViewHolder{
			   ImageView iv_image;
				TextView tv_name;
		   }

	
}
