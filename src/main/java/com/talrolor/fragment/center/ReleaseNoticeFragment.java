/*
 * A form for publishing a notice: the user types text and picks one of three type tags. save()
 * then sends them with the login ID and token to shops_server_act and finishes the host activity
 * when the server answers code 10000. initData reads the fragment arguments to lock tags, and when
 * an existing item is passed it prefills the text and type for editing. onClick keeps the
 * highlight and the favorable field in step, so the tag shown in green is the type that save()
 * sends.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.core.engine.BaseEngine;
import com.core.fragment.CenterFragment;
import com.talrolor.model.Httptring;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

/**
 * 发布公告
 */
@SuppressLint("InflateParams")
public class ReleaseNoticeFragment extends CenterFragment {
	private EditText mEdt_content;
	private TextView mTv_hui;
	private TextView mTv_fu;
	private TextView mTv_te;
	/**
	 * 0 until a tag is tapped, then 1 for tv_hui, 2 for tv_fu and 3 for tv_te. save() refuses to
	 * send 0, and editing an item sets it to the item's type.
	 */
	private int favorable = 0;

	@Override
	public <T> void onNewDataComming(T arg0) {
	}

	@Override
	protected void findView() {
		mEdt_content = (EditText) findViewById(R.id.edt_content);
		mTv_hui = (TextView) findViewById(R.id.tv_hui);
		mTv_fu = (TextView) findViewById(R.id.tv_fu);
		mTv_te = (TextView) findViewById(R.id.tv_te);

		// 点击监听
		mTv_hui.setOnClickListener(this);
		mTv_fu.setOnClickListener(this);
		mTv_te.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// getArguments() must be non-null here. A non-empty string under hui, fu or te disables
		// that tag, so a tap on it is ignored.
		String hui = getArguments().getString("hui");
		String fu = getArguments().getString("fu");
		String te = getArguments().getString("te");
		
		if (!TextUtils.isEmpty(hui)) {
			mTv_hui.setEnabled(false);
		}
		if (!TextUtils.isEmpty(fu)) {
			mTv_fu.setEnabled(false);
		}
		if (!TextUtils.isEmpty(te)) {
			mTv_te.setEnabled(false);
		}
		
		
		MyNoticeManageFragment.Item item = (MyNoticeManageFragment.Item) getArguments().getSerializable("item");
		if (null != item) {
			// For an item being edited, the other two tags are disabled and favorable is preset,
			// so save() can succeed without a tap. A type outside 1 to 3 leaves favorable at 0.
			switch (item.getType()) {
			case 1:
				mTv_fu.setEnabled(false);
				mTv_te.setEnabled(false);
				mEdt_content.setText(item.getName());
				favorable = 1;
				break;
			case 2:
				mTv_hui.setEnabled(false);
				mTv_te.setEnabled(false);
				mEdt_content.setText(item.getName());
				favorable = 2;
				break;
			case 3:
				mTv_hui.setEnabled(false);
				mTv_fu.setEnabled(false);
				mEdt_content.setText(item.getName());
				favorable = 3;
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_publish_notice, null);
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		// Tapping a tag gives it the green shape and clears the other two by replacing their
		// backgrounds with a plain color.
		switch (v.getId()) {
		case R.id.tv_hui:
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

	public void save() {
		// Content is trimmed first, so text made only of spaces counts as empty and is refused
		// before the type check.
		String content = mEdt_content.getText().toString().trim();
		if ("".equals(content)) {
			ToastUtil.show("请输入内容");
		} else if (favorable == 0) {
			ToastUtil.show("请选择类型");
		} else {
			getDataAccesser()
					.access("/index.php/api5/woyao/shops_server_act",
							new String[] { LoginInfo.getID(getContext()),
									LoginInfo.getToken(getContext()), "1",
									favorable + "", content }, Httptring.class,
							new BaseEngine.DataCallBack<Httptring>() {
								@Override
								public void onNewDataComming(Httptring result) {
									if (result.getCode() == 10000) {
										getActivity().finish();
									} else {
										ToastUtil.show(result.getMessage());
									}
								}
							});
		}
	}

}
