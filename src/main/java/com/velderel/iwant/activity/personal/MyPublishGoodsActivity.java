/*
 * Shows the signed-in user's published goods in a paged list inside a bottom-detecting scroll view
 * with pull-to-refresh, and lets the user delete goods one at a time or in a batch.
 * getListFromServer fetches page pageIndex at 10 per page; page 1 replaces mList and later pages
 * are appended to it. Reaching the bottom increments pageIndex, and a refresh resets it to 1.
 * isEdit is toggled in onClick and decides whether each row's checkbox and the batch bar rl_group
 * are shown. Selection lives in each GoodsModel's isChecked, so the adapter, the select-all box
 * and the batch delete all read the same flags. Deletions remove models from mList only after a
 * parsed server response.
 */
package com.velderel.iwant.activity.personal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.merchant.GoodsDetailActivity;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.DialogUtil;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.BottomScrollView;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyPublishGoodsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Kept so anonymous listeners and callbacks can pass the activity as a Context.
	 */
	private MyPublishGoodsActivity activity;
	
	private BottomScrollView mMyScrollView;
	private SwipeRefreshLayout mRefreshLayout;
	private ListView mListView;
	private List<GoodsModel> mList = new ArrayList<GoodsModel>();
	/**
	 * One-based page number sent as pageindex.
	 */
	private int pageIndex = 1;
	/**
	 * Set before a load-more request and cleared in onEnd, so repeated bottom-scroll events don't
	 * start overlapping page requests.
	 */
	private boolean mLoadingMore;
	private MyAdapter mAdapter;
	/**
	 * True while batch-delete mode is on; setData reads it on every bind to show or hide the row
	 * checkbox.
	 */
	private boolean isEdit;
	private TextView mTv_delete;
	private CheckBox mCb_all;
	private RelativeLayout rl_group;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_publish_goods);
		activity = this;
		setTitle("已发布的商品");
		// The edit label starts in its batch-delete form; onClick swaps it with the done label
		// whenever the mode flips.
		setTextEdit("批量删除");
		initView();
		setListener();
		// Initial load of page 1.
		getListFromServer();
	}
	
	private void setListener() {
		mMyScrollView.setOnScrollToBottomListener(new BottomScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				if(isBottom){
					// Another page is requested only once the list holds at least 10 items, one
					// full page at the requested size. For example, a first page of 7 items means
					// no further request is made.
					if(mList.size()>9 && !mLoadingMore){
						mLoadingMore = true;
						// pageIndex is incremented before the call, so onParseSuccess appends
						// instead of clearing.
						pageIndex++;
						getListFromServer();
					}
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(activity, GoodsDetailActivity.class).putExtra("id", mList.get(position).gid));
			}
		});
		
		mTv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//批量删除
				List<GoodsModel> mDeleteList = new ArrayList<MyPublishGoodsActivity.GoodsModel>();
				// Collects the checked models and joins their gids. For example, checked gids 5
				// and 8 give "5,8," here.
				String ids = "";
				for (int i = 0; i < mList.size(); i++) {
					if(mList.get(i).isChecked){
						mDeleteList.add(mList.get(i));
						ids += mList.get(i).gid+",";
					}
				}
				// An empty id string means nothing was checked, so only a toast is shown and no
				// request is sent.
				if("".equals(ids)){
					ToastUtil.show("请选择要删除的条目");
				}else{
					// Drops the trailing comma: "5,8," becomes "5,8".
					ids = ids.substring(0, ids.length()-1);
					delete(mDeleteList, ids);
				}
			}
		});
		
		mCb_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter exists only after the first successful load, hence the null check.
				if(mAdapter!=null) mAdapter.setSelectAll(((CheckBox)v).isChecked());
			}
		});
	}
	
	private void initView(){
		rl_group =  (RelativeLayout) findViewById(R.id.rl_group);
		mMyScrollView = (BottomScrollView) findViewById(R.id.bottom_scrollview);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light);
		mListView = (ListView) findViewById(R.id.listView);
		mTv_delete = (TextView) findViewById(R.id.tv_delete);
		mCb_all = (CheckBox) findViewById(R.id.cb_all);
	}
	
	private void getListFromServer() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("pagesize", "10");
		params.addBodyParameter("pageindex", pageIndex+"");
		HttpRequestFactory.sendPostRequest("http://203.0.113.10:8080/index.php/api5/woyao/get_my_goods", params , new HttpRequestAdapter<GsonObjModel<List<GoodsModel>>>() {
			
			@Override
			public void onParseSuccess(GsonObjModel<List<GoodsModel>> response, String result) {
				if(response!=null){
					List<GoodsModel> list = response.resultCode;
					// Page 1, whether from the first load or a refresh, replaces the list; later
					// pages are appended.
					if(pageIndex==1){
						mList.clear();
					}
					mList.addAll(list);
					// The adapter is created once over mList and only refreshed on later loads.
					if(mAdapter==null){
						mAdapter = new MyAdapter(activity, mList, R.layout.item_my_publish_goods);
						mListView.setAdapter(mAdapter);
					}else{
						mAdapter.setList(mList);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onEnd() {
				super.onEnd();
				// Stops the refresh spinner and re-enables load-more.
				mRefreshLayout.setRefreshing(false);
				mLoadingMore = false;
			}
			
			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
				super.onHttpCodeIsError(result);
			}
		});
	}

	/**
	 * Binds one GoodsModel per row and keeps the list it was built with for its click handlers.
	 */
	class MyAdapter extends MyCommonAdapter<GoodsModel>{

		private Context context;
		private List<GoodsModel> list;
		
		public MyAdapter(Context context, List<GoodsModel> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, final int position) {
			holder.setText(R.id.tv_title, list.get(position).title);
			holder.setText(R.id.tv_content, list.get(position).describe);
			holder.setText(R.id.tv_price, list.get(position).price);
			holder.setImageView(context, R.id.iv_image, list.get(position).thumb);
			holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Single delete asks for confirmation before deleteSingle sends the request.
					DialogUtil.showYesOrNoDialog(MyPublishGoodsActivity.this, "确定要删除吗？", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteSingle(list.get(position));
						}
					});
				}
			});
			holder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MyPublishGoodsActivity.this, EditGoodsActivity.class).putExtra("id", mList.get(position).gid).putExtra("type", mList.get(position).type));
				}
			});
			
			CheckBox cb_select = (CheckBox) holder.getView(R.id.cb_select);
			// The checkbox state is reapplied from the model on every bind, because the model, not
			// the view, holds the selection.
			cb_select.setChecked(list.get(position).isChecked);
			cb_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					list.get(position).isChecked = ((CheckBox)v).isChecked();
					
					// After each toggle, counts the checked models; the select-all box is checked
					// only when every model is. For example, 3 checked out of 4 leaves it
					// unchecked.
					int num = 0;
					for (int i = 0; i < list.size(); i++) {
						if(list.get(i).isChecked){
							num++;
						}
					}
					
					if(num==list.size()){
						mCb_all.setChecked(true);
					}else{
						mCb_all.setChecked(false);
					}
				}
			});
			
			// Checkbox visibility follows isEdit; onClick rebinds all rows after toggling so this
			// takes effect.
			if(isEdit){
				cb_select.setVisibility(View.VISIBLE);
			}else{
				cb_select.setVisibility(View.GONE);
			}
		}
		
		//设置全选
		public void setSelectAll(boolean checked) {
	        // Sets every model's flag, then rebinds so every visible checkbox matches.
	        for (int i = 0; i < list.size(); i++) {
	        	list.get(i).isChecked = checked;
	        }
	        notifyDataSetChanged();
	    }
	}
	
	/**
	 * gtid is the comma-joined id string; on success, exactly the models in list are removed from
	 * mList.
	 */
	private void delete(final List<GoodsModel> list, String gtid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("gid", gtid);
		
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/del_new_goods", params, new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if(response!=null){
					mList.removeAll(list);
					// When nothing is left, a fresh adapter is set, select-all is cleared and the
					// batch bar is hidden.
					if(mList.size()==0){
						mAdapter = new MyAdapter(activity, mList, R.layout.item_my_publish_goods);
						mListView.setAdapter(mAdapter);
						mCb_all.setChecked(false);
						rl_group.setVisibility(View.GONE);
					}else{
						mAdapter.setList(mList);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
				super.onHttpCodeIsError(result);
			}
		});
	}
	
	/**
	 * Serializable goods record; isChecked carries the row's selection for batch delete.
	 */
	public class GoodsModel implements Serializable{
		private static final long serialVersionUID = -8931550604518115415L;
		public String gid;
		public String sid;
		public String title;
		public String describe;
		public String price;
		public String sale_price;
		public String type;
		public String thumb;
		public String shops_name;
		public String shops_address;
		public String xpoint;
		public String ypoint;
		public String tellphone;
		
		public boolean isChecked;
		
		public List<String> picture_details;
		public Size thumb_info;
		
		public class Size implements Serializable{
			private static final long serialVersionUID = 7622341307539515049L;
			public String width;
			public String height;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each press of the tv_edit view flips isEdit, swaps the label, shows or hides rl_group
		// and rebinds the rows.
		if(v.getId()==R.id.tv_edit){
			if(isEdit){
				setTextEdit("批量删除");
				isEdit = false;
				rl_group.setVisibility(View.GONE);
				if(mAdapter!=null) mAdapter.notifyDataSetChanged();
			}else{
				setTextEdit("完成");
				isEdit = true;
				rl_group.setVisibility(View.VISIBLE);
				if(mAdapter!=null) mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 makes the response replace the whole list.
		pageIndex = 1;
		getListFromServer();
	}
	
	// 单个删除
	private void deleteSingle(final GoodsModel model) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginInfo.getID(this));
		params.addBodyParameter("token", LoginInfo.getToken(this));
		params.addBodyParameter("gid", model.gid);
		HttpRequestFactory.sendPostRequest(this, "http://203.0.113.10:8080/index.php/api5/woyao/del_new_goods",
				params, new HttpRequestAdapter<GsonObjModel<String>>() {

					@Override
					public void onParseSuccess(GsonObjModel<String> response,
							String result) {
						if (response != null) {
							// Removes this model by reference, then rebinds the rows.
							mList.remove(model);
							mAdapter.setList(mList);
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}
}
