/*
 * Shows the user's follow list requested with arguments "2","1", with paging, and opens a person's
 * home page when a row is tapped. initData resets the list and requests page 1; createAdapter
 * keeps the result in info and closes paging when it is short. loadMore asks for the given page
 * with the same arguments, and addDataToAdapter appends the new rows into info's list, which the
 * adapter displays.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.core.fragment.ListFragment;
import com.talrolor.activity.PersonalHomeActivity;
import com.talrolor.adapter.MyFansListAdapter;
import com.talrolor.model.MyFansInfo;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;

import java.util.ArrayList;

/**
 * 列表页面
 */
public class MyFansSkillFragment extends ListFragment {

	
	/**
	 * Set from the first page in createAdapter and grown by addDataToAdapter; click positions
	 * index its result list, since there is no header view.
	 */
	private MyFansInfo info;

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
		
	}
	@Override
	protected void initData() {
		// Clears paging state before the first page is asked for again.
		reset();
		// Parameters are id, token, "2", "1", page size "10" and page 1.
		getDataAccesser().access("/index.php/api5/woyao/get_my_attention", new String[]{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),"2","1","10",1+""}, MyFansInfo.class, 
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
		// Example: 4 entries means no further pages, so load-more is turned off.
		if (info.getResultCode()==null||info.getResultCode().size()<10) {
			closeLoadMore();
		}
		return new MyFansListAdapter((MyFansInfo) data, getContext());
	}

	@Override
	protected void loadMore(int pageIndex) {
		// Same arguments as initData with only the page number changed.
		getDataAccesser().access("/index.php/api5/woyao/get_my_attention", new String[]{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),"2","1","10",pageIndex+""}, MyFansInfo.class, 
				getCallBack(MyFansInfo.class));
	}
	@Override
	protected void addDataToAdapter(Object newData) {
		ArrayList<MyFansInfo.ResultCode> datas = ((MyFansInfo)newData).getResultCode();
		// Rows are appended to the list the adapter already holds; an empty or null page ends
		// paging instead.
		if (datas!=null&&datas.size()>0) {
			this.info.getResultCode().addAll(((MyFansInfo)newData).getResultCode());
		}else{
			notifyNoMoreData();
		}
	}

}
