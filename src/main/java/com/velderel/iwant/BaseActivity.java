/*
 * Base screen for the app's activities. setContentView wraps each subclass layout inside a shared
 * frame with a top bar, fills the protected bar fields, and makes this activity the click listener
 * for the back area and both edit controls. The title and edit setters show and fill those bar
 * views, so they work only after setContentView; before it the fields are still null. onClick only
 * handles the back area, by finishing; subclasses handle the edit controls themselves.
 */
package com.velderel.iwant;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

//修改内部，然后每个界面都继承它
public class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	protected RelativeLayout rl_top;
	protected TextView mTitle, mTv_edit;
	protected ImageView mIv_edit;
	protected ViewGroup viewGroup;
	protected TextView mTv_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		if (R.id.ll_back == v.getId()) {
			this.finish();
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// The shared base frame is always the content view; the requested layout is only inflated
		// into its ll_mybasegroup container.
		super.setContentView(R.layout.activity_base);
		viewGroup = (LinearLayout) findViewById(R.id.ll_mybasegroup); //base中定义的layout
		// Inflating with a null parent drops the child root's layout params, which is why
		// MATCH_PARENT params are set on it before adding.
		View view = getLayoutInflater().inflate(layoutResID, null); //子界面布局(当前界面)
		view.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		viewGroup.addView(view);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		mIv_edit = (ImageView) findViewById(R.id.iv_edit);
		mTv_edit = (TextView) findViewById(R.id.tv_edit);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTv_left= (TextView) findViewById(R.id.tv_left);

		findViewById(R.id.ll_back).setOnClickListener(this);
		mTv_edit.setOnClickListener(this);
		mIv_edit.setOnClickListener(this);

	}

	@Override
	public void setTitle(CharSequence title) {
		// Bar views start hidden in the base layout only as far as each setter makes its view
		// visible before filling it.
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(title);
	}
	public void setLeftContent(CharSequence title) {
		mTv_left.setVisibility(View.VISIBLE);
		mTv_left.setText(title);
	}

	public void setTextEdit(CharSequence title) {
		mTv_edit.setVisibility(View.VISIBLE);
		mTv_edit.setText(title);
	}

	public void setImageEdit(int resid) {
		mIv_edit.setVisibility(View.VISIBLE);
		mIv_edit.setImageResource(resid);
	}
}
