/*
 * Lets the user pick a forum category before posting. onCreate requests the category list with an
 * empty body, and the response fills mList and a grid adapter built over that same list. Tapping a
 * cell opens PublishPostActivity with that category's id. Until the response arrives the grid has
 * no adapter, so no cell can be tapped and mList is never read while it is still null.
 */
package com.velderel.iwant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.activity.PublishPostActivity;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.ClassifyModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;

import java.io.Serializable;
import java.util.List;

/**
 * 选择发布的类目
 */
public class PostClassifyActivity extends BaseActivity {

	/**
	 * Static and assigned in onCreate, so it points at the most recently created instance; it is
	 * public, so code outside this class can reach it.
	 */
	public static PostClassifyActivity activity;
	private GridView mGridView;
	private MyAdapter mAdapter;
	private List<ClassifyModel> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_classify);
		setTitle("选择发布类目");
		activity = this;
		initView();
		setListener();
		getClassify();
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gridview);
	}

	private void setListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is a valid index into mList because the adapter was built over that
				// same list.
				startActivity(new Intent(activity, PublishPostActivity.class).putExtra("id", mList.get(position).id));
			}
		});
	}

	//获取类目
	private void getClassify() {
		RequestParams params = new RequestParams();
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/get_forum_classify", params, new HttpRequestAdapter<GsonObjModel<List<ClassifyModel>>>() {
			@Override
			public void onParseSuccess(GsonObjModel<List<ClassifyModel>> response, String result) {
				if (response != null) {
					mList = response.resultCode;
					mAdapter = new MyAdapter(activity,mList,R.layout.item_post_classify);
					mGridView.setAdapter(mAdapter);
				}
			}
		});
	}

	class MyAdapter extends MyCommonAdapter<ClassifyModel> {
		private Context context;
		private List<ClassifyModel> list;

		public MyAdapter(Context context, List<ClassifyModel> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			// Each cell shows the category name and loads its image from the file field, using the
			// activity as the context.
			holder.setText(R.id.tv_name, list.get(position).name);
			holder.setImageView(context, R.id.iv_image, list.get(position).file);
		}
	}
}
