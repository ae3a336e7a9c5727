/*
 * Home screen fragment. On view creation it starts Baidu location; the first fix that carries a
 * city name is resolved to an area id on the server and stored in shared preferences. It then
 * loads ads for that area page by page: a carousel plus a list that grows as the outer scroll view
 * reaches its bottom. Shared state links the steps: `pageIndex` and `mLoadingMore` gate paging,
 * `mCopyOfList` accumulates pages, and the preference key `LocationCounty_ID` is what `getData`
 * sends. Picking a city in `ChooseCityActivity` or pulling to refresh resets paging to page 1 and
 * reloads.
 */
package com.velderel.iwant.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.PostClassifyActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.SearchNewActivity;
import com.velderel.iwant.activity.ChooseCityActivity;
import com.velderel.iwant.activity.merchant.MerchantDetailActivity;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.ADModel;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.util.DialogUtil;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.BottomScrollView;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;
import com.velderel.iwant.widget.ObservableScrollView;
import com.velderel.iwant.widget.recycle.ImageCycleView;
import com.velderel.iwant.widget.recycle.ImageCycleViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：首页
 */
public class FragmentHome extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated only once and reused when the fragment's view is recreated, so the views and their
     * listeners outlive a single `onCreateView`.
     */
    private View mRootView;
    private ListView mListView;
    private SwipeRefreshLayout mRefreshLayout;
    private Context mContext;
    private ImageCycleView mImageCycleView;
    private LocationClient mLocClient;
    private MyLocationListenner myListener;
    private TextView mTv_location_city;
    private String mLastCity;
    private ObservableScrollView mMyScrollView;
    /**
     * Page sent as `pageindex`. It is reset to 1 on refresh and on city change, and incremented by
     * the scroll-to-bottom listener.
     */
    private int pageIndex = 1;
    /**
     * Set before a next-page request and cleared in `onEnd`, so repeated bottom events during one
     * request do not fire extra loads.
     */
    private boolean mLoadingMore = false;
    /**
     * Holds only the most recent page from the server; its size tells the scroll listener whether
     * another page may exist.
     */
    private List<ADModel> mList = new ArrayList<>();
    private ImageView icon_back_to_top;
    /**
     * All loaded pages in order; the list adapter and item clicks both index into this same
     * object.
     */
    private List<ADModel> mCopyOfList = new ArrayList<>();
    private HomeModel model;
    private MyAdapter mImageAdapter;
    private ImageView mIv_edit;
    private SharedPreferences mSharePreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_home, null);
            mContext = mRootView.getContext();
        }
        // A View can have only one parent, so the reused root is detached from its previous
        // container before being returned; otherwise adding it again would throw.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (null != parent) {
            parent.removeView(mRootView);
        }
        // Runs on every `onCreateView`, so each recreation builds a new `LocationClient` and sets
        // listeners again.
        initView();
        setListener();
        return mRootView;
    }

    /**
     * Page 1 clears the accumulated list first; later pages append. Example: page 1 returns 10
     * items and page 2 returns 4, so `mCopyOfList` holds 14 and `mList` holds 4, and the scroll
     * listener stops requesting because 4 < 10.
     */
    private void setData() {
        // The carousel is rebuilt from `one_adv` on every page, not only on page 1.
        initCarsuelView(mImageCycleView, model.one_adv);
        mList = model.four_adv;
        if (pageIndex == 1) {
            mCopyOfList.clear();
        }
        mCopyOfList.addAll(mList);
        // `mCopyOfList` is always the same list object, so the reference kept inside `MyAdapter`
        // stays current after `setList`.
        if (null == mImageAdapter) {
            mImageAdapter = new MyAdapter(mContext, mCopyOfList,
                    R.layout.item_home_grid_image);
            mListView.setAdapter(mImageAdapter);
        } else {
            mImageAdapter.setList(mCopyOfList);
            mImageAdapter.notifyDataSetChanged();
        }
        // The list height must be recomputed after every data change, or rows added by a new page
        // would be cut off.
        setListViewHeight(mListView);
    }

    private void initView() {
        mSharePreferences = mContext.getSharedPreferences(LoginInfo.SP, Context.MODE_PRIVATE);
        mTv_location_city = (TextView) mRootView.findViewById(R.id.tv_location_city);
        // An empty default means no city has been chosen yet; the location listener uses that to
        // skip the switch-city prompt.
        mLastCity = mSharePreferences.getString("LocationCounty", "");
        mTv_location_city.setText(mLastCity);
        mIv_edit = (ImageView) mRootView.findViewById(R.id.iv_write);
        mListView = (ListView) mRootView.findViewById(R.id.gridview);
        mMyScrollView = (ObservableScrollView) mRootView.findViewById(R.id.bottom_scrollview);
        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light);
        mImageCycleView = (ImageCycleView) mRootView.findViewById(R.id.cycleView);
        icon_back_to_top = (ImageView) mRootView.findViewById(R.id.icon_back_to_top);
        initLocation();
    }

    private void initLocation() {
        myListener = new MyLocationListenner();
        // 百度定位
        mLocClient = new LocationClient(mContext);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(false);// 不打开gps
        option.setCoorType("gcj02");// 设置坐标类型
        option.setScanSpan(30 * 1000);// 设置发起定位请求的间隔时间为30000ms
        option.setAddrType("all");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        mLocClient.setLocOption(option);
        // Fixes arrive in `MyLocationListenner.onReceiveLocation` until the client is stopped.
        mLocClient.start();
    }

    /**
     * 百度定位
     */
    public class MyLocationListenner implements BDLocationListener {

        public void onReceivePoi(BDLocation poiLocation) {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location) {
                final String city = location.getCity();
                if (null == city) {
                    ToastUtil.show("定位失败,请手动选择城市");
                } else {
                    // Coordinates are stored as strings made by string concatenation.
                    SharedPreferences.Editor edit = mSharePreferences.edit();
                    edit.putString("Longitude", location.getLongitude() + "");
                    edit.putString("Latitude", location.getLatitude() + "");
                    edit.commit();
                    // Stopping after the first usable fix keeps the prompt or lookup below from
                    // repeating every scan interval.
                    if (null != mLocClient) {
                        mLocClient.stop();
                    }
                    // 当mLastCity为空时,跳过提示框,直接获取地区Id
                    if ("".equals(mLastCity)) {
                        mTv_location_city.setText(city);
                    }
                    // There are three outcomes. If nothing is stored, the label was just set and
                    // the else branch looks up the id. If the stored name equals the located city,
                    // it also looks up the id. If they differ, the user is asked: yes switches and
                    // looks up the new id, no loads data with the stored id.
                    if (!mLastCity.equals(city) && !"".equals(mLastCity)) {
                        DialogUtil.showYesOrNoDialog(mContext, "系统定位到您在" + city + "需要切换至"
                                + city + "吗?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mTv_location_city.setText(city);
                                getCityId(city);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Declining keeps the previously stored area id and only loads the
                                // data.
                                getData();
                            }
                        });
                    } else {
                        // 获取地区ID
                        getCityId(city);
                    }
                }
            }
        }
    }

    /**
     * Posts the city name and reads the returned `area_id` from the response's `resultCode`
     * payload. The name and id are stored under both the `LocationCounty` and `TEMPCITY` keys. A
     * null response stores nothing and loads nothing; a server error code only shows the server's
     * message.
     */
    private void getCityId(final String name) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("area_name", name);
        HttpRequestFactory.sendPostRequest(mContext, "http://203.0.113.10:8080/index.php/api5/woyao/get_area_id", params, new HttpRequestAdapter<GsonObjModel<AreaId>>() {
            @Override
            public void onParseSuccess(GsonObjModel<AreaId> response, String result) {
                if (response != null) {
                    SharedPreferences.Editor edit = mSharePreferences.edit();
                    edit.putString("LocationCounty", name);
                    edit.putString("LocationCounty_ID", response.resultCode.area_id);
                    edit.putString("TEMPCITY", name);
                    edit.putString("TEMPCITY_ID", response.resultCode.area_id);
                    edit.commit();
                    // This must run after the commit, because `getData` reads `LocationCounty_ID`
                    // from these preferences.
                    getData();
                }
            }

            @Override
            public void onHttpCodeIsError(BaseModel result) {
                ToastUtil.show(result.message);
            }
        });
    }

    /**
     * Stops location updates while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        if (null != mLocClient) {
            mLocClient.stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // 退出时停止定位
        if (null != mLocClient) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    private void setListener() {
        mMyScrollView.setOnScrollToBottomListener(new BottomScrollView.OnScrollToBottomListener() {

            @Override
            public void onScrollBottomListener(boolean isBottom) {
                // The next page is loaded only at the bottom, when the last page was full (size 10
                // matches the `pagesize` sent), and when no load is already running.
                if (isBottom && mList.size() >= 10 && !mLoadingMore) {
                    mLoadingMore = true;
                    pageIndex++;
                    getData();
                }
            }
        });
        icon_back_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyScrollView.smoothScrollTo(0, 0);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes `mCopyOfList`, which is the adapter's data, so it maps to
                // the tapped row across all pages.
                startActivity(new Intent(mContext, MerchantDetailActivity.class).putExtra("id", mCopyOfList.get(position).buid));
            }
        });
        mRootView.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SearchNewActivity.class));
            }
        });
        mTv_location_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 133 is the one matched in `onActivityResult`.
                startActivityForResult(new Intent(mContext, ChooseCityActivity.class), 133);
            }
        });
        mIv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, PostClassifyActivity.class));
            }
        });
        mMyScrollView.setScrollListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void scrollOritention(int oritention) {
                // The back-to-top icon hides for one reported direction value and shows for the
                // other; any other value leaves it unchanged.
                if (16 == oritention) {
                    icon_back_to_top.setVisibility(View.GONE);
                } else if (1 == oritention) {
                    icon_back_to_top.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The click handler captures this list, so a carousel position maps to the item in the list
     * passed in. Images load through `BitmapHelp`, and cycling restarts on each call.
     */
    public void initCarsuelView(ImageCycleView imageCycleView, final List<ADModel> list) {
        ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {

            @Override
            public void onImageClick(int position, View imageView) {
                // 轮播图图片点击事件
                startActivity(new Intent(mContext, MerchantDetailActivity.class).putExtra("id", list.get(position).buid));
            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                // 轮播图加载
                BitmapHelp.setImageView(mContext, imageView, imageURL);
            }
        };
        imageCycleView.setImageResources(list, mAdCycleViewListener);
        imageCycleView.startImageCycle();
    }

    /**
     * Sends the stored area id (empty if none is stored), a fixed page size of 10, and the current
     * `pageIndex`.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("area_id", mSharePreferences.getString("LocationCounty_ID", ""));
        params.addBodyParameter("pagesize", "10");
        params.addBodyParameter("pageindex", pageIndex + "");
        HttpRequestFactory.sendPostRequest("http://203.0.113.10:8080/index.php/api5/woyao/index_adv", params, new HttpRequestAdapter<GsonObjModel<HomeModel>>() {
            @Override
            public void onEnd() {
                // Stops the pull-to-refresh spinner and frees the paging guard, so the next bottom
                // event can load again.
                mRefreshLayout.setRefreshing(false);
                mLoadingMore = false;
                super.onEnd();
            }

            @Override
            public void onParseSuccess(GsonObjModel<HomeModel> response, String result) {
                // A null response leaves `model` and the shown lists unchanged.
                if (response != null) {
                    model = response.resultCode;
                    setData();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes `setData` replace the accumulated list instead of appending to
        // it.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 331 (a city) and RESULT_OK (a county picked from the city's list) show and store
        // the picked "name". Result 332 shows the county, or the city name when the county is
        // "全城". All store "name" and "id" and reload from page 1.
        if (requestCode == 133 && (resultCode == 331 || resultCode == Activity.RESULT_OK)) {
            // A null result intent changes nothing and triggers no reload.
            if (null != data) {
                mTv_location_city.setText(data.getStringExtra("name"));
                SharedPreferences.Editor edit = mSharePreferences.edit();
                edit.putString("LocationCounty", data.getStringExtra("name"));
                edit.putString("LocationCounty_ID", data.getStringExtra("id"));
                edit.commit();
                pageIndex = 1;
                getData();
            }
        } else if (requestCode == 133 && resultCode == 332) {
            if (null != data) {
                if ("全城".equals(data.getStringExtra("county"))) {
                    mTv_location_city.setText(data.getStringExtra("name"));
                } else {
                    mTv_location_city.setText(data.getStringExtra("county"));
                }
                SharedPreferences.Editor edit = mSharePreferences.edit();
                edit.putString("LocationCounty", data.getStringExtra("name"));
                edit.putString("LocationCounty_ID", data.getStringExtra("id"));
                edit.commit();
                pageIndex = 1;
                getData();
            }
        }
    }

    /**
     * 按所有子项的高度之和设置ListView的高度
     */
    public void setListViewHeight(ListView mListView) {
        // Each row is built and measured without constraints, and the heights are summed plus one
        // divider between each pair of rows. Example: 3 rows of 100px with a 2px divider give 300
        // + 2×2 = 304px.
        ListAdapter mListAdapter = mListView.getAdapter();
        if (mListAdapter != null) {
            int i = 0;
            int temp = 0;
            int length = mListAdapter.getCount();
            while (i < length) {
                View view = mListAdapter.getView(i, null, mListView);
                // wrap_content后measure，0，0即可获取宽/高
                view.measure(0, 0);
                // 获取子项的高度，并相加
                temp += view.getMeasuredHeight();
                i++;
            }
            // 获取ListView的属性
            ViewGroup.LayoutParams lp = mListView.getLayoutParams();
            // 最终高度=子项高度和+（分隔线高度*（子项数-1））
            lp.height = temp + (mListView.getDividerHeight() * (mListAdapter.getCount() - 1));
            // 重新赋值
            mListView.setLayoutParams(lp);
        }
        return;
    }

    /**
     * Payload of the area-id response; the id is kept as a string and stored as-is in preferences.
     */
    class AreaId {

        public String area_id;

    }


    /**
     * Payload of the index response: `one_adv` feeds the carousel, `four_adv` is one page of the
     * list.
     */
    class HomeModel {
        List<ADModel> one_adv;// 滚动广告栏
        List<ADModel> four_adv;// 网格列表
    }

    /**
     * Binds each row's image from `ADModel.file`, using its own reference to the list given at
     * construction.
     */
    class MyAdapter extends MyCommonAdapter<ADModel> {
        private List<ADModel> list;
        private Context context;

        public MyAdapter(Context context, List<ADModel> list, int layoutResId) {
            super(context, list, layoutResId);
            this.context = context;
            this.list = list;
        }

        @Override
        public void setData(MyViewHolder holder, int position) {
            holder.setImageView(context, R.id.iv_image, list.get(position).file);
        }

    }

}
