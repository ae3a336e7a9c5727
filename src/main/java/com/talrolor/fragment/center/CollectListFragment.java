/*
 * Shows the user's collected posts in a paged list with pull-to-refresh. initData requests page 1,
 * and the base ListFragment's callback builds the adapter through createAdapter. loadMore requests
 * later pages, and addDataToAdapter appends their items to the list held in mInfo. Every reply
 * passes through onNewDataComming, which stops the refresh spinner before the base class handles
 * the data.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.core.fragment.ListFragment;
import com.talrolor.adapter.TrendsAdapter;
import com.talrolor.model.TrendsList;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;

import java.util.ArrayList;

/**收藏的帖子*/
public class CollectListFragment extends ListFragment {

	/**
	 * Holds the first page's data; items from later pages are appended to its result list, which
	 * backs the adapter.
	 */
	private TrendsList mInfo;
	private SwipeRefreshLayout mRefreshLayout;	

	@Override
	public <T> void onNewDataComming(T data) {
		mRefreshLayout.setRefreshing(false);
		super.onNewDataComming(data);
	}

	@Override
	protected void findView() {
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);		
	}

	@Override
	protected void initData() {
		// The parameters are user ID, token, "2", a page size of 10 and page 1, in the same order
		// loadMore uses.
		getDataAccesser().access("/index.php/api5/woyao/member_posts_act",new String[]{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),"2","10","1"}, TrendsList.class,getCallBack(TrendsList.class));		
	}

	@Override
	protected void setListener() {
		//刷新page
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mRefreshLayout.setRefreshing(true);
				// After a 500 ms delay, a refresh calls initData, which fetches page 1 again.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						initData();
					}
				}, 500);

			}
		});
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_common_list, null);
	}

	@Override
	protected BaseAdapter createAdapter(Object data) {
		mInfo = (TrendsList) data;
		// If the first page is missing or has fewer than 10 items, there cannot be a next page, so
		// load-more is turned off. The 10 matches the requested page size.
		if (mInfo.getResultCode() == null
				|| mInfo.getResultCode().size() < 10) {
			closeLoadMore();
		}
		return new TrendsAdapter(mInfo.getResultCode(), getContext(), 1);
	}

	@Override
	protected void loadMore(int pageIndex) {
		//pageIndex	当前页数
		//pageNum	每页多少条数据
		getDataAccesser().access("/index.php/api5/woyao/member_posts_act", new String []{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),"2","10",pageIndex+""}, TrendsList.class, getCallBack(TrendsList.class));
	}

	@Override
	protected void addDataToAdapter(Object newData) {
		ArrayList<TrendsList.ResultCode> datas = ((TrendsList) newData).getResultCode();
		// A null or empty page ends paging through notifyNoMoreData; otherwise its items are
		// appended to mInfo's list.
		if (datas != null && datas.size() > 0) {
			mInfo.getResultCode().addAll(
					((TrendsList) newData).getResultCode());
		} else {
			notifyNoMoreData();
		}
	}

	@Override
	protected int getListViewId() {
		return R.id.lv_content;
	}
}
