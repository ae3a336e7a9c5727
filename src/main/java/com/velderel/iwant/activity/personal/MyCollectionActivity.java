/*
 * Shows the user's collected posts in a swipe-menu list inside a scroll view, ten per page.
 * getData posts the uid, token, page size and page index; page 1 replaces the accumulated list,
 * and later pages are appended to it. Each response builds a new adapter and recomputes the list's
 * full height so that it lays out inside the scroll view. Reaching the bottom loads the next page
 * when the last page was full and no load is running, and pull-to-refresh restarts at page 1. A
 * swipe delete posts the entry's ftid and removes it locally; a tap opens the post detail using
 * fid.
 */
package com.velderel.iwant.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.widget.BottomScrollView;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;
import com.velderel.iwant.widget.swipemenulistview.SwipeMenu;
import com.velderel.iwant.widget.swipemenulistview.SwipeMenuCreator;
import com.velderel.iwant.widget.swipemenulistview.SwipeMenuItem;
import com.velderel.iwant.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 * @ClassName MyCollectionActivity 
 */

public class MyCollectionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

	private SwipeMenuListView mSwipeMenuListView;
	/**
	 * Holds only the most recent page's items; its size decides whether another page is requested.
	 */
	private List<ResultModel> mList = new ArrayList<ResultModel>();
	private MyAdapter mAdapter;
	

	/**复制数据*/
	private List<ResultModel> mCopyOfList = new ArrayList<ResultModel>();

	/**页码*/
	private int pageIndex = 1;
	/**
	 * Stops a second page request while one is running; onEnd clears it.
	 */
	private boolean mLoadingMore;
	
	private BottomScrollView mMyScrollView;
	private SwipeRefreshLayout mRefreshLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		setTitle("我的收藏");
		
		initView();
		setUPListView();
		setListener();
	}

	private void initView() {
		mMyScrollView = (BottomScrollView) findViewById(R.id.bottom_scrollview);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light);
	}
	
	private void setListener() {
		mMyScrollView
				.setOnScrollToBottomListener(new BottomScrollView.OnScrollToBottomListener() {
					@Override
					public void onScrollBottomListener(boolean isBottom) {
						if (isBottom) {
							// The page size is 10, so more than 9 items means the last page was
							// full. If it returned 7, no further page is requested.
							if (mList.size() > 9 && !mLoadingMore) {
								mLoadingMore = true;
								// The index is advanced before the request, so getData sends the
								// next page number.
								pageIndex++;
								getData();
							}
						}
					}
				});
	}
	
	private void setUPListView() {
		mSwipeMenuListView	= (SwipeMenuListView) findViewById(R.id.swipemenulistview);
		
		// Each row gets a single delete item, which arrives as menu index 0.
		final SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(MyCollectionActivity.this);
				// set item background
				openItem.setBackground(R.color.bg_title_bar);
				// set item width
				openItem.setWidth(200);
				// set item title
				openItem.setTitle("删除");
				// set item title font color
				openItem.setTitleColor(getResources().getColor(R.color.white));
				// set item title fontsize
				openItem.setTitleSize(20);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		// set creator
		mSwipeMenuListView.setMenuCreator(creator);
		// set SwipeListener
		mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// The position refers to mCopyOfList, the same list the adapter displays.
					delete(mCopyOfList.get(position));
					break;
				}
			}
		});
		
		mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(new Intent(MyCollectionActivity.this,PostDetailActivity.class).putExtra("id", mCopyOfList.get(position).fid));
			}
		});
		
		// The first load runs at page 1 after the listeners are in place.
		getData();
	}
	
	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginInfo.getID(this));
		params.addBodyParameter("token", LoginInfo.getToken(this));
		// The fixed size of 10 pairs with the "more than 9" check in the scroll listener.
		params.addBodyParameter("pagesize", String.valueOf(10));
		params.addBodyParameter("pageindex", pageIndex + "");

		HttpRequestFactory
				.sendPostRequest(
						"http://203.0.113.1:8080/index.php/api5/woyao/member_collect_my",
						params,
						new HttpRequestAdapter<GsonObjModel<List<ResultModel>>>() {

							@Override
							public void onEnd() {
								// Stops the refresh spinner and clears the load-more flag so that
								// the next page can be requested.
								mRefreshLayout.setRefreshing(false);
								mLoadingMore = false;
								super.onEnd();
							}

							@Override
							public void onParseSuccess(
									GsonObjModel<List<ResultModel>> response,
									String msg) {
								if (null != response) {
									mList = response.resultCode;
									// On page 1 (first load or refresh) the old items are dropped
									// before the new page is added.
									if (pageIndex == 1) {
										mCopyOfList.clear();
									}
									mCopyOfList.addAll(mList);
									// A new adapter is set after every page, and the height is
									// then recomputed, because the list sits inside a scroll view.
									mAdapter = new MyAdapter(MyCollectionActivity.this, mCopyOfList,
											R.layout.item_my_collection);
									mSwipeMenuListView.setAdapter(mAdapter);
									setListViewHeight(mSwipeMenuListView);
								}
							}
						});
	}

	

	

	class MyAdapter extends MyCommonAdapter<ResultModel>{

		private Context context;
		private List<ResultModel> list;

		/**
		 * Keeps its own reference to the list it is given, which here is mCopyOfList, so removals
		 * from it appear after notifyDataSetChanged.
		 */
		public MyAdapter(Context context, List<ResultModel> mDatas,
				int mLayoutId) {
			
			super(context, mDatas, mLayoutId);
			this.context = context;
			this.list = mDatas;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_nickname, list.get(position).nickname);
			holder.setText(R.id.tv_title, list.get(position).title);
			holder.setText(R.id.tv_date, list.get(position).createtime);
			
		}
	}
	
	/**
	 * ftid identifies the collection entry sent when deleting; fid is passed to the detail screen
	 * as the post id.
	 */
	private class ResultModel {
		public String nickname;
		public String title;
		public String createtime;
		public String ftid;
		public String fid;
	}

	/**
	 * 删除收藏
	 * 
	 * @param model
	 */
	private void delete(final ResultModel model) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginInfo.getID(this));
		params.addBodyParameter("token", LoginInfo.getToken(this));
		params.addBodyParameter("ftid", model.ftid);

		HttpRequestFactory.sendPostRequest(this, "http://203.0.113.1:8080/index.php/api5/woyao/del_posts_collect",
				params, new HttpRequestAdapter<GsonObjModel<String>>() {
					@Override
					public void onParseSuccess(
							GsonObjModel<String> response, String msg) {
						if (null != response) {
							// The entry is removed from both lists. When mList becomes empty the
							// adapter is rebuilt; otherwise the current adapter is refreshed.
							mList.remove(model);
							mCopyOfList.remove(model);
							if (mList.size() == 0) {
								mAdapter = new MyAdapter(MyCollectionActivity.this, mCopyOfList,
										R.layout.item_my_collection);
								mSwipeMenuListView.setAdapter(mAdapter);
							} else {
								// 通知listView刷新数据
								mAdapter.notifyDataSetChanged();
							}
						}
					}

				});
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 so the response replaces the accumulated list.
		pageIndex = 1;
		getData();
	}
	
	/***
	 * 设置ListView高度
	 * 
	 * @param mListView
	 */
	public void setListViewHeight(ListView mListView) {
		// Sums every row's measured height plus one divider between each pair of rows. Three rows
		// of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px.
		ListAdapter listAdapter = mListView.getAdapter();
		if (listAdapter != null) {
			// 获得适配器中子项的个数
			int count = listAdapter.getCount();
			int totalHeight = 0;
			for (int i = 0; i < count; i++) {
				View listItem = listAdapter.getView(i, null, mListView);
				// Passing 0 for both specs measures each row unspecified, so it takes its natural
				// height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			params.height = totalHeight
					+ (mListView.getDividerHeight() * (listAdapter.getCount() - 1));
			mListView.setLayoutParams(params);
		}
	}
}
