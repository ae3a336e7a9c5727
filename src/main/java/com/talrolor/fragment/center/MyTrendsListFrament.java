/*
 * Paged list of the logged-in user's own posts with pull-to-refresh, built on ListFragment.
 * initData resets the list state and requests page 1 from member_posts_act, and loadMore requests
 * later pages with the same parameters. Responses go through getCallBack. createAdapter wraps the
 * returned list in a TrendsAdapter and keeps the result in mInfo, and addDataToAdapter appends
 * later pages into that same list. The list reloads on every resume and after each pull, and
 * onNewDataComming turns the refresh spinner off before handing data to the base class.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.core.fragment.ListFragment;
import com.talrolor.adapter.TrendsAdapter;
import com.talrolor.model.TrendsList;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;

import java.util.ArrayList;

public class MyTrendsListFrament extends ListFragment {

    /**
     * Result holding the list the adapter shows. addDataToAdapter appends into it, so it must
     * already have been set by createAdapter.
     */
    private TrendsList mInfo;
    /**
     * 下拉框依附的视图
     */
    private SwipeRefreshLayout mRefreshLayout;


    private String id;
    private String name;

    @Override
    protected int getListViewId() {
        return R.id.lv_content;
    }

    @Override
    public <T> void onNewDataComming(T data) {
        mRefreshLayout.setRefreshing(false);
        super.onNewDataComming(data);
    }

    @Override
    protected void findView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
    }

    @Override
    protected void setListener() {
        // 设置下拉刷新监听
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                // Reload is posted 500 ms later on a Handler created in the refresh callback. The
                // spinner stays visible until onNewDataComming stops it.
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
    public void onResume() {
        super.onResume();
        initData();
    }
    @Override
    protected void initData() {
        // Resets the base list state before requesting page 1 again, so a reload does not continue
        // from an earlier page.
        reset();
        // 设置地址的id值
        SharedPreferences sp = getActivity().getSharedPreferences(LoginInfo.SP, Context.MODE_PRIVATE);
        id = sp.getString("LocationCounty_ID", "");
        name = sp.getString("LocationCounty", "");

        // Sends the user ID, the token and three fixed values. loadMore sends the same list with
        // the last value replaced by the page index, so this call asks for page 1.
        getDataAccesser().access("/index.php/api5/woyao/member_posts_act", new String[]{
                LoginInfo.getID(getContext()), LoginInfo.getToken(getContext()),"1","10","1"},
                TrendsList.class, getCallBack(TrendsList.class));
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_common_white_list, null);
        return view;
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
        mInfo = (TrendsList) data;

        // A missing list or one with fewer than 10 items is treated as the last page, and
        // load-more is closed. For example, 7 posts close it while exactly 10 leave it open.
        if (mInfo.getResultCode() == null||mInfo.getResultCode().size() < 10) {
            closeLoadMore();
        }

        return new TrendsAdapter(mInfo.getResultCode(), getContext(),1);
    }

    @Override
    protected void loadMore(int pageIndex) {
        getDataAccesser().access("/index.php/api5/woyao/member_posts_act", new String[]{
                LoginInfo.getID(getContext()), LoginInfo.getToken(getContext()),"1","10",pageIndex+""},
                TrendsList.class, getCallBack(TrendsList.class));
    }

    @Override
    protected void addDataToAdapter(Object newData) {
        TrendsList result = (TrendsList) newData;

        ArrayList<TrendsList.ResultCode> datas = result.getResultCode();
        // A null or empty page ends paging through notifyNoMoreData instead of appending.
        // Non-empty pages are added to the list the adapter already shows.
        if (datas != null && datas.size() > 0) {
            mInfo.getResultCode().addAll(result.getResultCode());
        } else {
            notifyNoMoreData();
        }
    }
}
