/*
 * A title bar whose setters can run before or after its views exist. Each setter stores its value
 * and writes it to the view only when the view is there, and initData copies the stored values
 * onto the new views. A tap on the back area goes back. A tap on the right text runs the stored
 * Runnable, if one is set.
 */
package com.talrolor.fragment.title;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.fragment.TitleFragment;
import com.velderel.iwant.R;

/**
 * Title bar with a back button, a title and an optional text button on the right. Screens set
 * its values before it is shown, so they are kept and applied when the views exist.
 */
public class TitleWithBackAndRightTextBtnFragment extends TitleFragment {

	private TextView tv_title;
	private TextView tv_right;
	private String title;
	private String textRight;
	/**
	 * Read at click time, so it can be set or replaced at any point, even after the fragment is
	 * shown.
	 */
	private Runnable func_right;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_title_with_back_and_right_btn, container, false);
	}

	@Override
	protected void findView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.ll_back).setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Copies the title and right text set before the views existed. If neither was set, both
		// views get null text.
		setTitle(title);
		setTextRight(textRight);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			goBack();
		} else if (v.getId() == R.id.tv_right && func_right != null) {
			func_right.run();
		}
	}

	public void setTitle(String title) {
		this.title = title;
		// Until findView has run, tv_title is null and the value is only stored.
		if (tv_title != null) {
			tv_title.setText(title);
		}
	}

	public void setTextRight(String textRight) {
		this.textRight = textRight;
		if (tv_right != null) {
			tv_right.setText(textRight);
		}
	}

	public void setFunc_right(Runnable func_right) {
		this.func_right = func_right;
	}
}
