/*
 * Fetches the forum categories from get_forum_classify and shows them as a grid of icon-and-name
 * cells. When the user has a login ID, tapping a cell opens PublishPostActivity for that category
 * and closes the host activity. findView supplies the GridView that both setListener and initData
 * use. initData fills mList from the response and attaches MyAdapter, which reads mList directly
 * for its count and its cells.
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
 * 发布的内容
 */
public class ReleaseFrament extends CenterFragment {

	private View root;
	private GridView mGridView;
	/**
	 * Categories from the last response. It stays null until a response with a non-null result
	 * list arrives, and both the adapter and the click handler index into it by grid position.
	 */
	private List<ReleaseClassifyResult.ResultCode> mList;

	@Override
	public <T> void onNewDataComming(T arg0) {

	}

	@Override
	protected void findView() {
		mGridView = (GridView) findViewById(R.id.gridview);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_city_release, container,
				false);
		return root;
	}

	@Override
	protected void setListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An empty login ID counts as logged out, so only a non-empty ID lets the user
				// pick a category. The category id goes out as a string extra under "id", with
				// request code 124.
				if (!LoginInfo.getID(getContext()).equals("")) {
					getActivity().startActivityForResult(
							new Intent(getActivity(),
									PublishPostActivity.class).putExtra("id",
									mList.get(position).getId() + ""), 124);
					getActivity().finish();
				} else {
					ToastUtil.show("请登录");
				}
			}
		});
	}

	@Override
	protected void initData() {
		getDataAccesser().access("/index.php/api5/woyao/get_forum_classify",
				new String[] {}, ReleaseClassifyResult.class,
				new BaseEngine.DataCallBack<ReleaseClassifyResult>() {
					@Override
					public void onNewDataComming(ReleaseClassifyResult result) {
						// A null result list leaves the grid without an adapter, so the grid stays
						// empty.
						if (result.getResultCode() != null) {
							mList = result.getResultCode();
							MyAdapter myAdapter = new MyAdapter();
							mGridView.setAdapter(myAdapter);
						}
					}
				});
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public ReleaseClassifyResult.ResultCode getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so the click handler uses the position rather than the id
			// argument.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and their child views are cached in a ViewHolder tag.
			// Recycled rows skip the inflate and the lookups and only get new text and a new
			// image.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_post_classify, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_name.setText(mList.get(position).getName());
			// The file path from the server is appended to a fixed server URL before loading.
			ImageUtils.getInstance(getActivity()).setImage(viewHolder.iv_image,
					"http://203.0.113.10:8080/" + mList.get(position).getFile());
			return convertView;
		}

	}

	class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
	}
}
