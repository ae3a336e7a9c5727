/*
 * Shows a paged list of merchants that switches between three modes: all merchants, merchants the
 * user follows, and a keyword search. The mode is held in currContentType, and loadMore,
 * createAdapter, addDataToAdapter and the item click all read it to pick the request, the model
 * type and the list they use. initData asks for location permission, stores the device location
 * and district in SharedPreferences, and then loads the first page once. The header tabs, the
 * search box and pull-to-refresh each change the mode and reload page 1, and later pages are
 * fetched ten rows at a time.
 */
package com.talrolor.fragment.center.merchant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.core.activity.BaseActivity;
import com.core.engine.BaseEngine;
import com.core.fragment.ListFragment;
import com.talrolor.adapter.MerchantAdapter;
import com.talrolor.adapter.MerchantSearchAdapter;
import com.talrolor.model.CountryIdInfo;
import com.talrolor.model.MerchantInfo;
import com.talrolor.model.SearchMerchant;
import com.talrolor.utils.LocationTool;
import com.velderel.iwant.MainActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.merchant.MerchantDetailActivity;
import com.velderel.iwant.model.LoginInfo;

import java.util.ArrayList;

public class MerchantListFragment extends ListFragment {

    private ImageView mIv_img;
    private EditText mEdt_search_content;//搜索框
    private TextView mTv_search;//搜索
    private TextView mTv_all;//全部
    private TextView mTv_care;//关注
    private ImageView iv_go_top;//返回顶部
    private SwipeRefreshLayout mRefreshLayout;//下拉刷新
    /**
     * The mode the All tab goes back to: 0 for the plain list, or 1 once a search has been made,
     * until pull-to-refresh sets it back to 0.
     */
    private int allContentType = 0;//全部数据类别
    /**
     * Chooses the endpoint arguments, the model class and the backing list for every request,
     * adapter build and item click.
     */
    private int currContentType = 0;//当前数据类别
    /**
     * Built in createAdapter and grown by addDataToAdapter, so item clicks in the plain and
     * followed modes index into every page loaded so far.
     */
    private MerchantInfo mInfo;//全部商家数据
    private SearchMerchant mSearchInfo;//搜索商家数据
    /**
     * Holds the trimmed text from the moment the search ran, so loadMore can ask for later pages
     * after the box has been cleared.
     */
    private String mSearchKeyword = "";//搜索关键字
    private SharedPreferences mSharePreferences;
    private static final int LIST_DATA_TYPE_INIT = 0;
    private static final int LIST_DATA_TYPE_SEARCH = 1;
    private static final int LIST_DATA_TYPE_ATTENTION = 2;
    protected static final String LocationCounty_ID = null;
    /**
     * Set after the first page request in initDataOnece and cleared by refresh and the All tab, so
     * that page is not requested twice without a reset.
     */
    boolean isInit = false;

    @Override
    protected int getListViewId() {
        return R.id.lv_content;
    }

    @Override
    public <T> void onNewDataComming(T data) {
        super.onNewDataComming(data);
    }

    /**
     * Every mode change resets the list base, so rows from the old mode are not mixed with new
     * pages.
     */
    private void changeContentType(int type) {
        currContentType = type;
        reset();
    }

    @Override
    protected void findView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        iv_go_top = (ImageView) findViewById(R.id.iv_go_top);
    }

    @Override
    protected void initData() {
        // Resets and selects the All tab before the location arrives, so the header shows the
        // first tab while permissions are pending.
        reset();
        selectTab(0);
        requestPermissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                },
                new BaseActivity.OnRequestPermissionsCallBack() {
                    @Override
                    public void onAllGrantSuccess() {
                        ((MainActivity) getActivity()).locSdk.getAddrNow(new LocationTool.WDLocationListenner() {
                            @Override
                            public void onLocationComing(BDLocation location) {

                                // mSharePreferences is assigned in onCreateView, so this callback
                                // relies on the view having been created first.
                                SharedPreferences.Editor editor = mSharePreferences.edit();
                                editor.putString("Longitude", new StringBuilder().append(location.getLongitude()).toString());
                                editor.putString("Latitude", new StringBuilder().append(location.getLatitude()).toString());
                                editor.putString("LocationCity", location.getCity());
                                editor.putString("LocationCity_ID", location.getCityCode());
                                editor.putString("LocationCounty", location.getDistrict());
                                editor.putString("Street", location.getStreet());
                                editor.commit();
                                // The county id is fetched and stored on its own path, and
                                // initDataOnece does not wait for it.
                                getId(location.getDistrict());
                                initDataOnece();
                            }
                        });
                    }
                });
    }

    /**
     * Sends the district name and stores the returned area id as a string under LocationCounty_ID.
     * If the response has no result code, nothing is written and any earlier value stays.
     */
    protected void getId(String district) {
        getDataAccesser().access("/index.php/api5/woyao/get_county_id", new String[]{district}, CountryIdInfo.class, new BaseEngine.DataCallBack<CountryIdInfo>() {

            @Override
            public void onNewDataComming(CountryIdInfo data) {
                CountryIdInfo.ResultCode resultCode = data.getResultCode();
                if (resultCode != null) {
                    int locationCounty_ID = resultCode.getAreaId();
                    SharedPreferences.Editor editor = mSharePreferences.edit();
                    editor.putString("LocationCounty_ID", locationCounty_ID + "");
                    editor.commit();
                }
            }
        });

    }

    /**
     * Always switches to the plain mode and resets, but sends the page 1 request only while isInit
     * is false. A second location fix therefore reuses the list already loaded.
     */
    protected void initDataOnece() {
        changeContentType(LIST_DATA_TYPE_INIT);

        if (!isInit) {
            // Arguments in order: two fixed coordinate literals, user id, search word, mod_act,
            // token, page size 10 and page number.
            getDataAccesser().access("/index.php/api5/woyao/get_shops_lists",
                    new String[]{String.valueOf(39.75589), String
                            .valueOf(98.496971), LoginInfo.getID(getContext()),
                            "", "", LoginInfo.getToken(getContext()), "10", "1"},
                    MerchantInfo.class, getCallBack(MerchantInfo.class));
            isInit = true;
        }
    }

    /**
     * Used for page loads in the plain and followed modes. mod_act is "" for the plain list and
     * "1" for followed merchants, and it stays "" for any other mode.
     */
    private void requestData(int pageIndex) {
        String mod_act = "";
        switch (currContentType) {
            case LIST_DATA_TYPE_INIT:
                mod_act = "";
                break;
            case LIST_DATA_TYPE_ATTENTION:
                mod_act = "1";
                break;
        }
        getDataAccesser().access("/index.php/api5/woyao/get_shops_lists",
                new String[]{String.valueOf(39.75589), String
                        .valueOf(98.496971), LoginInfo.getID(getContext()),
                        "", mod_act, LoginInfo.getToken(getContext()), "10", String.valueOf(pageIndex)},
                MerchantInfo.class, getCallBack(MerchantInfo.class));
    }

    /**
     * The keyword is the trimmed box text saved when the search was started.
     */
    private void requestSearchData(int pageIndex) {
        getDataAccesser().access("/index.php/api5/woyao/get_shops_lists",
                new String[]{String.valueOf(39.75589), String
                        .valueOf(98.496971), LoginInfo.getID(getContext()),
                        mSearchKeyword,
                        "", LoginInfo.getToken(getContext()), "10", String.valueOf(pageIndex)},
                SearchMerchant.class, getCallBack(SearchMerchant.class));
    }

    /**
     * Runs when the location broadcast arrives and passes the stored Latitude and Longitude. If
     * they were never saved, both are empty strings.
     */
    protected void initDataByLocation(String latitude, String longitude) {
        changeContentType(LIST_DATA_TYPE_INIT);
        // Same eight arguments as the list requests, with no search word or mod_act.
        getDataAccesser().access("/index.php/api5/woyao/get_shops_lists",
                new String[]{latitude, longitude, LoginInfo.getID(getContext()), "", "", LoginInfo.getToken(getContext()), "10", "1"},
                MerchantInfo.class, getCallBack(MerchantInfo.class));
    }

    @Override
    protected void setListener() {
        iv_go_top.setOnClickListener(this);

        getAdapterView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The header row is position 0; the rows are the list that is shown.
                if (position <= 0) return;
                startActivity(new Intent(getContext(),
                        MerchantDetailActivity.class).putExtra("id",
                        (currContentType == LIST_DATA_TYPE_SEARCH
                                ? mSearchInfo.getResultCode().getData().get(position - 1).getSid()
                                : mInfo.getResultCode().get(position - 1).getSid()) + ""));
            }
        });//item点击事件
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The reload waits 500 ms on a new main-thread Handler, and during that time the
                // spinner is shown on purpose.
                mRefreshLayout.setRefreshing(true);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Going back to mode 0 drops any earlier search from the All tab, and
                        // clearing isInit lets initDataOnece request page 1 again.
                        allContentType = 0;
                        mRefreshLayout.setRefreshing(false);
                        getAdapterView().setItemsCanFocus(false);
                        isInit = false;
                        selectTab(0);
                        initDataOnece();
                    }

                }, 500L);
            }
        });//下拉刷新

        mIv_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mTv_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloads whatever the All tab last meant: a plain first page (after isInit is
                // cleared), or page 1 of the saved keyword.
                selectTab(0);
                switch (allContentType) {
                    case LIST_DATA_TYPE_INIT:
                        isInit = false;
                        initDataOnece();
                        break;
                    case LIST_DATA_TYPE_SEARCH:
                        requestSearchData(1);
                        break;
                }
                // The search branch sends its request before this call sets currContentType and
                // resets. The plain branch already set the mode inside initDataOnece.
                changeContentType(allContentType);
            }
        });//切换到全部商家

        mTv_care.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The followed list needs a token. Without one, the tab and the mode stay the same
                // and only a toast is shown.
                if (!TextUtils.isEmpty(LoginInfo.getToken(getContext()))) {
                    selectTab(1);
                    changeContentType(LIST_DATA_TYPE_ATTENTION);
                    requestData(1);
                } else {
                    Toast.makeText(getContext(), "请登录", Toast.LENGTH_SHORT).show();
                }
            }
        });//切换到关注商家

        mEdt_search_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap on the box installs this listener in place of the previous one. Any
                // editor action then starts a search, even with an empty keyword.
                mEdt_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Search becomes the mode for the All tab too, so tapping All later
                        // repeats this search instead of the plain list.
                        allContentType = LIST_DATA_TYPE_SEARCH;
                        changeContentType(LIST_DATA_TYPE_SEARCH);
                        mSearchKeyword = mEdt_search_content.getText().toString().trim();
                        requestSearchData(1);
                        InputMethodManager imm = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                        imm.hideSoftInputFromWindow(mEdt_search_content.getWindowToken(), 0);
                        // The keyword was saved above, so clearing the box keeps later pages
                        // filtered.
                        v.setText("");
                        // Returning true consumes the action, so the keyboard's default action
                        // does not run as well.
                        return true;
                    }
                });
            }
        });//搜索监听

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

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater) {
        // The location broadcast reloads the plain list from the coordinates stored in
        // preferences, not from the intent's extras.
        registerReceiver("locationComming", new BaseActivity.OnBroadCastResultCallBack() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                String latitude = mSharePreferences.getString(
                        "Latitude", "");
                String longitude = mSharePreferences.getString(
                        "Longitude", "");
                initDataByLocation(latitude, longitude);
            }
        });
        // This has to be set before any location or county callback writes to preferences.
        mSharePreferences = getContext().getSharedPreferences(LoginInfo.SP, Context.MODE_PRIVATE);
        return inflater.inflate(R.layout.fragment_common_list_has_gotop_btn, null);
    }

    @Override
    public View onCreateHeaderView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_merchant_header, null);
    }

    @Override
    protected void findViewFromView(View headerView) {
        mIv_img = (ImageView) headerView.findViewById(R.id.iv_img);
        mEdt_search_content = (EditText) headerView.findViewById(R.id.edt_search_content);
        mTv_search = (TextView) headerView.findViewById(R.id.tv_search);
        mTv_all = (TextView) headerView.findViewById(R.id.tv_all);
        mTv_care = (TextView) headerView.findViewById(R.id.tv_care);

    }

    /**
     * Stores the first page for the current mode. If that page has fewer than 10 rows (for example
     * 7), or no result at all, load-more is closed because no further page is expected.
     */
    @Override
    protected BaseAdapter createAdapter(Object data) {
        BaseAdapter adapter = null;
        switch (currContentType) {
            case LIST_DATA_TYPE_INIT:
            case LIST_DATA_TYPE_ATTENTION:
                mInfo = (MerchantInfo) data;
                if (mInfo.getResultCode() != null && mInfo.getResultCode().size() >= 10) {

                } else {
                    closeLoadMore();
                }
                adapter = new MerchantAdapter(getContext(), mInfo);
                break;

            case LIST_DATA_TYPE_SEARCH:
                mSearchInfo = (SearchMerchant) data;

                // In search mode, a present result code with a null data list would fail here.
                if (mSearchInfo.getResultCode() != null && mSearchInfo.getResultCode().getData().size() >= 10) {

                } else {
                    closeLoadMore();
                }
                adapter = new MerchantSearchAdapter(getContext(), mSearchInfo);
                break;
        }
        return adapter;
    }

    @Override
    protected void addDataToAdapter(Object newData) {
        switch (currContentType) {
            case LIST_DATA_TYPE_INIT:
            case LIST_DATA_TYPE_ATTENTION:
                ArrayList<MerchantInfo.ResultCode> datas = ((MerchantInfo) newData).getResultCode();
                if (datas == null || datas.size() <= 0) {
                    notifyNoMoreData();
                } else {
                    mInfo.getResultCode().addAll(((MerchantInfo) newData).getResultCode());
                }

                break;
            case LIST_DATA_TYPE_SEARCH:
                SearchMerchant.ResultCode data = ((SearchMerchant) newData).getResultCode();
                if (data == null) {
                    notifyNoMoreData();
                } else {
                    ArrayList<SearchMerchant.ResultCode.Data> searchDatas = ((SearchMerchant) newData).getResultCode().getData();
                    if (searchDatas == null || searchDatas.size() <= 0) {
                        notifyNoMoreData();
                    } else {
                        mSearchInfo.getResultCode().getData().addAll(((SearchMerchant) newData).getResultCode().getData());
                    }
                }

                break;
        }
    }

    /**
     * pageIndex comes from the base list class. Each request asks for 10 rows of that page with
     * the mode's own arguments.
     */
    @Override
    protected void loadMore(int pageIndex) {
        switch (currContentType) {
            case LIST_DATA_TYPE_INIT:
            case LIST_DATA_TYPE_ATTENTION:
                requestData(pageIndex);
                break;
            case LIST_DATA_TYPE_SEARCH:
                requestSearchData(pageIndex);
                break;
        }
    }

    /**
     * 选中左或右选项卡
     */
    private void selectTab(int position) {
        // The chosen tab turns black and scales to 1.1 over 300 ms, and the other tab turns gray
        // and returns to 1.0. Any position other than 0 or 1 changes nothing.
        switch (position) {
            case 0:// 全部
                mTv_all.setTextColor(getResources().getColor(R.color.black));
                ViewCompat.animate(mTv_all).scaleX(1.1f).scaleY(1.1f).setDuration(
                        300).start();
                mTv_care.setTextColor(getResources().getColor(R.color.text_gray_now));
                ViewCompat.animate(mTv_care).scaleX(1.0f).scaleY(1.0f).setDuration(
                        300).start();
                break;
            case 1:// 关注
                mTv_care.setTextColor(getResources().getColor(R.color.black));
                ViewCompat.animate(mTv_care).scaleX(1.1f).scaleY(1.1f).setDuration(
                        300).start();
                mTv_all.setTextColor(getResources().getColor(R.color.text_gray_now));
                ViewCompat.animate(mTv_all).scaleX(1.0f).scaleY(1.0f).setDuration(
                        300).start();
                break;
        }
    }
}
