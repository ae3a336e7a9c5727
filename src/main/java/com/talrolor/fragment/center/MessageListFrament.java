/*
 * Shows a paged list of forum news and opens a post's details on tap. initData starts a background
 * thread that polls every 500 ms until a latitude is stored in LoginInfo, then posts the
 * first-page request through getHandler(). createAdapter builds the adapter from the first page
 * and closes paging when it is short; loadMore asks for later pages and addDataToAdapter appends
 * them into the same list. Pull-to-refresh waits 500 ms and runs initData again.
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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.core.fragment.ListFragment;
import com.talrolor.activity.PostDetailsActivity;
import com.talrolor.adapter.CityMessageAdapter;
import com.talrolor.model.CityMessageResult;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

import java.util.ArrayList;

public class MessageListFrament extends ListFragment{

		/**
		 * List shown by the adapter; later pages are appended into its result list, so it must be
		 * the object passed to the adapter.
		 */
		private CityMessageResult mInfo;
		private SwipeRefreshLayout mRefreshLayout;
		/**
		 * The one waiting thread; initData interrupts the previous one so only the latest load
		 * sends a request.
		 */
		private Thread mLocationThread;
		@Override
		protected int getListViewId() {
			return R.id.lv_content;
		}
	
	
		@Override
		public void onLoadingData() {
			bindLoadViews(new View[]{mRefreshLayout});
		}
	
		@Override
		public void onReloadData() {
			initData();
		}
	
		@Override
		public <T> void onNewDataComming(T data) {
			super.onNewDataComming(data);
			mRefreshLayout.setRefreshing(false);
			// Only fills mInfo if it is still null; createAdapter sets it from the first page in
			// any case.
			this.mInfo = (CityMessageResult) (this.mInfo == null ? data:this.mInfo);
		}
	
		@Override
		protected void findView() {
			this.mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
			this.mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
					android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		}
	
	
		
		
	
		@Override
		protected void setListener() {
			getAdapterView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CityMessageResult.ResultCode rc = (CityMessageResult.ResultCode) ((Adapter)parent.getAdapter()).getItem(position);
					//判断帖子不存在
					if(TextUtils.isEmpty(rc.getFContents())&&TextUtils.isEmpty(rc.getVideoThumb())){
						ToastUtil.show("帖子不存在");
					}else{
						startActivity(
								new Intent(getContext(), PostDetailsActivity.class)
								.putExtra("fid", rc.getFid()+"").putExtra("name", rc.getNickname()));
					}
				}
			});
			
			mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					mRefreshLayout.setRefreshing(true);
					// The Handler is created on the thread running the refresh listener, so
					// initData runs there after 500 ms.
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
	protected void initData() {
		reset();
		//等待定位坐标可用后再请求数据
		if (mLocationThread != null) {
			mLocationThread.interrupt();
		}
		mLocationThread = new Thread(new Runnable(){
			@Override
			public void run() {
				// Stops polling when interrupted, when the fragment has no context, or once a
				// latitude exists; SystemClock.sleep does not throw on interrupt, so the flag is
				// seen at the next check.
				while (!Thread.currentThread().isInterrupted() && getContext() != null
						&& TextUtils.isEmpty(LoginInfo.getLatitude(getContext()))) {
					SystemClock.sleep(500);
				}
				// Checked again because the loop may have ended on interrupt or detach rather than
				// on a latitude, and then no request is made.
				if (Thread.currentThread().isInterrupted() || getContext() == null) {
					return;
				}
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						getDataAccesser().access("/index.php/api5/woyao/get_forum_news",
								new String[]{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),"10","1"}, CityMessageResult.class, 
									getCallBack(CityMessageResult.class));
					}
				});
			}});
		mLocationThread.start();
	}
		@SuppressLint("InflateParams")
		@Override
		public View onCreateView(LayoutInflater inflater) {
			return inflater.inflate(R.layout.fragment_common_white_list, null);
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
		mInfo = (CityMessageResult) data;
		// A first page shorter than the page size is the last one; e.g. 7 items closes load-more,
		// while exactly 10 leaves it open.
		if (mInfo.getResultCode()==null||mInfo.getResultCode().size()<10) {
			closeLoadMore();
		}
		return new CityMessageAdapter(mInfo, getContext());
	}

	@Override
	protected void loadMore(int pageIndex) {
		getDataAccesser().access("/index.php/api5/woyao/get_forum_news", new String[]{LoginInfo.getID(getContext()),
				LoginInfo.getToken(getContext()),"10",pageIndex+""}, CityMessageResult.class, 
				getCallBack(CityMessageResult.class));
	}

	@Override
	protected void addDataToAdapter(Object newData) {
		ArrayList<CityMessageResult.ResultCode> datas = ((CityMessageResult)newData).getResultCode();
		// An empty or null page ends paging.
		if (datas!=null&&datas.size()>0) {
			mInfo.getResultCode().addAll(((CityMessageResult)newData).getResultCode());
		}else{
			notifyNoMoreData();
		}
	}



	}
