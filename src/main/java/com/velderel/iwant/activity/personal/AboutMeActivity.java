/*
 * Shows the signed-in user's counts of praises, comments and replies, and opens
 * AboutMeDetailActivity for the chosen kind. onCreate binds the three count views and the three
 * clickable rows. onResume posts uid and token to the about_nums endpoint every time the screen
 * becomes visible, so the counts are reloaded after returning from the detail screen. Each row
 * passes a "type" extra of "1", "2" or "3", which the detail screen uses to pick its title,
 * endpoint and displayed fields.
 */
package com.velderel.iwant.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;

/**
 * 与我相关
 */
public class AboutMeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me);
		setTitle("与我相关");

		initView();
		setListener();
	}

	private TextView mTv_praise_num, mTv_comment_num, mTv_reply_num;

	private void initView() {
		mTv_praise_num = (TextView) findViewById(R.id.tv_praise_num);
		mTv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
		mTv_reply_num = (TextView) findViewById(R.id.tv_reply_num);
	}

	private void setListener() {
		findViewById(R.id.ll_praise_me).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "1" selects the praise list in the detail screen.
				startActivity(new Intent(AboutMeActivity.this, AboutMeDetailActivity.class).putExtra("type", "1"));
			}
		});

		findViewById(R.id.ll_comment_me).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "2" selects the comments list.
				startActivity(new Intent(AboutMeActivity.this, AboutMeDetailActivity.class).putExtra("type", "2"));
			}
		});

		findViewById(R.id.ll_reply_me).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "3" selects replies; the detail screen reuses the comment endpoint and separates
				// replies from comments by a request parameter.
				startActivity(new Intent(AboutMeActivity.this, AboutMeDetailActivity.class).putExtra("type", "3"));
			}
		});
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginInfo.getID(AboutMeActivity.this));
		params.addBodyParameter("token", LoginInfo.getToken(AboutMeActivity.this));
		HttpRequestFactory.sendPostRequest(this, "http://203.0.113.10:8080/index.php/api5/woyao/about_nums", params,
				new HttpRequestAdapter<GsonObjModel<ResultModel>>() {

					@Override
					public void onParseSuccess(GsonObjModel<ResultModel> response, String result) {
						// A null response leaves the previous counts on screen. The counts arrive
						// as Strings, so setText treats them as text and not as resource ids.
						if (response != null) {
							ResultModel model = response.resultCode;
							mTv_praise_num.setText(model.praise_nums);
							mTv_comment_num.setText(model.comment_nums);
							mTv_reply_num.setText(model.reply_nums);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		// This also runs on first display, because onResume always follows onCreate.
		getData();
		super.onResume();
	}

	/**
	 * Gson target for the object inside resultCode; the field names must match the JSON keys.
	 */
	class ResultModel {
		public String praise_nums;
		public String comment_nums;
		public String reply_nums;
	}
}
