/*
 * Shows a paged list of posts for the user whose id the enclosing EredarDetailsFragment supplies,
 * loaded from the get_home_info endpoint. initData requests page "1" and loadMore requests later
 * pages with the same parameters. createAdapter builds the list from a response and stores it in
 * mInfo, and addDataToAdapter appends each later page to that same posts list. Pulling to refresh
 * keeps the spinner on, waits 500 ms and reruns initData. The id must be read in onCreateView
 * before any request uses it.
 */
package com.talrolor.fragment.center.eredar;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.fragment.ListFragment;
import com.talrolor.adapter.TrendsAdapter;
import com.talrolor.model.PersonalHomeInfo;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;

@SuppressLint("InflateParams")
public class EredarTrendFragment extends ListFragment {

	private ImageView iv_go_top;

	private PersonalHomeInfo mInfo;
	
	private SwipeRefreshLayout mRefreshLayout;
	
	/**
	 * Viewed user's id, filled in onCreateView and sent as the second request parameter.
	 */
	private String id;
	
	/** 提示 */
	private TextView tv_content;
	

	@Override
	public void onLoadingData() {
		bindLoadViews(mRefreshLayout);
	}

	@Override
	public void onReloadData() {
		initData();
	}

	@Override
	public <T> void onNewDataComming(T data) {
		PersonalHomeInfo Info = (PersonalHomeInfo) data;
		// A response with no result code puts the empty-feed hint in tv_content; the list itself
		// is still left to the base class below.
		if (Info.getResultCode()==null) {
			tv_content.setText("主人最近有点懒,没有新动态");
		}
		// Stops the spinner that onRefresh turned on, whatever the response held.
		mRefreshLayout.setRefreshing(false);
		super.onNewDataComming(data);
	}

	@Override
	protected void findView() {
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
	
		tv_content = (TextView) findViewById(R.id.tv_content);
		iv_go_top = (ImageView) findViewById(R.id.iv_go_top);
	}

	
	
	@Override
	protected void initData() {
		reset();
		// Parameters are the logged-in user's id, the viewed id, "10" and page "1"; the "10"
		// matches the size check in createAdapter.
		getDataAccesser().access("/index.php/api5/woyao/get_home_info",
				new String[] {
						LoginInfo.getID(getContext()), id, "10",
						"1" }, PersonalHomeInfo.class, getCallBack(PersonalHomeInfo.class));
	}

	@Override
	protected View onCreateView(LayoutInflater inflater) {
		
		// Taken from the parent fragment here so it is set before initData or loadMore build a
		// request.
		id = getFragment(EredarDetailsFragment.class).getEredarId();
		return inflater.inflate(R.layout.fragment_common_list_has_gotop_btn, null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_go_top:
			getAdapterView().smoothScrollToPosition(0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		iv_go_top.setOnClickListener(this);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is held on while the 500 ms delay runs, then initData reloads page
                // 1.
                mRefreshLayout.setRefreshing(true);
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
	protected BaseAdapter createAdapter(Object data) {
		mInfo = (PersonalHomeInfo) data;
		// A missing info, result code or posts list closes load-more, and so does a first page of
		// fewer than 10 posts: 7 posts closes it, exactly 10 keeps it open.
		if (mInfo == null||mInfo.getResultCode()==null||mInfo.getResultCode().getPostsList()==null) {
			closeLoadMore();
		}else {
			if (mInfo.getResultCode()==null
					||mInfo.getResultCode().getPostsList().size()<10) {
				closeLoadMore();
			}
		}
		// Returns no adapter when there is no info or result code; otherwise the adapter wraps
		// mInfo's own posts list, so appends made later by addDataToAdapter show up in it.
		return mInfo == null||mInfo.getResultCode()==null ? null : new TrendsAdapter(mInfo.getResultCode().getPostsList(),getContext(),-1);
	}

	@Override
	protected void addDataToAdapter(Object newData) {
		PersonalHomeInfo.ResultCode datas = ((PersonalHomeInfo) newData).getResultCode();
		// An empty or missing page reports that no more data exists; a non-empty one is added to
		// mInfo's list, which createAdapter must already have set.
		if (datas != null && datas.getPostsList() != null && datas.getPostsList().size() > 0) {
			mInfo.getResultCode().getPostsList().addAll(datas.getPostsList());
		} else {
			notifyNoMoreData();
		}
	}

	@Override
	protected int getListViewId() {
		return R.id.lv_content;
	}

	@Override
	protected void loadMore(int pageIndex) {
		// Same request as initData, with the page number the base class passes in, sent as text.
		getDataAccesser().access("/index.php/api5/woyao/get_home_info",
				new String[] {
						LoginInfo.getID(getContext()), id, "10",
						pageIndex + "" }, PersonalHomeInfo.class, getCallBack(PersonalHomeInfo.class));
	}
	
	
}
