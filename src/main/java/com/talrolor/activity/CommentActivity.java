/*
 * Shows a post's text above its comments and lets the user add a comment from the input box. Both
 * requests go through the data accesser, using the user id from LoginInfo and the "fid" extra as
 * the post id. A publish that returns code 10000 clears the box, raises the in-memory comment
 * count and reloads the list. The layout comes from the getContentLayout override, which the base
 * class inflates into the content area.
 */
package com.talrolor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.core.engine.BaseEngine;
import com.talrolor.MyBaseActivity;
import com.talrolor.adapter.CommentListAdapter;
import com.talrolor.model.CommentList;
import com.talrolor.model.Httptring;
import com.talrolor.model.TrendsList;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

/**
 * 全部评论: the post's text over its comments, with a box to add one.
 * Extras: "Trend" (the post, TrendsList.ResultCode) and "fid".
 */
public class CommentActivity extends MyBaseActivity {

	private TextView tv_comment;
	private ListView lv_comment;
	private EditText ed_comment;
	private Button btn_publish;

	/**
	 * The post passed in as the "Trend" extra. Its content and uid are used here.
	 */
	private TrendsList.ResultCode mTrend;
	private String fid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTrend = (TrendsList.ResultCode) getIntent().getSerializableExtra("Trend");
		fid = getIntent().getStringExtra("fid");

		tv_comment = (TextView) findViewById(R.id.tv_comment);
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		ed_comment = (EditText) findViewById(R.id.ed_comment);
		btn_publish = (Button) findViewById(R.id.btn_publish);

		// Without a "Trend" extra the header text is left as the layout defines it.
		if (mTrend != null) {
			tv_comment.setText(mTrend.getContent());
		}
		btn_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish(ed_comment.getText().toString().trim());
			}
		});
		// The list loads once here and again after each successful publish.
		getComments();
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_comment;
	}

	/** 评论列表 */
	private void getComments() {
		// Parameters are sent by position: the user id, then the post id.
		getDataAccesser().access("/index.php/api5/woyao/get_posts_comment",
				new String[] { LoginInfo.getID(this), fid }, CommentList.class,
				new BaseEngine.DataCallBack<CommentList>() {
					@Override
					public void onNewDataComming(CommentList result) {
						// When the result list is null, any adapter already set stays in place.
						// Otherwise each load replaces it with a new adapter.
						if (result.getResultCode() != null) {
							lv_comment.setAdapter(new CommentListAdapter(CommentActivity.this, result.getResultCode()));
						}
					}
				});
	}

	/** 发表评论: on the post itself (pid 0), type 1 as the city bar sends it. */
	private void publish(String content) {
		// Parameters by position: user id, token, "0" as the pid, the author's uid turned into a
		// string, type "1", the post id and the text.
		getDataAccesser().access("/index.php/api5/woyao/add_posts_comment",
				new String[] { LoginInfo.getID(this), LoginInfo.getToken(this), "0",
						mTrend.getUid() + "", "1", fid, content }, Httptring.class,
				new BaseEngine.DataCallBack<Httptring>() {
					@Override
					public void onNewDataComming(Httptring result) {
						// The server's message is shown as a toast whatever the result. Only code
						// 10000 is treated as success.
						ToastUtil.show(result.getMessage());
						if (result.getCode() == 10000) {
							ed_comment.setText(null);
							// Raises the count on this in-memory post by one, for example from 4
							// to 5, without asking the server.
							mTrend.setCommentNum(mTrend.getCommentNum() + 1);
							getComments();
						}
					}
				});
	}
}
