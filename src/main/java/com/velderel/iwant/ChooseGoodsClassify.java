/*
 * Lets the user pick a goods category and returns the choice to the calling activity. onCreate
 * builds the view, attaches the row listener, then posts a request for the category list; a parsed
 * response replaces mList and installs a new adapter built on that same list. Tapping a row
 * returns the row's name and id with result code 715 and closes the screen.
 */
package com.velderel.iwant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.GoodsClassify;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择商品分类
 */
public class ChooseGoodsClassify extends BaseActivity {


    private MyAdapter mAdapter;
    /**
     * Replaced by the server's list on success; until then no adapter is set, so there are no rows
     * to tap.
     */
    private List<GoodsClassify> mList = new ArrayList<GoodsClassify>();
    private ListView mListView;
    private ChooseGoodsClassify activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_goods_classify);
        this.setTitle("选择商品分类");

        // Kept so the anonymous callbacks can pass the activity as a Context and finish it.
        activity = this;

        initView();

        setListener();

        getDataFromServer();

    }


    private void initView() {
        mListView = (ListView) findViewById(R.id.listView);
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // position indexes mList, which is the same list object the adapter was built
                // from, so the tapped row and its data line up.
                intent.putExtra("name", mList.get(position).name);
                intent.putExtra("id", mList.get(position).id);
                // The caller has to check for result code 715 to read the name and id extras.
                setResult(715, intent);
                activity.finish();

            }
        });
    }

    private void getDataFromServer() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken(activity));
        params.addBodyParameter("uid", LoginInfo.getID(activity));
        // act 1 on goods_classify_act requests the list; the list screen posts to the same
        // endpoint with act 2 to delete and the edit screen with act 4 to update.
        params.addBodyParameter("act", "1");
        HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/goods_classify_act", params, new HttpRequestAdapter<GsonObjModel<List<GoodsClassify>>>() {
            @Override
            public void onParseSuccess(GsonObjModel<List<GoodsClassify>> response, String result) {
                // Only a non-null parsed response fills the list; otherwise the screen keeps no
                // adapter and shows nothing.
                if (response != null) {

                    mList = response.resultCode;
                    mAdapter = new MyAdapter(activity, mList, R.layout.item_choose_goods_classify);
                    mListView.setAdapter(mAdapter);
                }
            }
        });
    }


    class MyAdapter extends MyCommonAdapter<GoodsClassify> {
        private Context context;
        private List<GoodsClassify> list;


        public MyAdapter(Context context, List<GoodsClassify> list, int resId) {
            super(context, list, resId);
            this.context = context;
            this.list = list;
        }


        @Override
        public void setData(MyViewHolder holder, final int position) {

            holder.setText(R.id.tv_name, list.get(position).name);

        }
    }
}
