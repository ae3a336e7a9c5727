/*
 * Collects the text of a comment or reply on a post and removes emoji characters as they are
 * typed. It then POSTs the text with the login token, the user id and the identifiers read from
 * the launching intent. onCreate reads the four extras before initView wires the submit button and
 * the text watcher. submit closes the screen only when the server reports success.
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
 * 评论/回复post
 */
public class PostReplyActivity  extends BaseActivity {

	private String mType;//类型
	private String mPid;//帖子id
	private String mFuid;//用户id
	private String mFid;//评论或回复id
	private EditText mEdt_content;//内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_reply);
		setTitle("评论/回复");
		// The four extras are stored as given and forwarded unchanged in submit; an extra the
		// caller did not supply stays null.
		mType = getIntent().getStringExtra("type");
		mPid = getIntent().getStringExtra("pid");
		mFuid = getIntent().getStringExtra("fuid");
		mFid = getIntent().getStringExtra("fid");
		initView();
	}

	private void initView() {
		mEdt_content = (EditText) findViewById(R.id.edt_content);
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, so it is rejected before
				// any request is built.
				String content = mEdt_content.getText().toString().trim();
				if("".equals(content)){
					ToastUtil.show("内容不能为空!");
					return;
				}
				submit(content);
			}
		});
		
		//过滤输入的表情字符
		mEdt_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Only the character just before the cursor is examined. For example, with "ab"
				// followed by an emoji and the cursor at 3, select is 2 and that one char is
				// deleted. The delete changes the text, so this watcher runs again and then checks
				// the new preceding character.
				int select = mEdt_content.getSelectionStart() -1;
				if(select>=0 && EmojiUtil.isEmojiCharacter(s.charAt(select))){
					Editable edit = mEdt_content.getText();
					edit.delete(select, select+1);
				}
			}
		});
	}

	private void submit(String content) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken(this));
		params.addBodyParameter("uid", LoginInfo.getID(this));
		params.addBodyParameter("pid", mPid);
		params.addBodyParameter("fuid", mFuid);
		params.addBodyParameter("type", mType);
		params.addBodyParameter("fid", mFid);
		// content is the trimmed text that was validated in the click listener.
		params.addBodyParameter("content", content);
		HttpRequestFactory.sendPostRequest(this,"http://203.0.113.1:8080/index.php/api5/woyao/add_posts_comment",params, new HttpRequestAdapter<GsonObjModel<String>>(){
			@Override
			public void onHttpCodeIsSuccess(GsonObjModel<String> response) {
				ToastUtil.show("回复成功");
				// The screen closes only on success; on an error the server's message is shown and
				// the user can edit and retry.
				finish();
			}
			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
				super.onHttpCodeIsError(result);
			}

		});
	}
	
	
}
