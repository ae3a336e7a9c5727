/*
 * Calls the captcha endpoint with one fixed phone-number argument and shows the message of the
 * returned Test object in tv_tag0.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.fragment.CenterFragment;
import com.talrolor.model.Test;
import com.velderel.iwant.R;

@SuppressLint("InflateParams")
public class TestCenterFragment extends CenterFragment {

	TextView tv_tag0;
	Test data;

	/**
	 * Receives the response delivered through getCallBack(Test.class). The cast assumes only Test
	 * results arrive here, and findView must already have set tv_tag0.
	 */
	@Override
	public <T> void onNewDataComming(T result) {
		data = (Test) result;
		tv_tag0.setText(data.getMessage());
	}

	@Override
	protected void findView() {
		tv_tag0 = (TextView) findViewById(R.id.tv_tag0);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void initData() {
		getDataAccesser().access("/index.php/member1/register/captcha",
				new String[] { "15700000000" }, Test.class, getCallBack(Test.class));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bar2, null);
	}
}
