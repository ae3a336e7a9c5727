/*
 * Lists the user's posts, requested with type 1 at 10 per page, with pull-to-refresh and
 * load-more. Each row shows the post text plus a grid of its images. Tapping a row opens the
 * post's detail, long-pressing offers deletion, and tapping an image opens a full-size viewer at
 * that index. mList holds only the most recently received page and drives the load-more check,
 * while mCopyOfList accumulates all pages and backs the adapter, the clicks and deletion. Each
 * successful response installs a new ParentAdapter over mCopyOfList, and each row binds its own
 * ChildAdapter for its images.
 */
package com.velderel.iwant.activity.personal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.velderel.iwant.widget.ShowBigImageActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyPublishPostActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	
	private MyPublishPostActivity activity;
	private BottomScrollView mMyScrollView;
	private SwipeRefreshLayout mRefreshLayout;
	private ListView mListView;
	private List<ResultModel> mList = new ArrayList<ResultModel>();
	/**
	 * Accumulates every loaded page; row positions from clicks index into this list.
	 */
	private List<ResultModel> mCopyOfList = new ArrayList<ResultModel>();
	private int pageIndex = 1;
	private boolean mLoadingMore;
	private ParentAdapter mParentAdapter;
	private ChildAdapter mChildAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_publish_post);
		activity = this;
		setTitle("我发布的帖子");
		initView();
		// setUpListView starts the first fetch, so it runs after initView has set up
		// mRefreshLayout, which onEnd uses.
		setUpListView();
		setListener();
	}
	
	private void setListener() {
		mMyScrollView.setOnScrollToBottomListener(new BottomScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				if(isBottom){
					// mList holds only the last page, so loading continues only after a full page
					// of 10. For example, a last page of 6 stops further requests.
					if(mList.size()>9 && !mLoadingMore){
						mLoadingMore = true;
						pageIndex++;
						getDataFromServer();
					}
				}
			}
		});
	}
	
	private void initView(){
		mMyScrollView = (BottomScrollView) findViewById(R.id.bottom_scrollview);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light);
	}

	private void setUpListView() {
		mListView = (ListView) findViewById(R.id.listview);
		getDataFromServer();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses mCopyOfList because the adapter's rows are built from it.
				startActivity(new Intent(activity, PostDetailActivity.class).putExtra("id", mCopyOfList.get(position).fid));
			}
		});
		//长按点击删除自己的帖子
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				DialogUtil.showYesOrNoDialog(activity, "确定要删除帖子吗？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delPost(mCopyOfList.get(position));
					}
				});
				// Returning true consumes the long press, so the item click doesn't also fire.
				return true;
			}
		});
	}
	
	private void getDataFromServer() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("type", "1");
		params.addBodyParameter("pagesize", "10");
		params.addBodyParameter("pageindex", pageIndex + "");
		HttpRequestFactory.sendPostRequest(activity,
				"http://203.0.113.10:8080/index.php/api5/woyao/member_posts_my", params,
				new HttpRequestAdapter<GsonObjModel<List<ResultModel>>>() {

			@Override
			public void onEnd() {
				// Stops the spinner and clears mLoadingMore so another page can be requested.
				mRefreshLayout.setRefreshing(false);
				mLoadingMore = false;
				super.onEnd();
			}

			@Override
			public void onParseSuccess(
					GsonObjModel<List<ResultModel>> response, String result) {
				if(response!=null){
					// mList is replaced by just this page's results.
					mList = response.resultCode;
					// Page 1 clears the accumulated list; later pages are appended to it.
					if (pageIndex == 1) {
						mCopyOfList.clear();
					}
					mCopyOfList.addAll(mList);
					// A new adapter over the whole accumulated list is set after every page.
					mParentAdapter = new ParentAdapter(activity, mCopyOfList, R.layout.item_my_post_theme);
					mListView.setAdapter(mParentAdapter);
				}
			}
		});
	}
	
	// 帖子列表
	class ParentAdapter extends MyCommonAdapter<ResultModel>{

		private Context context;
		private List<ResultModel> list;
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
			holder.setImageView(context, R.id.iv_icon, list.get(position).avatar);
			
			GridView gridView = (GridView) holder.getView(R.id.gridview);
			
			// The same image list feeds both the grid and the viewer intent.
			final List<String> mImageList = list.get(position).atlas;
			
			mChildAdapter = new ChildAdapter(context, mImageList, R.layout.item_simple_image);
			gridView.setAdapter(mChildAdapter);
			// Keeps the nested grid from taking focus from the list row, so the row's own item
			// click still works.
			gridView.setFocusable(false);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
					Intent intent = new Intent(mContext,ShowBigImageActivity.class);
					intent.putExtra("index", index);
					// The viewer receives the whole image list as a Serializable extra, plus the
					// tapped index to start from.
					intent.putExtra("pic", (Serializable)mImageList);
					startActivity(intent);
				}
			});
		}
	}
	
	// 帖子列表图片
	class ChildAdapter extends MyCommonAdapter<String>{

		private Context context;
		private List<String> list;
		public ChildAdapter(Context context, List<String> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			// Each element is an image address string passed straight to the holder.
			holder.setImageView(context, R.id.iv_image, list.get(position));
		}
	}

	@Override
	public void onRefresh() {
		// Page 1 clears the accumulated list before the new results are added.
		pageIndex = 1;
		getDataFromServer();
	}
	
	private void delPost(final ResultModel model){
		RequestParams params = new RequestParams();
		// The post is identified by fid.
		params.addBodyParameter("fid", model.fid);
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/del_my_posts", params, new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if(response!=null){
					// Removes the model by reference from the accumulated list that mParentAdapter
					// displays, then rebinds.
					mCopyOfList.remove(model);
					mParentAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onHttpCodeIsError(BaseModel result) {
				// Shows the server's message for a failed deletion.
				ToastUtil.show(result.message);
			}
		});
	}
	
	/**
	 * One post as delivered in resultCode; atlas holds its image addresses.
	 */
	class ResultModel{
		public String fid;
		public String title;
		public String content;
		public String createtime;
		public String avatar;
		public String nickname;
		public List<String> atlas;
	}
}
