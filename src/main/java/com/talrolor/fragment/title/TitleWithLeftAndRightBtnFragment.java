/*
 * A title bar that stores its title and right-hand icon so both can be set before its views exist,
 * then copies them onto the views in initData. The right button toggles following. It reads the
 * stored icon and calls the matching Attention method on the fragment in the content container.
 * The icon id is the only record of whether the page is followed, so whatever follows or unfollows
 * has to update it through setIcon_res_right.
 */
package com.talrolor.fragment.title;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.fragment.TitleFragment;
import com.velderel.iwant.R;

/**
 * Title bar with a back button on the left, a title, and an icon button on the right that the
 * detail screens use for following.
 */
public class TitleWithLeftAndRightBtnFragment extends TitleFragment {

	private TextView tv_title;
	private ImageView iv_right;
	private String title;
	/**
	 * Zero until something sets it, and zero counts as not followed.
	 */
	private int icon_res_right;

	/**
	 * The content fragment of a details screen (shop, expert): the right button follows or
	 * unfollows what it shows.
	 */
	public interface Attention {
		void addAttention();

		void cancelAttention();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_title_with_two_btn, container, false);
	}

	@Override
	protected void findView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_right = (ImageView) findViewById(R.id.iv_right);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.ll_left).setOnClickListener(this);
		findViewById(R.id.ll_right).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		setTitle(title);
		setIcon_res_right(icon_res_right);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_left) {
			goBack();
		} else if (v.getId() == R.id.ll_right) {
			// The icon tells the state: icon_like_green_process means followed.
			Attention details = (Attention) getFragmentManager().findFragmentById(R.id.content);
			// Any other icon, including none set, leads to a follow call.
			if (icon_res_right == R.drawable.icon_like_green_process) {
				details.cancelAttention();
			} else {
				details.addAttention();
			}
		}
	}

	public void setTitle(String title) {
		this.title = title;
		if (tv_title != null) {
			tv_title.setText(title);
		}
	}

	/**
	 * Only the resource id is stored, and onClick compares that id, not the drawable.
	 */
	public void setIcon_res_right(int icon_res_right) {
		this.icon_res_right = icon_res_right;
		if (iv_right != null) {
			iv_right.setImageResource(icon_res_right);
		}
	}
}
