/*
 * Collects feedback text, removes emoji while the user types, and posts the text with the
 * logged-in user's token, phone and id, closing the screen once the server accepts it.
 */
package com.velderel.iwant.activity.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 
 * Description:意见反馈
 *
 */
public class FeedBackActivity extends BaseActivity {

	private EditText mEdt_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		setTitle("意见反馈");
		initView();
		setListener();
	}

	private void setListener() {
		findViewById(R.id.submit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed first, so text of only spaces counts as empty; if checkLogin returns
				// false, nothing is sent.
				String content = mEdt_content.getText().toString().trim();
				if ("".equals(content)) {
					ToastUtil.show(FeedBackActivity.this, "内容不能为空!");
				} else {
					if (LoginInfo.checkLogin(FeedBackActivity.this)) {
						submit(content);
					}
				}
			}
		});
		mEdt_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// 判断是否存在emoji表情，若存在则将之删除
				int selEndIndex = mEdt_content.getSelectionStart() - 1;
				if (selEndIndex >= 0) {
					if (EmojiUtil.isEmojiCharacter(editable.charAt(selEndIndex))) {
						Editable edit = mEdt_content.getText();
						edit.delete(selEndIndex, selEndIndex + 1);
					}

				}
			}
		});
	}

	private void initView() {
		mEdt_content = (EditText) findViewById(R.id.edt_content);
	}

	private void submit(String content) {
		RequestParams params = new RequestParams();
		// The phone number and user id are read from the stored login.
		params.addBodyParameter("contents", content);
		params.addBodyParameter("token", LoginInfo.getToken(this));
		params.addBodyParameter("mobile", LoginInfo.getPhone(this));
		params.addBodyParameter("uid", LoginInfo.getID(this));
		HttpRequestFactory
				.sendPostRequest(
						this,
						"http://203.0.113.1:8080/index.php/api5/woyao/add_notes",
						params,
						new HttpRequestAdapter<GsonObjModel<String>>() {

							@Override
							public void onParseSuccess(
									GsonObjModel<String> response, String result) {
								// A parsed response counts as success: a toast is shown and the
								// screen finishes.
								if (response != null) {
									ToastUtil.show("提交成功");
									finish();
								}
							}

							@Override
							public void onHttpCodeIsError(BaseModel model) {
								// Shows the server's message and then keeps the adapter's default
								// error handling.
								ToastUtil.show(model.message);
								super.onHttpCodeIsError(model);
							}
						});
	}
}
