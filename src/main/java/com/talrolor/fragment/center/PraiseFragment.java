/*
 * Lists the users who liked a post, with swipe-to-refresh and load-more. initData starts a
 * background thread that checks every 500 ms until a latitude is stored for the login, then posts
 * the first-page request to the main thread. A later initData interrupts the thread that is still
 * waiting. Responses pass through onNewDataComming to the base list, where createAdapter keeps the
 * first page in mInfo and addDataToAdapter appends later pages. Tapping a row opens that user's
 * personal home page.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.core.fragment.ListFragment;
import com.talrolor.activity.PersonalHomeActivity;
import com.talrolor.adapter.PraiseListAdapter;
import com.talrolor.model.PraiseList;
import com.talrolor.model.TrendsList;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;

import java.util.ArrayList;

/** *
 * 点赞列表页面
 *
 */
@SuppressLint("InflateParams") public class PraiseFragment extends ListFragment {
	@Override
	protected int getListViewId() {
		return R.id.lv_content;
	}

	private PraiseList mInfo;
	private String fid;

	private SwipeRefreshLayout mRefreshLayout;

	/**
	 * The waiting thread from the latest initData, kept so that a refresh can interrupt the
	 * previous wait.
	 */
	private Thread mLocationThread;

	@Override
	public <T> void onNewDataComming(T data) {
		// Every response ends the swipe spinner, load-more pages included.
		mRefreshLayout.setRefreshing(false);
		super.onNewDataComming(data);
	}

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
		// mInfo holds the first page, and later pages are appended to its result list, so row
		// clicks index the combined list.
		mInfo = (PraiseList) data;
		// 请求不到十条数据
		if (mInfo.getResultCode() == null || mInfo.getResultCode().size() < 10) {
			closeLoadMore();
		}

		// 数据-->列表-->适配器
		return new PraiseListAdapter(getContext(), mInfo);
	}

	@Override
	protected void findView() {
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
	}

	@Override
	protected void initData() {
		fid = this.getArguments().getString("fid");

		reset();

		// 访问网络请求数据
		if (mLocationThread != null) {
			mLocationThread.interrupt();
		}
		mLocationThread = new Thread(new Runnable() {
			@Override public void run() {
				// The loop ends on interrupt, when the fragment loses its context, or once a
				// latitude is stored. The latitude itself is never sent.
				while (!Thread.currentThread().isInterrupted() && getContext() != null
						&& TextUtils.isEmpty(LoginInfo.getLatitude(getContext()))) {
					SystemClock.sleep(500);
				}
				if (Thread.currentThread().isInterrupted() || getContext() == null) {
					return;
				}
				// The request is posted through the handler, so the data accesser is called from
				// there and not from the worker thread.
				getHandler().post(new Runnable() {
					@Override public void run() {
						getDataAccesser().access("/index.php/api5/woyao/forum_praise_user", new String[] { fid, "10", "1" }, PraiseList.class,
								getCallBack(PraiseList.class));
					}
				});
			}
		});
		mLocationThread.start();
	}

	@Override
	protected void setListener() {
		getAdapterView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mInfo's result list directly. This fragment has no header, so
				// row positions match list indices.
				startActivity(new Intent(getContext(), PersonalHomeActivity.class).putExtra("id", mInfo.getResultCode().get(position).getUid() + ""));
			}
		});

		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				mRefreshLayout.setRefreshing(true);
				// 延时500毫秒后重新加载数据
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						initData();
					}
				}, 500);
			}
		});
	}

	@Override
	protected void addDataToAdapter(Object newData) {
		ArrayList<TrendsList.ResultCode> datas = ((PraiseList) newData).getResultCode();
		// A missing or empty page signals that there is no more data. Otherwise its rows are
		// appended to mInfo.
		if (datas != null && datas.size() > 0) {
			mInfo.getResultCode().addAll(((PraiseList) newData).getResultCode());
		} else {
			notifyNoMoreData();
		}
	}

	@Override
	protected void loadMore(int pageIndex) {
		// Same request as the first page but with the page index from the base class. The 10 here
		// matches the threshold in createAdapter.
		getDataAccesser().access("/index.php/api5/woyao/forum_praise_user", new String[] { fid, "10", String.valueOf(pageIndex) }, PraiseList.class,
				getCallBack(PraiseList.class));

	}
}
