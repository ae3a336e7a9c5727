/*
 * Shows a paged list of replies to the signed-in user's posts, fetched by POST with the stored
 * token and user id. onCreateView wires the swipe-to-refresh layout and a bottom-detecting scroll
 * view, then requests page 1. A swipe starts over at page 1, and reaching the bottom asks for the
 * next page. Each page that arrives is appended to mCopyOfList, and a freshly built MyReplyAdapter
 * shows that list in full. isLoading stops scroll events from starting a second request until
 * onEnd clears it.
 */
package com.velderel.iwant.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.BottomScrollView;
import com.velderel.iwant.widget.BottomScrollView.OnScrollToBottomListener;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyPostReplyFragment extends Fragment implements OnRefreshListener {

	private Context mContext;

	private MyReplyAdapter mAdapter;

	private List<ResultModel> mList = new ArrayList<ResultModel>();
	/**
	 * mList holds only the page received most recently, and the page-full test reads it.
	 * mCopyOfList accumulates every page shown: after pages 1 and 2 of ten rows each it holds 20
	 * rows while mList holds 10.
	 */
	private List<ResultModel> mCopyOfList = new ArrayList<ResultModel>();
	private ListView mListView;

	private View rootView;

	private SwipeRefreshLayout mRefreshLayout;

	/**
	 * One-based page number sent as pageindex. It is reset to 1 by refresh and by every
	 * onCreateView, and incremented before each next-page request.
	 */
	private int pageIndex = 1;

	private boolean isLoading = false;

	private BottomScrollView mMyScrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept when the fragment's view is recreated. A reused view must
		// first be detached from its old parent, because Android refuses to add a view that
		// already has one.
		if (rootView == null) {
			rootView = inflater
					.inflate(R.layout.fragment_my_post_reply, null);
			mContext = rootView.getContext();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		// initView runs first because the request started in setUpListView uses mRefreshLayout in
		// onEnd.
		initView();
		setUpListView();
		setListener();
		return rootView;
	}

	private void setListener() {
		mMyScrollView.setOnScrollToBottomListener(new OnScrollToBottomListener() {

			@Override
			public void onScrollBottomListener(boolean isBottom) {
				// Load the next page only when the last page was full
				if (isBottom) {
					// pagesize is 10, so a last page of more than 9 rows was full and more may
					// follow; a final page of 7 rows stops further loading.
					if (mList.size() > 9 && !isLoading) {
						pageIndex++;
						getDataFromServer();
					}
				}
			}
		});
	}

	private void initView() {
		mMyScrollView = (BottomScrollView) rootView
				.findViewById(R.id.bottom_scrollview);
		mRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light);
	}

	private void setUpListView() {
		mListView = (ListView) rootView.findViewById(R.id.listview);
		pageIndex = 1;
		getDataFromServer();
	}

	private void getDataFromServer() {
		// Set before the request and cleared in onEnd, so the scroll listener cannot start
		// overlapping page loads.
		isLoading = true;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken(mContext));
		params.addBodyParameter("uid", LoginInfo.getID(mContext));
		params.addBodyParameter("pagesize", "10");
		params.addBodyParameter("pageindex", pageIndex + "");

		HttpRequestFactory.sendPostRequest("http://203.0.113.10:8080/index.php/api5/woyao/member_posts_reply_my",
				params, new HttpRequestAdapter<GsonObjModel<List<ResultModel>>>() {

					@Override
					public void onEnd() {
						mRefreshLayout.setRefreshing(false);
						isLoading = false;
						super.onEnd();
					}

					@Override
					public void onParseSuccess(
							GsonObjModel<List<ResultModel>> response, String result) {
						if (response != null) {
							mList = response.resultCode;
							// Page 1 replaces what is shown and later pages append, so a refresh
							// drops the older rows.
							if (pageIndex == 1) {
								mCopyOfList.clear();
							}
							mCopyOfList.addAll(mList);
							// The adapter is rebuilt over the same mCopyOfList instance each time,
							// so it shows every page gathered so far.
							mAdapter = new MyReplyAdapter(mContext,
									mCopyOfList, R.layout.item_my_post_reply);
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

	class MyReplyAdapter extends MyCommonAdapter<ResultModel> {

		private List<ResultModel> list;
		private Context context;

		public MyReplyAdapter(Context context, List<ResultModel> list,
				int resId) {
			super(context, list, resId);
			this.context = context;
			// Keeps the reference it was given, so a later clear or addAll on mCopyOfList changes
			// what this adapter reads.
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			// The upper fields show the reply (author, time and text), and the fc fields show the
			// replied post (its author, time and title).
			holder.setText(R.id.tv_nickname, list.get(position).u_nickname);
			holder.setText(R.id.tv_date, list.get(position).f_createtime);
			holder.setText(R.id.tv_content, list.get(position).content);

			holder.setText(R.id.tv_fc_nickname, list.get(position).ur_nickname);
			holder.setText(R.id.tv_fc_date, list.get(position).fc_createtime);
			holder.setText(R.id.tv_fc_title, list.get(position).title);

			holder.setImageView(context, R.id.iv_icon,
					list.get(position).avatar);
		}

	}

	/**
	 * One reply row as decoded from resultCode. Every field is a string, including the times,
	 * which are shown exactly as received.
	 */
	private class ResultModel {
		public String avatar;
		public String fid;
		public String u_nickname;
		public String ur_nickname;
		public String f_createtime;
		public String content;
		public String title;
		public String fc_createtime;
	}

	@Override
	public void onRefresh() {
		// Swipe-to-refresh starts over from the first page, and mCopyOfList is cleared when that
		// response arrives.
		pageIndex = 1;
		getDataFromServer();
	}
}
