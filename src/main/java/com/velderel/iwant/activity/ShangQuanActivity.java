/*
 * Lets the logged-in user pick one business district from a server list and save it. getData loads
 * the districts with uid and token, and each row shows a check mark when its is_default is "1".
 * Tapping a row moves that flag to it and records its disid in mSelectedId. The save button posts
 * that id and closes the screen on success.
 */
package com.velderel.iwant.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;

import java.util.List;

/**
 * 设置商圈
 */
public class ShangQuanActivity extends BaseActivity {
	private ListView mListView;
	private MyAdapter mAdapter;
	private TextView emptyView;
	private List<ResultModel> mList;
	
	/**
	 * The disid to save. It stays null until a row is tapped or a row flagged as default is drawn,
	 * and the save button refuses to submit while it is null.
	 */
	private String mSelectedId;
	private ShangQuanActivity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shang_quan);
		activity = this;
		setTitle("请选择商圈");
		setTextEdit("保存");
		
		initView();
		getData();
		setListener();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listView);
		emptyView = (TextView) findViewById(R.id.emptyview);
	}

	private void setListener() {
		findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mSelectedId == null){
					ToastUtil.show("请选择商圈");
				}else{
					submit(mSelectedId);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Leaves exactly one row flagged. Tapping position 2 of four rows leaves the flags
				// as 0, 0, 1, 0.
				for(int i=0; i<mList.size(); i++){
					if(position==i){
						mList.get(i).is_default = "1";
						mSelectedId = mList.get(i).disid;
					}else{
						mList.get(i).is_default = "0";
					}
				}
				// Redraws so only the tapped row shows its check mark.
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void getData(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		
		HttpRequestFactory.sendPostRequest(activity, 
				"http://203.0.113.1:8080/index.php/api5/woyao/get_member_district", 
				params, new HttpRequestAdapter<GsonObjModel<List<ResultModel>>>(){
			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
				// Shows the server message, then lets the base handler run as well.
				super.onHttpCodeIsError(result);
			}
			@Override
			public void onParseSuccess(GsonObjModel<List<ResultModel>> response,String result) {
				if(response != null){
					mList = response.resultCode;
					mAdapter = new MyAdapter(activity, mList, R.layout.item_shang_quan);
					mListView.setAdapter(mAdapter);
				}
			}
		});
	}
	
	/**
	 * 提交
	 */
	private void submit(String id){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		// Uses act "6" with disid on the shared save endpoint. The profile screen uses the same
		// endpoint with act "2".
		params.addBodyParameter("act", "6");
		params.addBodyParameter("disid", id);
		
		HttpRequestFactory.sendPostRequest(activity, 
				"http://203.0.113.1:8080/index.php/api5/woyao/save_my_shops", 
				params, new HttpRequestAdapter<GsonObjModel<String>>(){
			@Override
			public void onParseSuccess(GsonObjModel<String> response,String result) {
				if(response != null){
					ToastUtil.show("修改成功");
					// Closes without setting a result.
					activity.finish();
				}
			}
			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
			}
		});
	}
	
	class MyAdapter extends MyCommonAdapter<ResultModel>{
		private Context context;
		private List<ResultModel> list;

		public MyAdapter(Context context, List<ResultModel> list,
				int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_name, list.get(position).district_name);
			ImageView isSelected = holder.getView(R.id.iv_is_selected);
			if("1".equals(list.get(position).is_default)){
				isSelected.setVisibility(View.VISIBLE);
				// Drawing a flagged row also records its id, so a default sent by the server
				// becomes the selection without a tap.
				mSelectedId = list.get(position).disid;
			}else{
				isSelected.setVisibility(View.GONE);
			}
		}
	}
	
	private class ResultModel{
		public String disid;
		public String district_name;
		public String is_default;
	}
}
