/*
 * Shows the posts of one merchant as a list that loads ten at a time, and its sid is taken from
 * MerchantDetailsFragment when the view is created. initData resets the list and requests page 1,
 * which both pull-to-refresh and the reload hook call, and loadMore asks for later pages with the
 * same arguments. Replies go through onNewDataComming, which stops the spinner and shows an
 * empty-state message when there is no result before the base class builds or extends the adapter.
 */
package com.talrolor.fragment.center.merchant;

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
import com.talrolor.model.TrendsList;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MerchantTrendFragment extends ListFragment {

    private SwipeRefreshLayout mRefreshLayout;//下拉刷新
    private TextView tv_content;

    private String sid;//商家id
    private TrendsList mInfo;//商家动态数据
    private ImageView iv_go_top;//返回顶部

    @Override
    public void onLoadingData() {
        // The refresh layout is the view the base class uses for its loading state.
        bindLoadViews(new View[]{mRefreshLayout});
    }

    @Override
    public void onReloadData() {
        initData();
    }

    @Override
    public <T> void onNewDataComming(T data) {
        mRefreshLayout.setRefreshing(false);
        TrendsList Info = (TrendsList) data;

        // A null result code means the merchant has no posts, so the placeholder text is shown.
        // The base class is still given the data.
        if (Info.getResultCode() == null) {
            tv_content.setText("主人最近有点懒,没有新动态");
        }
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
        // Arguments: user id, merchant sid, page size 10 and page 1.
        getDataAccesser().access("/index.php/api5/woyao/get_shops_info_posts",
                new String[]{LoginInfo.getID(getContext()), sid, "10", "1"}, TrendsList.class,
                getCallBack(TrendsList.class));
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // sid is read once here. The detail fragment must already exist, and initData and loadMore
        // both send this value.
        sid = getFragment(MerchantDetailsFragment.class).getSid();
        return inflater.inflate(R.layout.fragment_common_list_has_gotop_btn, null);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_go_top:
                getAdapterView().smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    protected void setListener() {
        iv_go_top.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // After 500 ms, initData resets the list and requests page 1 again. The spinner is
                // turned off when that reply reaches onNewDataComming.
                mRefreshLayout.setRefreshing(true);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }

                }, 500L);
            }
        });
    }

    @Override
    protected BaseAdapter createAdapter(Object data) {

        // If the first page has fewer than 10 posts or none at all, there is no further page, so
        // load-more is closed and the go-top button is hidden.
        mInfo = (TrendsList) data;
        if (mInfo.getResultCode() != null && mInfo.getResultCode().size() >= 10) {

        } else {
            iv_go_top.setVisibility(View.GONE);
            closeLoadMore();
        }
        return new TrendsAdapter(mInfo.getResultCode(), getContext(), -1);
    }

    /**
     * Later pages are appended to the first page's list. An empty or null page ends paging through
     * notifyNoMoreData.
     */
    @Override
    protected void addDataToAdapter(Object newData) {

        ArrayList<TrendsList.ResultCode> datas = ((TrendsList) newData).getResultCode();
        if (datas == null || datas.size() <= 0) {
            notifyNoMoreData();
        } else {
            mInfo.getResultCode().addAll(((TrendsList) newData).getResultCode());
        }
    }

    @Override
    protected int getListViewId() {
        return R.id.lv_content;
    }

    /**
     * pageIndex comes from the base list class and is sent as text after the same user id, sid and
     * page size 10.
     */
    @Override
    protected void loadMore(int pageIndex) {
        getDataAccesser().access("/index.php/api5/woyao/get_shops_info_posts",
                new String[]{LoginInfo.getID(getContext()), sid, "10", pageIndex + ""}, TrendsList.class, getCallBack(TrendsList.class));
    }

}
