/*
 * Shows the signed-in user's recent browsing history and opens the matching detail screen when an
 * entry is tapped. onCreate finds the list view, posts uid and token to fetch the log, and
 * attaches the click listener. The response list is shared by mList and the adapter, so a position
 * from a click indexes the same entries that are on screen. Each entry's type code decides both
 * its row icon and the screen it opens, using broid as the id extra.
 */
package com.velderel.iwant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.talrolor.activity.MerchantDetailsActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.merchant.GoodsDetailActivity;
import com.velderel.iwant.activity.personal.PersonalZoneActivity;
import com.velderel.iwant.activity.personal.PostDetailActivity;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;

import java.util.List;

/**
 * 描述：最近浏览
 */

public class BrowseRecordActivity extends BaseActivity {
	private ListView mListView;
	private MyAdapter mAdapter;
	/**
	 * Stays null until the response arrives, and then it is the same list object the adapter
	 * displays.
	 */
	private List<ResultModel> mList;
	private BrowseRecordActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_record);
		setTitle("最近浏览");
		activity = this;
		initView();
		getData();
		// The listener can be attached after the request starts because the list has no rows to
		// click until the response sets the adapter.
		setListener();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listView);
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String type = mList.get(position).type;
				// Codes 1 to 4 open goods, shop, post and user screens. Any other type does
				// nothing.
				if ("1".equals(type)) {
					//商品
					startActivity(new Intent(activity, GoodsDetailActivity.class).putExtra("id", mList.get(position).broid));
				} else if ("2".equals(type)) {
					//店铺
					startActivity(new Intent(activity, MerchantDetailsActivity.class).putExtra("id", mList.get(position).broid));
				} else if ("3".equals(type)) {
					//帖子
					startActivity(new Intent(activity, PostDetailActivity.class).putExtra("id", mList.get(position).broid));
				} else if ("4".equals(type)) {
					//用户
					startActivity(new Intent(activity, PersonalZoneActivity.class).putExtra("id", mList.get(position).broid));
				}
			}
		});
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("token", LoginInfo.getToken(activity));

		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/get_browsing_log", params, new HttpRequestAdapter<GsonObjModel<List<ResultModel>>>() {

			@Override
			public void onParseSuccess(GsonObjModel<List<ResultModel>> response, String result) {
				if (response != null) {
					// The browsing entries come from the response's resultCode field.
					mList = response.resultCode;
					// Each successful response builds a new adapter over the new list instead of
					// updating an old one.
					mAdapter = new MyAdapter(activity, mList, R.layout.item_browse_record);
					mListView.setAdapter(mAdapter);
				}
			}
		});
	}

	/**
	 * Holds one browsing-log entry from the response.
	 */
	private class ResultModel {
		/**
		 * 浏览记录表编号
		 */
		public String id;
		/**
		 * 类型 1 商品 2 店铺 3 帖子 4 用户
		 */
		public String type;
		/**
		 * 标题
		 */
		public String word;
		/**
		 * 浏览的id
		 */
		public String broid;
	}

	class MyAdapter extends MyCommonAdapter<ResultModel> {
		private List<ResultModel> list;
		private Context context;

		public MyAdapter(Context context, List<ResultModel> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			this.context = context;
			// Keeps its own reference to the same list so setData can read rows by position.
			this.list = mDatas;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_name, list.get(position).word);
			ImageView image = (ImageView) holder.getView(R.id.iv_image);
			String type = list.get(position).type;
			// Uses the same type codes as the click handler. A type outside 1 to 4 sets no image
			// in this row.
			if ("1".equals(type)) {
				image.setImageResource(R.drawable.ic_huo);
			} else if ("2".equals(type)) {
				image.setImageResource(R.drawable.ic_shang);
			} else if ("3".equals(type)) {
				image.setImageResource(R.drawable.icon_tie);
			} else if ("4".equals(type)) {
				image.setImageResource(R.drawable.icon_ji);
			}
		}
	}
}
