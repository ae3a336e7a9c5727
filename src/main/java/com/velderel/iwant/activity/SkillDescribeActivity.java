/*
 * Edits a skill description locally and hands it back to the caller without any network call. The
 * box starts from the "des" extra and emoji are removed as they are typed. Saving returns the
 * trimmed text under "content" with RESULT_OK.
 */
package com.velderel.iwant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.util.EmojiUtil;
import com.velderel.iwant.util.ToastUtil;

/**
 * 技能描述
 */
public class SkillDescribeActivity extends BaseActivity {
	private EditText mEdt_content;
	private SkillDescribeActivity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skill_describe);
		setTitle("技能描述");
		activity = this;
		setTextEdit("保存");
		initView();
		setListener();
	}
	
	private void initView() {
		mEdt_content = (EditText) findViewById(R.id.edt_content);
		mEdt_content.setText(getIntent().getStringExtra("des"));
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
				// Tests only the char just before the cursor. At position 0 nothing is checked.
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
				// Text made only of spaces is refused, because trimming leaves it empty.
				if(content.length() == 0){
					ToastUtil.show("内容不能为空");
				}else{
					Intent intent = new Intent();
					intent.putExtra("content", content);
					// The caller reads the trimmed text from the "content" extra of this result.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
}
