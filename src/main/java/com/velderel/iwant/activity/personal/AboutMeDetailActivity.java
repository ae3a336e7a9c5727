/*
 * Lists the praises, comments or replies addressed to the user, selected by the "type" extra, with
 * pull-to-refresh and paging on scroll to the bottom. onCreate picks the title and URL, then
 * setUpListView fetches page 1 and wires clicks. Each response page is appended to mCopyOfList,
 * which backs the adapter. Refresh resets pageIndex to 1, scrolling to the bottom increments it,
 * and mLoadingMore blocks overlapping page loads until onEnd clears it. Long-pressing a comment or
 * reply offers deletion, which removes the item locally once the server accepts it.
 */
package com.velderel.iwant.activity.personal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.DialogUtil;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.BottomScrollView;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 与我相关
 */
public class AboutMeDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Both are set once in onCreate; a type other than "1", "2" or "3" leaves url null.
	 */
	private String type, url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me_detail);

		activity = this;
		type = getIntent().getStringExtra("type");

		if ("1".equals(type)) {
			setTitle("赞我的");
			url = "http://203.0.113.10:8080/index.php/api5/woyao/member_praise_my";
		} else if ("2".equals(type)) {
			setTitle("评论我的");
			url = "http://203.0.113.10:8080/index.php/api5/woyao/member_comment_my";
		} else if ("3".equals(type)) {
			setTitle("回复我的");
			url = "http://203.0.113.10:8080/index.php/api5/woyao/member_comment_my";
		}
		initView();
		setUpListView();
		setListener();
	}

	private AboutMeDetailActivity activity;
	private BottomScrollView mMyScrollView;
	private SwipeRefreshLayout mRefreshLayout;

	private void initView() {
		mMyScrollView = (BottomScrollView) findViewById(R.id.bottom_scrollview);

		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light);
	}

	private void setListener() {
		mMyScrollView.setOnScrollToBottomListener(new BottomScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				// More is loaded only when the latest page had more than 9 rows, i.e. a full page
				// of 10, and no request is in flight. Example: page 1 returns 10 rows, so
				// pageIndex becomes 2; a page of 7 stops further loading.
				if (isBottom && mList.size() > 9 && !mLoadingMore) {// 加载更多
					mLoadingMore = true;
					pageIndex++;
					getDataFromServer();
				}
			}
		});
	}

	class ResultModel {
		public String fct_content;
		public String msg;
		public String type;
		public String title;
		public String content;
		public String createtime;
		public String remind;
		public String fc_content;
		public String fid;
		public String fcid;
		public String nickname;
		public String avatar;
	}

	/**
	 * mList holds only the most recent page; mCopyOfList accumulates every page and is the list
	 * the adapter and the click handlers index into.
	 */
	private List<ResultModel> mList = new ArrayList<ResultModel>();
	private List<ResultModel> mCopyOfList = new ArrayList<ResultModel>();
	private ListView mListView;
	private MyAdapter mAdapter;
	private int pageIndex = 1;
	private boolean mLoadingMore;

	private void setUpListView() {
		mListView = (ListView) findViewById(R.id.listview);
		mList = new ArrayList<ResultModel>();

		getDataFromServer();

		// 点击条目后，跳转到帖子详情页面
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, PostDetailActivity.class);
				// The position indexes mCopyOfList, the same list the adapter displays.
				intent.putExtra("id", mCopyOfList.get(position).fid);
				startActivity(intent);
			}
		});

		// 长按条目后，弹出对话框确定是否删除消息
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// Praise entries (type "1") cannot be deleted; returning false there leaves the
				// long press unconsumed.
				if (!"1".equals(type)) {
					DialogUtil.showYesOrNoDialog(activity, "确定要删除吗？", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							delete(mCopyOfList.get(position));
						}
					});
				}
				return !"1".equals(type);
			}
		});
	}

	/**
	 * Deletes by fcid. On success the same object is removed from mCopyOfList, and because the
	 * adapter holds that list, notifyDataSetChanged redraws it without a new fetch.
	 */
	private void delete(final ResultModel model) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("fcid", model.fcid);
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/del_posts_comment", params, new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if (response != null) {
					mCopyOfList.remove(model);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
			}
		});
	}

	private void getDataFromServer() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		// Types "2" and "3" share one URL and differ only in this value: 1 for comments, 2 for
		// replies. Praise requests send no type.
		if ("2".equals(type)) {
			params.addBodyParameter("type", "1");
		} else if ("3".equals(type)) {
			params.addBodyParameter("type", "2");
		}
		// The page size of 10 is what the "more than 9" check in the scroll listener relies on.
		params.addBodyParameter("pagesize", "10");
		params.addBodyParameter("pageindex", pageIndex + "");
		HttpRequestFactory.sendPostRequest(url, params, new HttpRequestAdapter<GsonObjModel<List<ResultModel>>>() {
			@Override
			public void onEnd() {
				// Runs at the end of the request, so the spinner stops and the loading flag is
				// cleared after both successes and failures.
				mRefreshLayout.setRefreshing(false);
				mLoadingMore = false;
				super.onEnd();
			}

			@Override
			public void onParseSuccess(GsonObjModel<List<ResultModel>> response, String result) {
				if (response != null) {
					mList = response.resultCode;

					// Page 1 replaces the accumulated list and later pages append to it. After a
					// refresh, pageIndex 1 clears the old rows before the new ones are added.
					if (pageIndex == 1) {
						mCopyOfList.clear();
					}
					mCopyOfList.addAll(mList);

					// A new adapter is built over the whole accumulated list after every page.
					mAdapter = new MyAdapter(activity, mCopyOfList, R.layout.item_about_me_detail);
					mListView.setAdapter(mAdapter);
				}
			}

			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
				super.onHttpCodeIsError(result);
			}
		});
	}

	/**
	 * The list it keeps is the one passed in, mCopyOfList, so removals made elsewhere show up on
	 * the next notifyDataSetChanged.
	 */
	class MyAdapter extends MyCommonAdapter<ResultModel> {
		private List<ResultModel> list;
		private Context context;

		public MyAdapter(Context context, List<ResultModel> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			this.context = context;
			this.list = mDatas;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_nickname, list.get(position).nickname);
			holder.setText(R.id.tv_date, list.get(position).createtime);
			holder.setImageView(context, R.id.iv_icon, list.get(position).avatar);

			// The main text field depends on the type: msg for praise, content for comments,
			// fc_content for replies. remind fills the title line in all three cases.
			if ("1".equals(type)) {
				holder.setText(R.id.tv_content, list.get(position).msg);
				holder.setText(R.id.tv_fc_title, list.get(position).remind);
			} else if ("2".equals(type)) {
				holder.setText(R.id.tv_content, list.get(position).content);
				holder.setText(R.id.tv_fc_title, list.get(position).remind);
			} else if ("3".equals(type)) {
				holder.setText(R.id.tv_content, list.get(position).fc_content);
				holder.setText(R.id.tv_fc_title, list.get(position).remind);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes onParseSuccess clear the accumulated rows instead of
		// appending.
		pageIndex = 1;
		getDataFromServer();

	}

}
