/*
 * Lists the merchant's goods categories with per-row edit and delete actions. The list is fetched
 * in onResume, so it reloads on first show and every time the user returns from EditGoodsClassify,
 * which both the add button and each row's edit button open. Delete asks for confirmation, posts
 * act 2 with the category id, and on success removes the item from mList locally, without fetching
 * again, relying on the adapter sharing that list object.
 */
package com.velderel.iwant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GoodsClassify;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.DialogUtil;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分类
 */
public class GoodsClassifyActivity extends BaseActivity {


    private MyAdapter mAdapter;
    /**
     * Null until the first fetch succeeds; each fetch replaces it with a new list and a new
     * adapter over it.
     */
    private List<GoodsClassify> mList;
    private ListView mListView;
    private GoodsClassifyActivity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_classify);
        this.setTitle("商品分类");

        activity = this;

        initView();

        setListener();

    }

    private void setListener() {
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a "data" extra, so the edit screen treats it as a new category.
                startActivity(new Intent(activity, EditGoodsClassify.class));
            }
        });
    }


    private void initView() {

        mListView = (ListView) findViewById(R.id.listView);

    }

    /**
     * model should be the element taken from mList, since List.remove(Object) finds it by equals
     * to take it out after the server confirms.
     */
    private void delete(final GoodsClassify model) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", LoginInfo.getID(activity));
        params.addBodyParameter("token", LoginInfo.getToken(activity));
        params.addBodyParameter("cid", model.id);
        params.addBodyParameter("act", "2");
        HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/goods_classify_act", params, new HttpRequestAdapter<GsonObjModel<String>>() {

            @Override
            public void onParseSuccess(GsonObjModel<String> response, String result) {

                if (response != null) {
                    // The adapter reads this same list object, so removing here is what changes
                    // the rows it draws.
                    mList.remove(model);
                    // When the last item goes (size 0), a fresh adapter is set over the empty
                    // list; with one or more left, notifyDataSetChanged redraws from the shared
                    // list.
                    if (mList.size() == 0) {
                        mAdapter = new MyAdapter(activity, mList, R.layout.item_goods_classify);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onHttpCodeIsError(BaseModel result) {
                // Server errors only show a message; the list stays unchanged.
                ToastUtil.show(result.message);
            }
        });
    }

    private void getDataFromServer() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken(activity));
        params.addBodyParameter("uid", LoginInfo.getID(activity));
        params.addBodyParameter("act", "1");
        HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/goods_classify_act", params, new HttpRequestAdapter<GsonObjModel<List<GoodsClassify>>>() {
            @Override
            public void onParseSuccess(GsonObjModel<List<GoodsClassify>> response, String result) {
                if (response != null) {

                    mList = response.resultCode;
                    mAdapter = new MyAdapter(activity, mList, R.layout.item_goods_classify);
                    mListView.setAdapter(mAdapter);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so changes saved in EditGoodsClassify show up when the user comes
        // back; the response arrives later through the callback.
        getDataFromServer();
        super.onResume();
    }


    class MyAdapter extends MyCommonAdapter<GoodsClassify> {
        private Context context;
        /**
         * The same object as mList, as both adapter creation sites pass mList itself.
         */
        private List<GoodsClassify> list;


        public MyAdapter(Context context, List<GoodsClassify> list, int resId) {
            super(context, list, resId);
            this.context = context;
            this.list = list;
        }


        @Override
        public void setData(MyViewHolder holder, final int position) {

            holder.setText(R.id.tv_name, list.get(position).name);

            holder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's model is passed under "data" so the edit screen prefills it and
                    // sends an update; the cast requires GoodsClassify to be Serializable.
                    startActivity(new Intent(activity, EditGoodsClassify.class).putExtra("data",
                            (Serializable) list.get(position)));
                }
            });

            holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The delete request is sent only from the dialog's confirm listener.
                    DialogUtil.showYesOrNoDialog(activity, "确定要删除吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // position is fixed when the row is bound and indexes mList, the list
                            // the adapter shares, so it picks the tapped row's category.
                            delete(mList.get(position));
                        }
                    });
                }
            });

        }
    }


}
