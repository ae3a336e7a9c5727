/*
 * Loads the first page of the user's follow list (with arguments "2","2") and opens a person's
 * home page when a row is tapped. createAdapter keeps the result in info, which the click handler
 * reads by position. loadMore and addDataToAdapter do nothing, so no pages past the first are
 * fetched.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.core.fragment.ListFragment;
import com.talrolor.activity.PersonalHomeActivity;
import com.talrolor.adapter.MyFansListAdapter;
import com.talrolor.model.MyFansInfo;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;

/**
 * 列表页面
 */
public class MyFansMerchantFragment extends ListFragment {

	
	/**
	 * Set in createAdapter; with no header view, a row's position indexes its result list
	 * directly.
	 */
	private MyFansInfo info;
	private ListView mLv_content;

	@Override
	protected int getListViewId() {
		return R.id.lv_content;
	}

	@Override
	public <T> void onNewDataComming(T data) {
		super.onNewDataComming(data);
	}
	@Override
	protected void findView() {
		mLv_content = (ListView) findViewById(R.id.lv_content);
	}
	@Override
	protected void initData() {
		// Parameters are id, token, "2", "2", page size "10" and page 1.
		getDataAccesser().access("/index.php/api5/woyao/get_my_attention", new String[]{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),"2","2","10",1+""}, MyFansInfo.class, 
				getCallBack(MyFansInfo.class));
	}
	@Override
	protected void setListener() {
		getAdapterView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getContext().startActivity(new Intent(getContext(),PersonalHomeActivity.class).putExtra("id", info.getResultCode().get(position).getUid()+"")
						.putExtra("name", info.getResultCode().get(position).getNickname()));
				}
		});
		
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_common_list, null);
	}

	@Override
	public View onCreateHeaderView(LayoutInflater inflater) {
		return null;
	}

	@Override
	protected void findViewFromView(View headerView) {
	}

	@Override
	protected BaseAdapter createAdapter(Object data) {
		info = (MyFansInfo) data;
		// A first page shorter than 10 entries turns load-more off.
		if (info.getResultCode()==null||info.getResultCode().size()<10) {
			closeLoadMore();
		}
		return new MyFansListAdapter((MyFansInfo) data, getContext());
	}

	@Override
	protected void loadMore(int pageIndex) {
		
		
	}
	@Override
	protected void addDataToAdapter(Object newData) {
		
	}

}
