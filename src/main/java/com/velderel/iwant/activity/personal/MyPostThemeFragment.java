/*
 * Shows a paged list of the signed-in user's own posts, each row with a grid of its images, and
 * lets the user open or delete a post. onCreateView wires refresh and bottom-of-scroll listeners,
 * then setUpListView requests page 1 and installs click handlers that look rows up in mCopyOfList.
 * Each response appends to mCopyOfList and rebuilds ParentAdapter over it, and each bound row
 * builds a ChildAdapter for its image grid. Deleting asks for confirmation and posts the post's
 * fid. On success the row is removed from mCopyOfList and ParentAdapter is told to redraw.
 */
package com.velderel.iwant.activity.personal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.DialogUtil;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.BottomScrollView;
import com.velderel.iwant.widget.BottomScrollView.OnScrollToBottomListener;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;
import com.velderel.iwant.widget.ShowBigImageActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyPostThemeFragment extends Fragment implements OnRefreshListener {

	private Context mContext;
	/**
	 * Overwritten for every bound row, so it holds only the image adapter of the row bound most
	 * recently.
	 */
	private ChildAdapter mChildAdapter;
	private ParentAdapter mParentAdapter;
	/**
	 * Accumulates every page shown. ParentAdapter, the click handlers and delPost all use this
	 * list, so list positions index it directly. mList holds only the last page received.
	 */
	private List<ResultModel> mCopyOfList = new ArrayList<ResultModel>();
	private List<ResultModel> mList = new ArrayList<ResultModel>();
	private ListView mListView;

	private View rootView;

	private SwipeRefreshLayout mRefreshLayout;

	private int pageIndex = 1;

	/**
	 * Set by the scroll listener before a next-page request and cleared in onEnd, which blocks
	 * repeated requests while one is in flight.
	 */
	private boolean mLoadingMore;

	private BottomScrollView mMyScrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A reused root view is detached from its old parent first, because Android will not add a
		// view that still has a parent.
		if (rootView == null) {
			rootView = inflater
					.inflate(R.layout.fragment_my_post_theme, null);
			mContext = rootView.getContext();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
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
					// With pagesize 10, a last page of 10 rows means more may follow, while a last
					// page of 4 rows stops paging.
					if (mList.size() > 9 && !mLoadingMore) {
						mLoadingMore = true;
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

	/**
	 * Binds one post row and, inside it, a nested GridView of that post's atlas images.
	 */
	class ParentAdapter extends MyCommonAdapter<ResultModel> {

		private List<ResultModel> list;
		private Context context;

		public ParentAdapter(Context context, List<ResultModel> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, final int position) {
			holder.setText(R.id.tv_nickname, list.get(position).nickname);
			holder.setText(R.id.tv_title, list.get(position).title);
			holder.setText(R.id.tv_content, list.get(position).content);
			holder.setText(R.id.tv_date, list.get(position).createtime);
			holder.setImageView(context, R.id.iv_icon,
					list.get(position).avatar);
			// The grid is made non-focusable so it does not take focus away from the list row.
			GridView gridView = (GridView) holder.getView(R.id.gridview);
			final List<String> mImageList = list.get(position).atlas;
			mChildAdapter = new ChildAdapter(context, mImageList,
					R.layout.item_simple_image);
			gridView.setAdapter(mChildAdapter);
			gridView.setFocusable(false);
			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position2, long id) {
					// position2 is the tapped image within this post's grid. It is sent as index
					// together with the whole image list, so the viewer can start at that image.
					// The cast compiles for any List but succeeds at runtime only if the list
					// object is Serializable.
					Intent intent = new Intent(mContext,
							ShowBigImageActivity.class);
					intent.putExtra("index", position2);
					intent.putExtra("pic", (Serializable) mImageList);
					startActivity(intent);
				}
			});
		}

	}

	/**
	 * Shows one image per grid cell from a list of image address strings.
	 */
	class ChildAdapter extends MyCommonAdapter<String> {

		private List<String> list;
		private Context context;

		public ChildAdapter(Context context, List<String> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setImageView(context, R.id.iv_image, list.get(position));
		}

	}

	private void setUpListView() {
		mListView = (ListView) rootView.findViewById(R.id.listview);
		pageIndex = 1;
		getDataFromServer();
		// Rows map one to one onto mCopyOfList because ParentAdapter is built over it, so position
		// picks the post whose fid is passed to PostDetailActivity.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(new Intent(mContext, PostDetailActivity.class)
						.putExtra("id", mCopyOfList.get(position).fid));
			}
		});
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The dialog asks for confirmation, and only confirming calls delPost for the
				// pressed row.
				DialogUtil.showYesOrNoDialog(mContext, "确定要删除帖子吗？",
						new OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								delPost(mCopyOfList.get(position));
							}
						});
				// Returning true consumes the long press so it is not also handled as a click.
				return true;
			}
		});
	}

	/**
	 * Sends the post's fid with the user id and token. The row is removed only after a non-null
	 * parsed response.
	 */
	private void delPost(final ResultModel model) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("fid", model.fid);
		params.addBodyParameter("uid", LoginInfo.getID(mContext));
		params.addBodyParameter("token", LoginInfo.getToken(mContext));

		HttpRequestFactory.sendPostRequest(mContext,
				"http://203.0.113.10:8080/index.php/api5/woyao/del_my_posts", params,
				new HttpRequestAdapter<GsonObjModel<String>>() {
					@Override
					public void onParseSuccess(GsonObjModel<String> response,
							String result) {
						if (response != null) {
							// ResultModel does not override equals, so remove matches this exact
							// object. mParentAdapter wraps the same list, so notifying it redraws
							// the list without the row.
							mCopyOfList.remove(model);
							mParentAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onHttpCodeIsError(BaseModel result) {
						ToastUtil.show(result.message);
					}
				});

	}

	/**
	 * Requests one page of ten posts for pageIndex. The loading flag is set by the scroll
	 * listener, not here.
	 */
	private void getDataFromServer() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken(mContext));
		params.addBodyParameter("uid", LoginInfo.getID(mContext));
		params.addBodyParameter("pagesize", "10");
		params.addBodyParameter("pageindex", pageIndex + "");

		HttpRequestFactory.sendPostRequest("http://203.0.113.10:8080/index.php/api5/woyao/member_posts_my",
				params, new HttpRequestAdapter<GsonObjModel<List<ResultModel>>>() {

					@Override
					public void onEnd() {
						mRefreshLayout.setRefreshing(false);
						mLoadingMore = false;
						super.onEnd();
					}

					@Override
					public void onParseSuccess(
							GsonObjModel<List<ResultModel>> response, String result) {
						if (response != null) {
							mList = response.resultCode;
							// Page 1 replaces the existing rows and later pages append to them.
							if (pageIndex == 1) {
								mCopyOfList.clear();
							}
							mCopyOfList.addAll(mList);
							mParentAdapter = new ParentAdapter(mContext,
									mCopyOfList, R.layout.item_my_post_theme);
							mListView.setAdapter(mParentAdapter);
						}
					}
				});
	}

	/**
	 * One post as decoded from resultCode. atlas lists its image addresses, and fid identifies the
	 * post for the detail and delete requests.
	 */
	class ResultModel {
		public List<String> atlas;
		public String fid;
		public String nickname;
		public String title;
		public String content;
		public String createtime;
		public String avatar;
	}

	@Override
	public void onRefresh() {
		// Swipe-to-refresh restarts at page 1, which clears mCopyOfList when the response arrives.
		pageIndex = 1;
		getDataFromServer();
	}
}
