/*
 * Edits the shop's profile text. The text starts from the "profile" extra, emoji are stripped as
 * they are typed, and the save button posts the trimmed text. On success the screen returns result
 * code 921 and closes. On a server error it only shows the message.
 */
package com.velderel.iwant.activity;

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
 * 简介管理
 */
public class ShopDescribeActivity extends BaseActivity {
	private EditText mEdt_content;
	private ShopDescribeActivity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_describe);
		setTitle("简介管理");
		activity = this;
		setTextEdit("保存");
		initView();
		setListener();
	}
	
	private void initView() {
		mEdt_content = (EditText) findViewById(R.id.edt_content);
		
		String profile = getIntent().getStringExtra("profile");
		// Without the extra, the box keeps the layout's content.
		if(profile != null){
			mEdt_content.setText(profile);
		}
	}

	private void setListener() {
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
				// Same single-character emoji check as the search box: only the char just before
				// the cursor is tested and removed. At position 0 nothing is checked.
				int mIndex = mEdt_content.getSelectionStart() - 1;
				 if (mIndex >= 0) {
	          		   char gc = editable.charAt(mIndex);
	          		   if (EmojiUtil.isEmojiCharacter(gc)) {
	          			    Editable edit = mEdt_content.getText();
	          			    edit.delete(mIndex,mIndex+1);
	          		   }
          		 }
			}
		});
		
		findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mEdt_content.getText().toString().trim();
				// Trimming comes before the test, so text made only of spaces counts as empty. Any
				// other text is sent without its outer spaces.
				if(content.length() == 0){
					ToastUtil.show("内容不能为空");
				}else{
					submit(content);
				}
			}
		});
	}
	
	/**
	 * 提交
	 */
	private void submit(String content){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("profile", content);
		// act "2" on the shared save endpoint marks this as the profile update. The district
		// screen uses act "6".
		params.addBodyParameter("act", "2");
		
		HttpRequestFactory.sendPostRequest(activity, 
				"http://203.0.113.1:8080/index.php/api5/woyao/save_my_shops", 
				params, new HttpRequestAdapter<GsonObjModel<String>>(){
			@Override
			public void onParseSuccess(GsonObjModel<String> response,String result) {
				if(response != null){
					ToastUtil.show("修改成功");
					// Result code 921 carries no data Intent, so the new text is not passed back
					// to the caller.
					activity.setResult(921);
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
