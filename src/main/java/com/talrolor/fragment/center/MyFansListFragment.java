/*
 * Lists the current user's fans, using ListFragment for the list, its adapter, and its paging
 * hooks. initData sends the user id and token with the request, and getCallBack routes the result
 * into onNewDataComming. The first result builds the adapter and is kept for click lookups. Paging
 * is switched off, and tapping a row opens that user's personal home page.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talrolor.activity.PersonalHomeActivity;
import com.talrolor.adapter.MyFansListAdapter;
import com.talrolor.fragment.ListFragment;
import com.talrolor.model.MyFansInfo;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;

/**
 * 我的粉丝Fragment
 */
public class MyFansListFragment extends ListFragment
{

	@Override
	public <T> void onNewDataComming(T data) {
		super.onNewDataComming(data);
	}
	@Override
	protected void findView() {
		// Looks up the same list again, although ListFragment already set it in onCreateView.
		lv_content = (ListView) findViewById(R.id.lv_content);
	}
	@Override
	protected void initData() {
		getDataAccesser().access("/index.php/api1/woyao/get_my_attention", new String[]{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),"2","1"}, MyFansInfo.class,getCallBack(MyFansInfo.class));
	}
	@Override
	protected void setListener() {
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				// With no header, the row position matches the index in the result list, which
				// gives the user id.
				getContext().startActivity(new Intent(getContext(),PersonalHomeActivity.class).putExtra("id",info.getResultCode().get(postion).getUid()));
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
	protected void addDataToAdapter(Object newData) {
	}
	@Override
	protected void findViewFromView(View root) {
	}
	private MyFansInfo info;
	@Override
	protected BaseAdapter createAdapter(Object data) {
		// Kept so the click handler can map a row position to a user id.
		info=(MyFansInfo) data;
		return new MyFansListAdapter(info, getContext());
	}
	@Override
	protected boolean isLoadMore() {
		// Returning false means the scroll listener never calls loadMore.
		return false;
	}
	@Override
	protected int getPageCount() {
		return 0;
	}
	@Override
	protected void loadMore(int currPage) {
	}
}
