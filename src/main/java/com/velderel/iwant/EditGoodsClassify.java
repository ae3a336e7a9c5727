/*
 * One screen both adds and edits a goods category. If the launching intent carries a GoodsClassify
 * under "data", the fields are prefilled and confirming posts an act 4 update for that category's
 * id; otherwise confirming posts to goods_classify_add. The title bar's 确定 text triggers the save
 * once the trimmed name is non-empty. A non-null parsed response closes the screen, and an HTTP
 * error code shows the server's message.
 */
package com.velderel.iwant;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GoodsClassify;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

/**
 * 编辑/新增 商品分类
 */
public class EditGoodsClassify extends BaseActivity {


    private EditText mEdt_name, mEdt_sort;
    private GoodsClassify mModel;
    private EditGoodsClassify activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_goods_classify);
        this.activity = this;

        this.setTitle("编辑分类");
        this.setTextEdit("确定");

        // Null when started for a new category; this null check is what picks add or edit both
        // here and when saving.
        mModel = (GoodsClassify) getIntent().getSerializableExtra("data");

        initView();

        setListener();


    }


    private void initView() {

        mEdt_name = (EditText) findViewById(R.id.edt_name);
        mEdt_sort = (EditText) findViewById(R.id.edt_sort);

        if (mModel != null) {
            mEdt_name.setText(mModel.name);
            mEdt_sort.setText(mModel.sort);
        }

    }

    private void setListener() {
        // Setting a listener on tv_edit replaces the one BaseActivity attached, so
        // BaseActivity.onClick no longer receives this button's taps.
        findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = mEdt_name.getText().toString().trim();
                // The sort value may be empty; only the name is checked before sending.
                String sort = mEdt_sort.getText().toString().trim();

                // Because the name was trimmed, a name made only of spaces is rejected too.
                if ("".equals(name)) {
                    ToastUtil.show("分类名称不能为空！");
                } else {

                    if (mModel != null) {
                        edit(name, sort);
                    } else {
                        add(name, sort);
                    }

                }


            }
        });
    }

    private void add(String name, String sort) {
        // Adding uses its own endpoint with no act or cid, unlike the edit request below.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken(activity));
        params.addBodyParameter("uid", LoginInfo.getID(activity));
        params.addBodyParameter("name", name);
        params.addBodyParameter("sort", sort);
        HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/goods_classify_add", params, new HttpRequestAdapter<GsonObjModel<String>>() {
            @Override
            public void onParseSuccess(GsonObjModel<String> response, String result) {
                if (response != null) {
                    // Finishing returns to the category list, whose onResume reloads the list, so
                    // the new entry appears there.
                    activity.finish();
                }
            }

            @Override
            public void onHttpCodeIsError(BaseModel result) {
                ToastUtil.show(result.message);
            }
        });
    }

    private void edit(String name, String sort) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken(activity));
        params.addBodyParameter("uid", LoginInfo.getID(activity));
        params.addBodyParameter("name", name);
        params.addBodyParameter("sort", sort);
        params.addBodyParameter("act", "4");
        // cid names the category being updated; mModel is non-null here because edit is only
        // called when it is.
        params.addBodyParameter("cid", mModel.id);
        HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/goods_classify_act", params, new HttpRequestAdapter<GsonObjModel<String>>() {
            @Override
            public void onParseSuccess(GsonObjModel<String> response, String result) {
                if (response != null) {
                    activity.finish();
                }
            }

            @Override
            public void onHttpCodeIsError(BaseModel result) {
                ToastUtil.show(result.message);
            }
        });
    }


}
