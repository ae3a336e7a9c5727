/*
 * Edits a notice's text and lets the user pick one of three category tags. onCreate greys the tag
 * for the first non-null extra, checked in the order "hui", "fu", "te". The text watcher strips an
 * emoji as soon as it is typed. The publish button trims the text, rejects it if empty and, only
 * when a "content" extra was supplied, calls release, which sends the text with the chosen
 * category code. Tag clicks set favorable to 1, 2 or 3 and highlight the chosen tag. submit is a
 * separate HTTP path that closes the screen on success.
 */
package com.velderel.iwant;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.core.engine.BaseEngine;
import com.talrolor.MyBaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.EmojiUtil;
import com.velderel.iwant.util.ToastUtil;

/**
 * 编辑公告
 */
public class PublishNoticeActivity extends BaseActivity {

	private PublishNoticeActivity activity;
	private EditText mEdt_content;
	private String mContent;
	private String content;
	private String mNid;
	private TextView mTv_hui;
	private TextView mTv_fu;
	private TextView mTv_te;

	/**
	 * Stays 0 until a tag is tapped: tv_hui sets 1, tv_fu sets 2, tv_te sets 3. release sends it
	 * as the fourth value.
	 */
	private int favorable = 0;
	private String huiInfo;
	private String fuInfo;
	private String teiInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_notice);
		setTitle("编辑公告");
		activity = this;
		setTextEdit("发布");
		initView();
		setListener();
		huiInfo = getIntent().getStringExtra("hui");
		fuInfo = getIntent().getStringExtra("fu");
		teiInfo = getIntent().getStringExtra("te");
		// Only the first non-null extra is greyed. For fu and te the view is also disabled, so its
		// click no longer reaches onClick.
		if (huiInfo != null) {
			mTv_hui.setBackgroundResource(R.drawable.shape_corner_favoable_gray);   //置灰
		} else if (fuInfo != null) {
			mTv_fu.setBackgroundResource(R.drawable.shape_corner_favoable_gray);
			mTv_fu.setEnabled(false);    //设置不能监听
		} else if (teiInfo != null) {
			mTv_te.setBackgroundResource(R.drawable.shape_corner_favoable_gray);
			mTv_te.setEnabled(false);
		}
	}

	private void initView() {
		mEdt_content = (EditText) findViewById(R.id.edt_content);
		// A non-null content extra pre-fills the editor and is what lets the publish button call
		// release.
		mContent = getIntent().getStringExtra("content");
		mNid = getIntent().getStringExtra("id");
		mTv_hui = (TextView) findViewById(R.id.tv_hui);
		mTv_fu = (TextView) findViewById(R.id.tv_fu);
		mTv_te = (TextView) findViewById(R.id.tv_te);

		if (mContent != null) {
			mEdt_content.setText(mContent);
		}
	}

	private void setListener() {
		mEdt_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// This checks the character just before the cursor, which is the one just typed.
				// With the cursor at 5, index 4 is tested. The index >= 0 guard covers a cursor at
				// the start. Deleting the character fires this watcher again, and the new
				// preceding character is then checked.
				int index = mEdt_content.getSelectionStart() - 1;
				if (index >= 0 && EmojiUtil.isEmojiCharacter(editable.charAt(index))) {
					Editable edit = mEdt_content.getText();
					edit.delete(index, index + 1);
				}
			}
		});

		findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提交
				content = mEdt_content.getText().toString().trim();
				// After trim, input made only of whitespace counts as empty.
				if (content.length() == 0) {
					ToastUtil.show("内容不能为空");
				} else {
					//修改公告
					if (mContent != null) {
						release();
					}
				}
			}
		});

		// The activity itself is the listener, so the three tag clicks land in onClick below.
		mTv_hui.setOnClickListener(this);
		mTv_fu.setOnClickListener(this);
		mTv_te.setOnClickListener(this);
	}

	//优惠
	protected void release() {
		// Values are positional: uid, token, "1", the category code, then the trimmed text.
		// Success is recognised only when the result contains "10000". Any other result shows
		// nothing.
		MyBaseActivity.accesser.access("/index.php/api5/woyao/shops_server_act", new String[]{
				LoginInfo.getID(activity),
				LoginInfo.getToken(activity),
				"1",
				favorable + "",
				content
		}, String.class, new BaseEngine.DataCallBack<String>() {

			@Override
			public void onNewDataComming(String result) {
				if (result.contains("10000")) {
					ToastUtil.show("公告添加成功");
				}
			}
		});
	}

	//公告
	private void submit(String content, final String type, int favorable) {
		// type is sent as act and favorable as server_t. A non-null parsed response closes the
		// screen, and an HTTP code error shows the server's message.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("act", type);
		params.addBodyParameter("server_t", favorable + "");
		params.addBodyParameter("content", content);
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/shops_server_act", params, new HttpRequestAdapter<GsonObjModel <String>>() {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if (response != null) {
					// activity was set to this instance in onCreate, so this call closes the
					// current screen.
					PublishNoticeActivity.this.activity.finish();
				}
			}

			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the tag switch runs.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_hui:
				// The chosen tag gets the green shape, and the other two have their drawable
				// replaced by a plain colour value. The tags act as a single choice.
				mTv_hui.setBackgroundResource(R.drawable.shape_corner_favoable_green);
				mTv_fu.setBackgroundColor(111);
				mTv_te.setBackgroundColor(111);
				favorable = 1;
				break;
			case R.id.tv_fu:
				mTv_fu.setBackgroundResource(R.drawable.shape_corner_favoable_green);
				mTv_hui.setBackgroundColor(111);
				mTv_te.setBackgroundColor(111);
				favorable = 2;
				break;
			case R.id.tv_te:
				mTv_te.setBackgroundResource(R.drawable.shape_corner_favoable_green);
				mTv_hui.setBackgroundColor(111);
				mTv_fu.setBackgroundColor(111);
				favorable = 3;
				break;
		}
	}
}
