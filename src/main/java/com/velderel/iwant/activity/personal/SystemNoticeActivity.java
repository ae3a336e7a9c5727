/*
 * Shows paged system notices in a list: pull-to-refresh reloads page 1, and scrolling to the
 * bottom loads the next page. Before any fetch, getDataFromServer checks for a stored token; if
 * there is none it logs in again with the saved credentials, stores the new token and id, and then
 * fetches. Pages accumulate in mCopyOfList, while mList holds only the last page received, and a
 * new adapter is built over the accumulated list after every response. When the screen was opened
 * from a push, leaving it starts MainActivity first.
 */
package com.velderel.iwant.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.MainActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.User;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.BottomScrollView;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SystemNoticeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	private SwipeRefreshLayout mRefreshLayout;
	private BottomScrollView mMyScrollView;
	/**
	 * One-based page number sent to the server; reset to 1 on refresh and incremented before each
	 * load-more.
	 */
	private int pageIndex = 1;// 第一页
	/**
	 * Set when a next-page request starts and cleared in onEnd, so further bottom scrolls don't
	 * start a second request while one is running.
	 */
	private boolean mLoadingMore;
	private String mFrom;
	private SharedPreferences mSharePreferences;
	private ListView mListView;
	private List<ResultModel> mList = new ArrayList<ResultModel>();
	/**
	 * Everything shown in the list: cleared when page 1 arrives and extended by each later page.
	 */
	private List<ResultModel> mCopyOfList = new ArrayList<ResultModel>();
	private MyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_notice);
		setTitle("通知");
		mSharePreferences = getSharedPreferences(LoginInfo.SP, 0);

		mFrom = getIntent().getStringExtra("from");
		initView();
		setUpListView();
		setListener();
	}

	private void setListener() {
		mMyScrollView.setOnScrollToBottomListener(new BottomScrollView.OnScrollToBottomListener() {

			@Override
			public void onScrollBottomListener(boolean isBottom) {
				if (isBottom) {
					// mList is the last page received; with a page size of 10, more than 9 items
					// means a full page, so more may follow. Example: 10 items on page 2 moves on
					// to page 3, while 4 items stops paging.
					if(mList.size()>9 && !mLoadingMore){
						mLoadingMore = true;
						pageIndex++;
						getDataFromServer();
					}
				}
			}
		});
	}

	private void initView() {
		mMyScrollView = (BottomScrollView) this.findViewById(R.id.bottom_scrollview);
		mRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_container);
			mRefreshLayout.setOnRefreshListener(this);
			mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light);
	}

	/**
	 * 装载listview
	 */
	private void setUpListView() {
		// 1.获取控件
		mListView = (ListView) this.findViewById(R.id.listview);
		// 2.获取数据
		mList = new ArrayList<ResultModel>();
		// 3.设置适配器
		getDataFromServer();
	}

	private void getDataFromServer() {
		// A null token means no session is held, so the saved credentials are used to log in
		// first.
		if (LoginInfo.getToken(this) == null) {
			login();
		} else {
			getData();
		}
	}

	private void login() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mSharePreferences.getString("UserName", ""));
		params.addBodyParameter("passwd", mSharePreferences.getString("UserPwd", ""));
		params.addBodyParameter("cidtoken", mSharePreferences.getString("CID", ""));
		HttpRequestFactory.sendPostRequest(this, "http://203.0.113.1:8080/index.php/member1/login/subs", params,
				new HttpRequestAdapter<GsonObjModel<User>>() {
			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show("登录身份已失效，请重新登录");
				super.onHttpCodeIsError(result);
			}

			@Override
			public void onParseSuccess(GsonObjModel<User> response,
					String result) {
				if (response != null) {
					LoginInfo.user = response.resultCode;
					// The new token and id are stored in shared preferences and LoginInfo.user
					// before getData runs, so the notice request follows the fresh login.
					mSharePreferences.edit().putString("Token_App", LoginInfo.user.token_app).putString("User_ID", LoginInfo.user.id).commit();
					getData();
				}
			}
		});
	}
	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginInfo.getID(this));
		params.addBodyParameter("token", LoginInfo.getToken(this));
		// The load-more rule of more than 9 items depends on this page size of 10.
		params.addBodyParameter("pagesize",  "10");
		params.addBodyParameter("pageindex", pageIndex + "");
		HttpRequestFactory.sendPostRequest(this, "http://203.0.113.1:8080/index.php/api5/woyao/system_msg", params,
				new HttpRequestAdapter<GsonObjModel<List<ResultModel>>>() {

			@Override
			public void onEnd() {
				// Clears both the refresh spinner and the load-more guard so the next refresh or
				// page load can start.
				mRefreshLayout.setRefreshing(false);
				mLoadingMore = false;
				super.onEnd();
			}

			@Override
			public void onParseSuccess(GsonObjModel<List<ResultModel>> response,
					String result) {
				if (response != null) {
					mList = response.resultCode;
					// Page 1, from the first load or a refresh, replaces the shown rows; later
					// pages are appended. Example: page 1 with 10 items, then page 2 with 3 items,
					// gives 13 rows.
					if (pageIndex==1) {
						mCopyOfList.clear();
					}
					mCopyOfList.addAll(mList);
					// A new adapter is set on every response, so the list is rebuilt rather than
					// notified.
					mAdapter = new MyAdapter(SystemNoticeActivity.this, mCopyOfList, R.layout.item_system_notice);
					mListView.setAdapter(mAdapter);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only when opened from a push is MainActivity started, with CLEAR_TOP and the same "push"
		// marker, before this screen finishes; otherwise the screen just finishes.
		if (v.getId() == R.id.ll_back) {
			if ("push".equals(mFrom)) {
				Intent in = new Intent(this, MainActivity.class);
				in.putExtra("from", "push");
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same push path but uses SINGLE_TOP, and returns false after
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("push".equals(mFrom)) {
				Intent in = new Intent(this, MainActivity.class);
				in.putExtra("from", "push");
				in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(in);
			}
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private class ResultModel {
		public String id;
		public String app_title;
		public String message;
		public String createtime;
		public String type;
	}
	class MyAdapter extends MyCommonAdapter<ResultModel>{

		private Context context;
		private List<ResultModel> list;
		public MyAdapter(Context context, List<ResultModel> list, int resId) {
			super(context, list, resId);
			this.context =context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_title, list.get(position).app_title);
			holder.setText(R.id.tv_content, list.get(position).message);

		}
	}
	@Override
	public void onRefresh() {
		// Going back to page 1 makes the response clear the accumulated list instead of appending
		// to it.
		pageIndex = 1;
		getDataFromServer();
	}
}
