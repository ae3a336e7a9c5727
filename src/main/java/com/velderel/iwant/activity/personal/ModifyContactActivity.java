/*
 * Edits a contact phone number and hands it back to the calling screen. The incoming "tel" extra
 * prefills the field, and emoji are removed as they are typed. Save returns the trimmed number as
 * a "tel" extra with RESULT_OK. submit holds a separate path that posts the number to the server
 * as act "1" and closes on success.
 */
package com.velderel.iwant.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.talrolor.model.PersonalInfo;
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
 * 功能 修改联系方式页面
 */
public class ModifyContactActivity extends BaseActivity {
    private ModifyContactActivity activity;
    private EditText mEdt_content;
    private String tel;
    private PersonalInfo.ResultCode mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_contact);
        activity = this;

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
                // Checks only the character just before the cursor, so each typed character is
                // tested as it arrives, and text pasted with an emoji earlier in it keeps that
                // emoji. The delete below fires this watcher again, and the new preceding
                // character is then checked in turn.
                int index = mEdt_content.getSelectionStart() - 1;
                if (index >= 0 && EmojiUtil.isEmojiCharacter(editable.charAt(index))) {
                    Editable edit = mEdt_content.getText();
                    edit.delete(index, index + 1);
                }
            }
        });

        findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Whitespace-only input is trimmed to empty and rejected with a toast.
                String tel = mEdt_content.getText().toString().trim();
                if (tel.length() == 0) {
                    ToastUtil.show("号码不能为空");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("tel", tel);
                    // The caller reads the number from the "tel" extra in its onActivityResult.
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    private void initView() {
        mEdt_content = (EditText) findViewById(R.id.edt_content);
        // 收到的值
        String tel = getIntent().getStringExtra("tel");
        mEdt_content.setText(tel);
    }

    /**
     * 修改联系电话提交
     *
     * @param tellphone 联系电话
     */
    private void submit(final String tellphone) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken(activity));
        params.addBodyParameter("uid", LoginInfo.getID(activity));
        params.addBodyParameter("act", "1"); //act=1联系电话
        params.addBodyParameter("tellphone", tellphone); //联系电话

        HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.1:8080/index.php/api5/woyao/save_member_home", params, new HttpRequestAdapter<GsonObjModel<String>>() {
            @Override
            public void onParseSuccess(GsonObjModel<String> response, String result) {
                if (response != null) {
                    ToastUtil.show("修改成功");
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
