/*
 * Edits one shop field chosen by the caller's "act" extra, "1" for shop detail text or "3" for the
 * merchant phone, and posts it to the shop endpoint. The title comes from the "title" extra, and
 * emoji are removed as typed, as in ModifyContactActivity. A non-null parsed reply sets result
 * code 921 and closes the screen, so the caller can tell a save happened.
 */
package com.velderel.iwant.activity.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.EmojiUtil;
import com.velderel.iwant.util.ToastUtil;

/**
 * 功能 店铺详情/商家电话
 */
public class ModifyShopDetailActivity extends BaseActivity {
    private EditText mEdt_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_shop_detail);
        setTitle(getIntent().getStringExtra("title"));
        setTextEdit("保存");
        initView();
        setListener();
    }

    private void setListener() {
        mEdt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the character before the cursor is checked; deleting it re-fires this
                // watcher, which then tests the next preceding character.
                int index = mEdt_content.getSelectionStart() - 1;
                if (index >= 0 && EmojiUtil.isEmojiCharacter(editable.charAt(index))) {
                    Editable edit = mEdt_content.getText();
                    edit.delete(index, index + 1);
                }
            }
        });

        findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String content = mEdt_content.getText().toString().trim();
                // Trimmed first, so whitespace-only content is rejected.
                if (content.length() == 0) {
                    ToastUtil.show("内容不能为空");
                } else {
                    // Any other act value, including a missing extra, makes the tap do nothing,
                    // with no toast and no request.
                    String act = getIntent().getStringExtra("act");
                    if("1".equals(act)) { //店铺详情
                        // The unused field is passed as an empty string, which submit then leaves
                        // out of the request.
                        submit("1", content, "");
                    } else if("3".equals(act)) { //商家电话
                        submit("3", "", content);
                    }
                }

            }
        });
    }

    private void initView() {
        mEdt_content = (EditText) findViewById(R.id.edt_content);
    }

    /**
     * 店铺详情/商家电话提交
     * @param act 1店铺详情, 3商家电话
     * @param shops_name 店铺详情
     * @param tellphone 商家电话
     */
    private void submit(String act, String shops_name, String tellphone) {
        // Each text field is added only when non-empty. For example, act "3" with shops_name ""
        // sends token, uid, act and tellphone only.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken(this));
        params.addBodyParameter("uid", LoginInfo.getID(this));
        params.addBodyParameter("act", act); //act=1店铺详情, act=3商家电话
        if (shops_name.length() > 0) {
            params.addBodyParameter("shops_name", shops_name); //店铺详情
        }
        if (tellphone.length() > 0) {
            params.addBodyParameter("tellphone", tellphone); //商家电话
        }
        HttpRequestFactory.sendPostRequest(this, "http://203.0.113.1:8080/index.php/api5/woyao/save_my_shops", params, new HttpRequestAdapter<GsonObjModel<String>>() {
            @Override
            public void onParseSuccess(GsonObjModel<String> response, String result) {
                if (response != null) {
                    ToastUtil.show("修改成功");
                    // Result code 921 is set without a data Intent; the caller sees only the code.
                    ModifyShopDetailActivity.this.setResult(921);
                    ModifyShopDetailActivity.this.finish();
                }
            }

            @Override
            public void onHttpCodeIsError(BaseModel result) {
                // Shows the server's message only; the screen stays open so the user can retry.
                ToastUtil.show(result.message);
            }
        });
    }
}
