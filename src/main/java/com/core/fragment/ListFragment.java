/*
 * Paged list fragment whose list gets an optional header and a text footer that shows the paging
 * state. When a scroll stops with the footer in view, currPage is incremented and loadMore is
 * asked for that page. The result returns through onNewDataComming, which either builds a new
 * adapter or appends to the current one. A broadcast received while loading steps the page back
 * and shows the no-network state. loadState both gates these steps and indexes the footer
 * messages.
 */
package com.core.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.core.activity.BaseActivity;

/**
 * 封装了上滑加载功能的ListView
 * 
 * 
 */
public abstract class ListFragment extends CenterFragment implements
		AbsListView.OnScrollListener {

	private TextView footerView;
	private BaseAdapter adapter;
	private ListView listView;

	/**
	 * Footer texts indexed by LOADING_COMPLETE, LOADING, NOT_HAS_MORE and NOT_HAS_NET (0 to 3);
	 * SCROLLING and CLOSE_LOAD_MORE hide the footer instead.
	 */
	private String[] loadMessages = { "\u6ed1\u52a8\u5230\u5e95\u90e8\u52a0\u8f7d\u66f4\u591a", "\u6b63\u5728\u52aa\u529b\u52a0\u8f7d\u4e0b\u4e00\u9875\u6570\u636e...", "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86!", "\u6ca1\u6709\u7f51\u7edc\u4e86!" };

	private static final int SCROLLING = -1;
	private static final int LOADING = 1;
	private static final int LOADING_COMPLETE = 0;
	private static final int NOT_HAS_MORE = 2;
	private static final int NOT_HAS_NET = 3;
	private static final int CLOSE_LOAD_MORE = 4;
	/**
	 * Overwritten to SCROLLING in onCreateView, so paging stays off until the first result sets
	 * LOADING_COMPLETE.
	 */
	private int loadState = LOADING_COMPLETE;
	private int currPage = 1;

	/**
	 * With adapter null and page 1, the next result replaces the list instead of appending to it.
	 */
	protected void reset() {
		adapter = null;
		currPage = 1;
		openLoadMore();
	}

	/**
	 * reset and openLoadMore run first, so the CLOSE_LOAD_MORE update is accepted even after
	 * NOT_HAS_MORE. With the listener removed, no further pages are requested.
	 */
	protected void closeLoadMore() {
		reset();
		listView.setOnScrollListener(null);
		updateLoadState(CLOSE_LOAD_MORE);
	}

	protected void openLoadMore() {
		// Assigns SCROLLING directly, bypassing updateLoadState; this is the only way out of the
		// sticky NOT_HAS_MORE and CLOSE_LOAD_MORE states.
		loadState = -1;
		updateLoadState(loadState);
		listView.setOnScrollListener(this);
	}

	protected void notifyNoMoreData() {
		updateLoadState(NOT_HAS_MORE);
	}

	@Override
	public <T> void onNewDataComming(T result) {
		// Appends only when an adapter exists and the page is not the first. A null adapter from
		// createAdapter leaves the list and the state unchanged.
		if (adapter != null && currPage != 1) {
			addDataToAdapter(result);
			adapter.notifyDataSetChanged();
			updateLoadState(LOADING_COMPLETE);
		} else {
			adapter = createAdapter(result);
			if (adapter != null) {
				listView.setAdapter(adapter);
				updateLoadState(LOADING_COMPLETE);
			}
		}
	}

	/**
	 * 根据获得的数据构造Adapter
	 * 
	 * @param result
	 * @return
	 */
	protected abstract BaseAdapter createAdapter(Object result);

	/**
	 * 当载入新数据时为已有Adapter添加数据
	 * 
	 * @param result
	 */
	protected abstract void addDataToAdapter(Object result);

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		getAttachActivity().registerReceiver("com.framework.broadcast.error",
				new BaseActivity.OnBroadCastResultCallBack() {

					@Override
					public void onReceive(Context context, Intent intent) {
						// Steps back the page that was loading: a failed page 3 leaves currPage at
						// 2, so the next stop at the bottom asks for page 3 again.
						if (loadState == LOADING) {
							currPage--;
							updateLoadState(NOT_HAS_NET);
						}
					}
				});
		View v = onCreateView(inflater);
		listView = (ListView) v.findViewById(getListViewId());

		listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		View headerView = onCreateHeaderView(inflater);
		if (headerView != null) {
			listView.addHeaderView(headerView);
			findViewFromView(headerView);
		}
		footerView = new TextView(getContext());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 50);
		footerView.setLayoutParams(params);
		footerView.setGravity(Gravity.CENTER);
		footerView.setVisibility(View.INVISIBLE);
		updateLoadState(SCROLLING);
		listView.addFooterView(footerView);

		listView.setOnScrollListener(this);
		// An empty adapter is set so the list, with its header and footer, has an adapter before
		// data arrives; an adapter kept from an earlier view replaces it.
		listView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return 0;
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@Override
			public View getView(int arg0, View arg1, ViewGroup arg2) {
				return null;
			}

		});
		if (adapter != null) {
			listView.setAdapter(adapter);
		}

		this.setDivider(0, null);
		return v;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	protected abstract View onCreateView(LayoutInflater inflater);

	protected View onCreateHeaderView(LayoutInflater inflater) {
		return null;
	}

	protected abstract void loadMore(int currPage);

	protected abstract int getListViewId();

	protected void findViewFromView(View view) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (loadState != SCROLLING && loadState != LOADING
				&& loadState != NOT_HAS_MORE) {
			// getCount includes the header and footer, so this holds when the footer row is
			// visible.
			if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					updateLoadState(LOADING);
					// Pre-increment: from page 1 this requests page 2.
					loadMore(++currPage);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// 手指拖动滑动到底部了
					updateLoadState(LOADING_COMPLETE);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				default:
					break;
				}
			}
		}
	}

	private void updateLoadState(int state) {
		// NOT_HAS_MORE and CLOSE_LOAD_MORE ignore every update until openLoadMore resets
		// loadState.
		if (loadState == CLOSE_LOAD_MORE) {
			return;
		}
		if (loadState == NOT_HAS_MORE) {
			return;
		}
		loadState = state;
		if (loadState == SCROLLING || loadState == CLOSE_LOAD_MORE) {
			footerView.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
			if (listView != null) {
				footerView.setText(loadMessages[loadState]);
			}
		}
	}

	protected int getCurrPage() {
		return currPage;
	}

	protected ListView getAdapterView() {
		return listView;
	}

	protected BaseAdapter getAdapter() {
		return adapter;
	}

	protected void setDivider(int dividerHeight, Drawable divider) {
		listView.setDivider(divider);
		listView.setDividerHeight(dividerHeight);
	}
}
